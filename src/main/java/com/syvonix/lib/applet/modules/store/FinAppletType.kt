/*
 * Maps applet type strings to enum constants; parse accepts only the six exact value strings and
 * throws IllegalArgumentException for anything else.
 */
package com.syvonix.lib.applet.modules.store

enum class FinAppletType(val value: String) {
    TRIAL("trial"),// 体验版
    TEMPORARY("temporary"),// 临时版本
    REMOTE_DEBUG("remoteDebug"),// 远程调试
    REVIEW("review"),// 审核版
    RELEASE("release"),// 线上版
    DEVELOPMENT("development");// 开发版

    companion object {
        @JvmStatic
        fun parse(value: String): FinAppletType {
            // Matching is exact and case-sensitive, so "Release" or an empty string throws.
            return when (value) {
                TRIAL.value -> TRIAL
                TEMPORARY.value -> TEMPORARY
                REMOTE_DEBUG.value -> REMOTE_DEBUG
                REVIEW.value -> REVIEW
                RELEASE.value -> RELEASE
                DEVELOPMENT.value -> DEVELOPMENT

                else -> throw IllegalArgumentException("No enum constant ${FinAppletType::class.java}(value = $value)")
            }
        }
    }
}
