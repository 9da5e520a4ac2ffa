package com.ralnevex.common.network;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Answer of an HttpRequester call: the body on success; failures are dropped unless overridden.
 */
public class HttpCallback extends AsyncHttpResponseHandler {
}
