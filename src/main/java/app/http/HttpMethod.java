/*
 * The HTTP methods a request message carries, which toOkHttpRequest switches on.
 */
package app.http;

public enum HttpMethod{
    DELETE,GET,HEAD,POST,PUT,OPTIONS,
}
