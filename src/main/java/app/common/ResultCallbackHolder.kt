/*
 * Holds one process-wide callback taking a String; it is null until assigned, and a new assignment
 * replaces the old one.
 */
package app.common

/**
 * Description: 接收外部传递的结果
 */
object ResultCallbackHolder {
    var callback: ((String) -> Unit)? = null
}
