// Stand-in for the Geyan (个验) one-click login SDK's com.g.gysdk.GYResponse: the SDK's answer, its message a JSON text.
package com.g.gysdk;

public class GYResponse {
    private final int code;
    private final String gyuid;
    private final String msg;

    public GYResponse(int code, String gyuid, String msg) {
        this.code = code;
        this.gyuid = gyuid;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GYResponse{code=" + code + ", gyuid='" + gyuid + "', msg='" + msg + "'}";
    }
}
