// Part of the stand-in backend server (see StandInServer): auth/* (SMS codes, register, logins, reset
// password, bind phone, check token). The login endpoints answer with the session token as data.
package standin.server;

class AuthHandlers {
    private final StandInServer s;

    AuthHandlers(StandInServer s) {
        this.s = s;
        s.register("auth/sendVcode", this::sendVcode);
        s.register("auth/phoneReg", this::register);
        s.register("auth/phoneLogin", this::phoneLogin);
        s.register("auth/vcodeLogin", this::vcodeLogin);
        s.register("auth/resetPwd", this::resetPwd);
        s.register("auth/thirdLogin", this::thirdLogin);
        s.register("auth/bindPhone", this::bindPhone);
        s.register("auth/checkToken", r -> {
            r.user();
            return null;
        });
    }

    private static String phone(Req r) {
        String mobile = r.required("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiException(2003, "手机号码格式不正确");
        }
        return mobile;
    }

    private Object sendVcode(Req r) {
        String mobile = phone(r);
        String type = r.required("type");
        Account owner = s.store.byPhone(mobile);
        switch (type) {
            case "1":
                if (owner != null) {
                    throw new ApiException(2009, "手机号码已注册");
                }
                break;
            case "2":
                if (owner != null) {
                    throw new ApiException(2010, "手机号码已绑定");
                }
                break;
            case "3":
                if (owner == null) {
                    throw new ApiException(2008, "用户不存在");
                }
                break;
            case "4":
                break;
            default:
                throw new ApiException(1002, "参数取值错误: type");
        }
        s.store.issueSmsCode(mobile, type);
        return null;
    }

    private static void checkPassword(String password) {
        if (password.length() < 6) {
            throw new ApiException(2014, "密码太短");
        }
    }

    private Object register(Req r) {
        String mobile = phone(r);
        String password = r.required("password");
        if (s.store.byPhone(mobile) != null) {
            throw new ApiException(2009, "手机号码已注册");
        }
        checkPassword(password);
        s.store.useSmsCode(mobile, "1", r.required("vcode"));
        Account a = s.store.create(r.str("udid"));
        s.store.setPhone(a, mobile);
        a.password = password;
        place(a, r);
        return null;
    }

    private Object phoneLogin(Req r) {
        Account a = s.store.byPhone(phone(r));
        if (a == null || !a.password.equals(r.str("password"))) {
            throw new ApiException(2007, "用户名或者密码错误");
        }
        return login(a, r);
    }

    private Object vcodeLogin(Req r) {
        String mobile = phone(r);
        s.store.useSmsCode(mobile, "4", r.required("vcode"));
        Account a = s.store.byPhone(mobile);
        if (a == null) {
            a = s.store.create(r.str("udid"));
            s.store.setPhone(a, mobile);
        }
        return login(a, r);
    }

    private Object resetPwd(Req r) {
        String mobile = phone(r);
        Account a = s.store.byPhone(mobile);
        if (a == null) {
            throw new ApiException(2008, "用户不存在");
        }
        String password = r.required("password");
        checkPassword(password);
        s.store.useSmsCode(mobile, "3", r.required("vcode"));
        a.password = password;
        return null;
    }

    private Object thirdLogin(Req r) {
        int source = r.integer("source", 0);
        String id = r.str("unioId").isEmpty() ? r.required("openId") : r.str("unioId");
        Account a = s.store.byOpenId(source, id);
        if (a == null) {
            a = s.store.create(r.str("udid"));
            s.store.bindOpenId(a, source, id);
            if (!r.str("nickname").isEmpty()) {
                a.nickname = r.str("nickname");
            }
            if (!r.str("avatar").isEmpty()) {
                a.avatar = r.str("avatar");
            }
            a.sex = r.integer("sex", 1) == 2 ? 2 : 1;
        }
        return login(a, r);
    }

    private Object bindPhone(Req r) {
        Account a = r.user();
        String mobile = phone(r);
        Account owner = s.store.byPhone(mobile);
        if (owner != null && owner != a) {
            throw new ApiException(2010, "手机号码已绑定");
        }
        s.store.useSmsCode(mobile, "2", r.required("vcode"));
        s.store.setPhone(a, mobile);
        return null;
    }

    private String login(Account a, Req r) {
        if (a.banned || s.store.bannedUdids.contains(r.str("udid"))) {
            throw new ApiException(2000, "账号已被封禁");
        }
        place(a, r);
        return s.store.login(a);
    }

    private static void place(Account a, Req r) {
        if (!r.str("city").isEmpty()) {
            a.city = r.str("city");
        }
        if (!r.str("province").isEmpty()) {
            a.province = r.str("province");
        }
    }
}
