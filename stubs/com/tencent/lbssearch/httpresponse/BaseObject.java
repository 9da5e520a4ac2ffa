// Stand-in for com.tencent.lbssearch.httpresponse.BaseObject (Tencent search SDK, not served): a web service reply's status.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;

    public boolean isStatusOk() {
        return status == 0;
    }
}
