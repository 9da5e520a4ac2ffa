// Stand-in for the xlog library's XLogLevel (Mars xlog, shaded for the applet runtime, is not served): the
// log levels in the order the runtime compares them.
package com.syvonix.xlog;

public enum XLogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_FATAL, LEVEL_NONE
}
