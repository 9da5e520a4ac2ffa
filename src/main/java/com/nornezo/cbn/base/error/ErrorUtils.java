/*
 * Builds error code strings through ErrorCode.build, pairing a fixed first code with a second code
 * that carries a source prefix such as UPM, EPG or CMS.
 */
package com.nornezo.cbn.base.error;


public class ErrorUtils {

    /**
     * 获取http接口错误码
     */
    public static String getHttpError(int errorCode, String type){
        // The numeric error code is appended straight after the prefix; any type other than UPM or
        // EPG, including null, gives an empty string.
        if ("UPM".equals(type)) {
            return ErrorCode.build("0201", "UPM"+errorCode);
        }else if ("EPG".equals(type)) {
            return ErrorCode.build("0101", "EPG"+errorCode);
        }
        return "";
    }

    /**
     * Only codes 1, 11, 12 and 14 have their own mapping; every other value, including 0 and
     * negatives, falls back to UPM10.
     */
    public static String getUpmError(int errorCode) {
        switch (errorCode) {
            case 1:
                return ErrorCode.build("0006", "UPM0099");
            case 11:
                return ErrorCode.build("0003", "UPM11");
            case 12:
                return ErrorCode.build("0006", "UPM108");
            case 14:
                return ErrorCode.build("0006", "UPM14");
            default:
                return ErrorCode.build("0006", "UPM10");
        }
    }

    public static String getAppError() {
        return ErrorCode.build("0099", "CMS0099");
    }
}
