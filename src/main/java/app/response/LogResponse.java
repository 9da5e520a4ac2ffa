/*
 * Result type that parseResponse casts successful results to; it adds no members.
 */
package app.response;

import sls.result.LogResult;

public class LogResponse extends LogResult{
}
