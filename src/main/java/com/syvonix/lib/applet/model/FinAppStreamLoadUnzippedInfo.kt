/*
 * Bundles the identifiers, version, two digest strings and a subpackage flag for an unzipped
 * package load.
 */
package com.syvonix.lib.applet.model

/**
 * Every field is a read-only val, so changed values need copy(); equality compares all seven
 * fields.
 */
data class FinAppStreamLoadUnzippedInfo(val appId: String,
                                        val packName: String,
                                        val appType: String,
                                        val appVersion: String,
                                        val appMd5: String,
                                        val appFtpkgSha256:String,
                                        val isSubpackagesLoad :Boolean)
