/*
 * Abstract generic base type for requests; it declares no members of its own.
 */
package app.base;

public abstract class BaseRequest<T> {}
