// Part of the stand-in backend server (see StandInServer): an error answered as {code, msg}.
package standin.server;

public class ApiException extends RuntimeException {
    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
