/*
 * Holds a response code and a Result that pairs a list of XYSnsItem entries with a Quick carrying
 * a type string. Every class here is read-only and filled by reflection. A missing result leaves
 * getResult null, so readers must check it before calling getSns or getQuick.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/** The login platforms: the third-party ones (sns) and the one-click login's kind (quick.type, "gt" for GeYan). */
public class XYSnsListResp {
    private int error_code;
    private Result result;

    public int getError_code() {
        return error_code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<XYSnsItem> sns;
        private Quick quick;

        public List<XYSnsItem> getSns() {
            return sns;
        }

        public Quick getQuick() {
            return quick;
        }
    }

    public static class Quick {
        private String type;

        public String getType() {
            return type;
        }
    }
}
