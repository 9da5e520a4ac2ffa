/*
 * Enumerates the four HTTP verbs a request may use.
 */
package com.zenbefen.hoonet.framework;

public enum RequestMethod {
    GET, POST, PUT, DELETE
}
