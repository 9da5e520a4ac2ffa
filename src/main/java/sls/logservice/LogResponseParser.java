/*
 * Adds no members of its own; it only fixes BaseRequest's type argument to LogResponse.
 */
package sls.logservice;

import app.base.BaseRequest;
import app.response.LogResponse;

public class LogResponseParser<T> extends BaseRequest<LogResponse> {
}
