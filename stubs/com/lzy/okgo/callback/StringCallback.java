/*
 * Stand-in for OkGo's com.lzy.okgo.callback.StringCallback: a call's body as text, or its failure.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void uploadProgress(Progress progress) {
    }

    public void onFinish() {
    }
}
