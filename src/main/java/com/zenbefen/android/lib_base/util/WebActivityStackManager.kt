/*
 * Keeps one shared stack, reached through the lazily created instance, of activities that host web
 * pages, each tagged with a sign string. Callers push an entry when a page opens and remove it
 * when the activity goes away. closeLast and closeUntilSign pop entries and finish their
 * activities, so closing also shrinks the stack.
 */
package com.zenbefen.android.lib_base.util

import android.app.Activity
import java.util.Stack

// 此工具类用做管理承载网页的Activity的栈
class WebActivityStackManager {

    /**
     * Equality and hash use both the activity and the sign, so one activity pushed under two signs
     * makes two distinct entries.
     */
    class WebActivityWrapper(val activity: Activity, val uniqueSign: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WebActivityWrapper) return false

            if (activity != other.activity) return false
            if (uniqueSign != other.uniqueSign) return false

            return true
        }

        override fun hashCode(): Int {
            var result = activity.hashCode()
            result = 31 * result + uniqueSign.hashCode()
            return result
        }

        override fun toString(): String {
            return "WebActivityWrapper(activity=$activity, uniqueSign=$uniqueSign)"
        }
    }

    private val activityStack: Stack<WebActivityWrapper> = Stack()

    companion object {
        val instance: WebActivityStackManager by lazy {
            WebActivityStackManager()
        }
    }

    /**
     * Duplicates are not checked, so pushing the same activity and sign twice stacks two entries.
     */
    fun pushActivity(activity: Activity, uniqueSign: String) {
        activityStack.push(WebActivityWrapper(activity, uniqueSign))
    }

    fun removeActivity(activity: Activity) {
        // 移除栈中所有对应该Activity的记录
        if (!activityStack.isEmpty()) {
            // The iterator's own remove lets entries be dropped during the walk, and every entry
            // for that activity goes, whatever its sign.
            val iterator = activityStack.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.activity == activity) {
                    iterator.remove()
                }
            }
        }
    }


    /**
     * Finishes the web page on top of the stack.
     */
    fun closeLast() {
        if (activityStack.isEmpty()) return
        val top = activityStack.pop()
        top.activity.finish()
    }

    /**
     * Finishes the web pages above the one shown under uniqueSign, which stays on top; without such
     * a page nothing is closed.
     */
    fun closeUntilSign(uniqueSign: String) {
        if (activityStack.none { it.uniqueSign == uniqueSign }) return
        // Example: with A(s1), B(s2), C(s3) from bottom to top, closeUntilSign("s1") finishes C,
        // then B, and leaves A on top.
        while (activityStack.isNotEmpty() && activityStack.peek().uniqueSign != uniqueSign) {
            activityStack.pop().activity.finish()
        }
    }

}
