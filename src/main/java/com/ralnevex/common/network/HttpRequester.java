/*
 * Sends GET, form POST and multipart requests through one shared OkHttp client. Each public method
 * only builds a Request and passes it to send. send tells the handler the request started, runs
 * the call on a pooled thread, and passes the status, body text or I/O error back to the handler.
 * request, sendRequest and requestWithParams all make the same form POST.
 */
package com.ralnevex.common.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one way to the server: each call runs on a worker thread and answers through the given
 * handler on the caller's looper.
 */
public class HttpRequester {

	/**
	 * Shared by every call: connecting may take 15 seconds and each read 30 seconds.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build();
	/**
	 * A cached pool: each call takes an idle thread or starts a new one, so calls run side by
	 * side.
	 */
	private static final ExecutorService worker = Executors.newCachedThreadPool();

	public static void get(String url, AsyncHttpResponseHandler handler) {
		get(url, (RequestParams) null, handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		String query = params == null ? "" : params.toString();
		if (query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		send(new Request.Builder().url(url).get().build(), handler);
	}

	/** A GET whose query, when given, is already written out. */
	public static void get(String url, String query, AsyncHttpResponseHandler handler) {
		if (query != null && query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		send(new Request.Builder().url(url).get().build(), handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		send(new Request.Builder().url(url).post(body(params)).build(), handler);
	}

	public static void request(String url, AsyncHttpResponseHandler handler) {
		post(url, null, handler);
	}

	public static void request(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		post(url, params, handler);
	}

	public static void sendRequest(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		post(url, params, handler);
	}

	public static void requestWithParams(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		post(url, params, handler);
	}

	/** Posts the params as multipart, with their files. */
	public static void upload(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
			body.addFormDataPart(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
			File file = entry.getValue();
			body.addFormDataPart(entry.getKey(), file.getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), file));
		}
		// OkHttp refuses to build a multipart body with no parts, so empty params get one empty
		// field.
		if (params.getUrlParams().isEmpty() && params.getFileParams().isEmpty()) {
			body.addFormDataPart("", "");
		}
		send(new Request.Builder().url(url).post(body.build()).build(), handler);
	}

	private static RequestBody body(RequestParams params) {
		FormBody.Builder form = new FormBody.Builder();
		// Null params give an empty form body, so request(url, handler) still posts.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
				form.add(entry.getKey(), entry.getValue());
			}
		}
		return form.build();
	}

	private static void send(final Request request, final AsyncHttpResponseHandler handler) {
		if (handler != null) {
			handler.sendStart();
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// On an I/O error, status stays 0 and content stays null, and the exception is
				// passed as error; any HTTP status, including error codes, arrives with its body.
				int status = 0;
				String content = null;
				Throwable error = null;
				// try-with-resources closes the response after its body is read.
				try (Response response = client.newCall(request).execute()) {
					status = response.code();
					content = response.body() == null ? null : response.body().string();
				} catch (IOException e) {
					error = e;
				}
				if (handler != null) {
					handler.sendResponse(status, content, error);
				}
			}
		});
	}
}
