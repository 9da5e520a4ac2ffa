package sls.logservice;

import app.base.BaseRequest;

/**
 * Adds nothing to BaseRequest; all behaviour comes from the base class.
 */
public class LogResponseParser extends BaseRequest {
}
