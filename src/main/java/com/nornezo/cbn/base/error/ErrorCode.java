/*
 * Joins an action code and a reason code with a hyphen; a null part appears as the text null.
 */
package com.nornezo.cbn.base.error;

/**
 * 拼接展示给用户的错误码：动作码 + 原因码，如 "0101-EPG500"
 */
public class ErrorCode {

    public static String build(String action, String code) {
        return action + "-" + code;
    }
}
