/*
 * Builds signed POST requests for the "user/" endpoints: profile reads and edits, identity and
 * payout binding, follow, fan and block lists, search, feedback, withdrawals and exchange. Each
 * method takes a fresh map from CommonHttpRequestParams.getCommonParams(), adds its own fields,
 * puts "sign" from sortMapByValues over that map, then posts it as JSON through NetworkHelper with
 * the caller's tag and callback. modifyUserInfo reads the logged-in user from UserManager, and
 * bindBank and bindAl read static fields of IdentyBean, so those must be filled before these
 * calls.
 */
package com.brarivo.girlstribe.server.api;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.IdentyBean;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

public class Api_User {
    private static final String API_USER_INFO="userInfo";
    private static final String API_USER_AUTH="userAuth";
    private static final String API_UPDATE_USERINFOMSG="modifyUserInfo";
    /**
     * Prefix joined in front of every endpoint name, so "user/" + "userInfo" gives the path
     * "user/userInfo".
     */
    private static final String API_USER_SCHEME ="user/";
    private static final String API_USER_ANCHORBILL ="anchorBill";
    private static final String API_REJECT_LIST ="rejectList";
    private static final String API_REJECT ="reject";
    private static final String API_MY_GUANZHU ="followList";
    private static final String API_MY_FENSI ="fansList";
    private static final String API_SEARCH_LIST ="keywordSearch";
    private static final String API_SHARE_BILL ="shareProfit";
    private static final String API_FEED_BACK ="feedback";
    private static final String API_SHARE_PERSON ="shareDetail";
    private static final String API_SHARE_ISGUARD ="isGuard";
    private static final String API_BIND_BANK ="userBank";
    private static final String API_BIND_BANK_INFO ="userBankInfo";
    private static final String API_WITH_DRAW ="withdraw";
    private static final String API_WITH_DRAW_LIST ="withdrawList";
    private static final String API_WITH_DRAW_LIMIT ="withdrawLimit";
    private static final String API_WITH_XB_TO_XZ ="exchange";
    private static final String API_WITH_XB_TO_XZ_LIST ="exchangeList";

    private Api_User(){

    }
    /**
     * The JVM initializes this holder class only on first access, so the single Api_User is
     * created the first time ins() runs.
     */
    private static class InstanceHolder{
        private static Api_User instance=new Api_User();
    }
    public static Api_User ins(){
       return InstanceHolder.instance;
    }

    /**
     * This overload sends only the common parameters and the sign. The overload below adds a uid
     * and, when one is given, a liveId.
     */
    public void getUserInfoData(String tag, ResponseCallback callback){
        String url=API_USER_SCHEME +API_USER_INFO;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void getUserInfoData(String tag,long uid,int liveId,ResponseCallback callback){
        String url=API_USER_SCHEME +API_USER_INFO;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("uid",uid);
        // A liveId of 0 means none: getUserInfoData(tag, 42L, 0, cb) sends uid=42 and no liveId
        // key at all, while a liveId of 7 adds liveId=7.
        if(liveId!=0){
            params.put("liveId", liveId);
        }
        // The sign is made after the conditional liveId step, so the map it is computed from holds
        // whichever keys were actually added.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    /**
     * All five identity fields are put as given, with no emptiness check. The three idcard strings
     * go under the keys idcard1, idcard2 and idcard3.
     */
    public void userAuth(String tag, String idcard1, String idcard2, String idcard3,String idno,String trueName, ResponseCallback callback){
        String url=API_USER_SCHEME +API_USER_AUTH;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("idcard1", idcard1);
        params.put("idcard2",idcard2);
        params.put("idcard3",idcard3);
        params.put("idno",idno);
        params.put("trueName",trueName);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    /**
     * Sends only the fields that differ from the cached login user. For example, a nickName equal
     * to getNickname() and an unchanged sex add neither key. This needs
     * UserManager.ins().getLoginUser() to return a user, because its getters are called for each
     * compared field.
     */
    public void modifyUserInfo(String tag, String avatar, String nickName, int sex, String msg,String hobby,String cons, ResponseCallback callback){
        String url=API_USER_SCHEME +API_UPDATE_USERINFOMSG;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        // The inner if is the whole body of the outer if, so avatar is compared with the cached
        // value only when StringUtils.isEmpty reports it non-empty. Each string field below
        // follows the same pattern.
        if(!StringUtils.isEmpty(avatar))
        if(!avatar.equals(UserManager.ins().getLoginUser().getAvatar()))
            params.put("avatar", avatar);
        if(!StringUtils.isEmpty(nickName))
            if(!nickName.equals(UserManager.ins().getLoginUser().getNickname()))
                params.put("nickname",nickName);
        // Sex is an int, so there is no emptiness check. Any value different from the cached one
        // is sent, including 0.
        if(sex!=UserManager.ins().getLoginUser().getSex())
            params.put("sex",sex);
        if(!StringUtils.isEmpty(msg))
            if(!msg.equals(UserManager.ins().getLoginUser().getSignature()))
                params.put("signature",msg);
        if(!StringUtils.isEmpty(hobby))
            if(!hobby.equals(UserManager.ins().getLoginUser().getHobby()))
                params.put("hobby",hobby);
        if(!StringUtils.isEmpty(cons))
            if(!cons.equals(UserManager.ins().getLoginUser().getConstellation()))
                params.put("constellation",cons);
        // When no field differs, the request still goes out, carrying only the common parameters
        // and the sign.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    /**
     * This method and the single-field methods below post to the same modifyUserInfo endpoint.
     * They put their value unconditionally, without comparing it to the cached user.
     */
    public void modifyavatar(String tag,String avatar,ResponseCallback callback){
        String url=API_USER_SCHEME +API_UPDATE_USERINFOMSG;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("avatar",avatar);
       params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void modifysex(String tag,int sex,ResponseCallback callback){
        String url=API_USER_SCHEME +API_UPDATE_USERINFOMSG;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sex",sex);
      params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void modifyName(String tag,String name,ResponseCallback callback){
        String url=API_USER_SCHEME +API_UPDATE_USERINFOMSG;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("nickname",name);
       params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }
    public void modifyMark(String tag,String singnature,ResponseCallback callback){
        String url=API_USER_SCHEME +API_UPDATE_USERINFOMSG;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("signature",singnature);
      params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }
    public void modifyHobby(String tag,String hobby,ResponseCallback callback){
        String url=API_USER_SCHEME +API_UPDATE_USERINFOMSG;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("hobby",hobby);
     params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }
    public void modifyConstellation(String tag,String constellation,ResponseCallback callback){
        String url=API_USER_SCHEME +API_UPDATE_USERINFOMSG;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("constellation",constellation);
       params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void userAnchorBill(String tag, ResponseCallback callback){
        String url=API_USER_SCHEME +API_USER_ANCHORBILL;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    /**
     * The caller's localnum is sent under the key localNum. getGuanzhu, getFensi, getSharePerson
     * and xbToXzList use the same key.
     */
    public void getRejectList(String tag, int localnum,ResponseCallback callback){
        String url=API_USER_SCHEME +API_REJECT_LIST;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("localNum",localnum);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void reject(String tag, boolean isReject, String uid,ResponseCallback callback){
        String url=API_USER_SCHEME +API_REJECT;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        // The boolean flag chooses the direction on the same "reject" endpoint, and it goes into
        // the map as a Boolean value next to the string uid.
        params.put("isReject",isReject);
        params.put("uid",uid);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    /**
     * The position argument is sent under localNum, the same key the other list requests use.
     */
    public void getGuanzhu(String tag,int position,ResponseCallback callback){
        String url=API_USER_SCHEME +API_MY_GUANZHU;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("localNum",position);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        // Logs the full signed parameter map at error level before the request is posted.
        LogUtils.e("headViewjson : " +params );
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void getFensi(String tag, int localnum,ResponseCallback callback){
        String url=API_USER_SCHEME +API_MY_FENSI;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("localNum",localnum);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void searchList(String tag, String content,ResponseCallback callback){
        String url=API_USER_SCHEME +API_SEARCH_LIST;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("keyword",content);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }
    public void getShareBillData(String tag, ResponseCallback callback){
        String url=API_USER_SCHEME +API_SHARE_BILL;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    /**
     * When StringUtils.isEmpty reports an image value empty, an empty string is put instead. That
     * way the keys des1, des2 and des3 are always present in the request, whichever images were
     * supplied.
     */
    public void userFeedBack(String tag, String idcard1,String idcard2, String idcard3,String content,  ResponseCallback callback){
        String url=API_USER_SCHEME +API_FEED_BACK;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        if(StringUtils.isEmpty(idcard1))
            params.put("des1","");
        else
            params.put("des1",idcard1);
        if(StringUtils.isEmpty(idcard2))
            params.put("des2","");
        else
            params.put("des2",idcard2);
        if(StringUtils.isEmpty(idcard3))
            params.put("des3","");
        else
            params.put("des3",idcard3);
        params.put("content",content);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void getSharePerson(String tag, int localnum,ResponseCallback callback){
        String url=API_USER_SCHEME +API_SHARE_PERSON;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("localNum",localnum);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }
    //是否拥有守护者
    public void getIsGuard(String tag,String anchorId, ResponseCallback callback){
        String url=API_USER_SCHEME +API_SHARE_ISGUARD;
        // Logs the requested anchorId before the parameter map is built.
        LogUtils.e("request anchorid "+anchorId);
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId",anchorId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    /**
     * Reads six static fields of IdentyBean, so the request carries whatever values were last
     * stored there. The caller's type string is sent beside them.
     */
    public void bindBank(String tag, String type, ResponseCallback callback){
        String url=API_USER_SCHEME +API_BIND_BANK;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("trueName", IdentyBean.name);
        params.put("cardNo", IdentyBean.bankCard);
        params.put("bankName", IdentyBean.bank);
        params.put("bankProvince", IdentyBean.province);
        params.put("bankCity", IdentyBean.city);
        params.put("bankSub", IdentyBean.bankBrunch);
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    /**
     * Posts to the same userBank endpoint as bindBank, but sends only trueName and cardNo from
     * IdentyBean together with the type.
     */
    public void bindAl(String tag, String type, ResponseCallback callback){
        String url=API_USER_SCHEME +API_BIND_BANK;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("trueName", IdentyBean.name);
        params.put("cardNo", IdentyBean.bankCard);
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void getBankInfo(String tag, String type,ResponseCallback callback){
        String url=API_USER_SCHEME +API_BIND_BANK_INFO;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void getWithDraw(String tag, String cash, String type,ResponseCallback callback){
        String url=API_USER_SCHEME +API_WITH_DRAW;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        // The cash amount is forwarded as the caller's string, unchanged, and the type string goes
        // beside it.
        params.put("cash", cash);
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void getWithDrawList(String tag, int page,ResponseCallback callback){
        String url=API_USER_SCHEME +API_WITH_DRAW_LIST;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        // This list uses a page key, unlike the localNum key of the other list requests.
        params.put("page", page);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void getWithDrawLimit(String tag,ResponseCallback callback){
        String url=API_USER_SCHEME +API_WITH_DRAW_LIMIT;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void getXbToXz(String tag, long xz,ResponseCallback callback){
        String url=API_USER_SCHEME +API_WITH_XB_TO_XZ;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        // The long passed as xz is sent under the key "xb".
        params.put("xb", xz);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void xbToXzList(String tag, int localNum,ResponseCallback callback){
        String url=API_USER_SCHEME +API_WITH_XB_TO_XZ_LIST;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        // The caller's localNum is forwarded under the same key name for the exchange history.
        params.put("localNum", localNum);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }
}
