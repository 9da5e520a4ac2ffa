/*
 * Checked exception for log upload errors that carries a service error code and a request id
 * alongside the message. canceled defaults to false and responseCode to -1111 until the code
 * raising it sets them.
 */
package sls.logservice;

public class LogException extends Exception {
    public String errorCode;
    public String requestId;
    public Boolean canceled = false;
    public int responseCode = -1111;
    public static final long serialVersionUID = -3451945810203597732L;

    public LogException(String errorCode, String errorMessage, String requestId) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public LogException(String errorCode, String errorMessage, Throwable cause, String requestId) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public String getErrorMessage() {
        return super.getMessage();
    }
}
