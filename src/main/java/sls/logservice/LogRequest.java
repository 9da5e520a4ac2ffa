/*
 * Empty class with no fields or methods, adding nothing beyond Object.
 */
package sls.logservice;

public class LogRequest {
}
