/*
 * Fills the dialog's authorization notice once the auth-info handler returns its data. It first
 * posts to the main handler so that all view updates run on the UI thread. An empty title falls
 * back to a string resource. Empty copy falls back to the dialog's default notice builder.
 * Otherwise the copy becomes a spannable text: the first occurrence of the document name links to
 * the document, and the first occurrence of the complaint string opens the feedback page. Both
 * links take the dialog's dark or light link colour.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuHelper
import com.syvonix.lib.applet.sdk.api.IAuthInfoHandler
import com.syvonix.lib.applet.utils.MainHandler

internal class AuthInfoCallback(
    private val dialog: AppletScopeDialog,
    private val authInfoHandler: IAuthInfoHandler,
    private val customDocName: String?,
    private val customDocUrl: String?
) : IAuthInfoHandler.IAuthInfoCallback {

    override fun authInfoCallback(authInfo: IAuthInfoHandler.AuthInfo) {
        MainHandler.get().post(object : Runnable {
            override fun run() {
                val title = authInfo.title
                val copyWriting = authInfo.copyWriting
                if (title.isNullOrEmpty()) {
                    dialog.findViewById<TextView>(R.id.finTvAuthNoticeTitle)
                        .setText(R.string.fin_applet_third_userinfo_auth)
                } else {
                    dialog.findViewById<TextView>(R.id.finTvAuthNoticeTitle).text = title
                }
                if (copyWriting.isNullOrEmpty()) {
                    dialog.setAuthInfoWithDefault(authInfoHandler, customDocName, customDocUrl)
                } else {
                    // The handler's doc name and URL come first, and the custom values fill in
                    // when those are empty; a null custom value becomes an empty string.
                    val docName = defaultIfEmpty(authInfo.docName, customDocName.nullToEmpty())
                    val docUrl = defaultIfEmpty(authInfo.docUrl, customDocUrl.nullToEmpty())
                    val complaintKey: String = dialog.context.getString(R.string.fin_applet_complaint)
                    // An empty docName maps straight to -1 because indexOf of an empty string
                    // returns 0, which would otherwise mark the start of the copy as a zero-length
                    // match.
                    val docIndex = if (docName.isEmpty()) -1 else copyWriting.indexOf(docName)
                    val complaintIndex = copyWriting.indexOf(complaintKey)
                    val builder = SpannableStringBuilder(copyWriting)
                    // A doc link is added only when the name is non-empty, found in the copy, and
                    // has a URL; otherwise the name stays plain text.
                    if (docName.isNotEmpty() && docIndex != -1 && docUrl.isNotEmpty()) {
                        // 说明有找到文档的位置
                        val docLinkSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                dialog.onDocLinkClicked(authInfoHandler, docName, docUrl)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                // Overriding updateDrawState without calling super sets only the
                                // colour, so ClickableSpan's default underline is not applied.
                                ds.color = if (dialog.systemDarkMode) {
                                    dialog.authViewConfig.linkDarkColor
                                } else {
                                    dialog.authViewConfig.linkLightColor
                                }
                            }
                        }
                        // The end is exclusive: a docName of length 6 found at index 10 makes
                        // characters 10 through 15 the link.
                        builder.setSpan(
                            docLinkSpan,
                            docIndex,
                            docIndex + docName.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // The complaint link needs no URL check because it opens the feedback page
                    // using the dialog's activity and app info.
                    if (complaintIndex != -1) {
                        // 说明有找到 补充 投诉文案
                        val complaintSpan: ClickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                MoreMenuHelper.goToFeedbackPage(
                                    dialog.activity, dialog.finAppInfo
                                )
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = if (dialog.systemDarkMode) {
                                    dialog.authViewConfig.linkDarkColor
                                } else {
                                    dialog.authViewConfig.linkLightColor
                                }
                            }
                        }
                        builder.setSpan(
                            complaintSpan,
                            complaintIndex,
                            complaintIndex + complaintKey.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // LinkMovementMethod routes touches to the spans' onClick methods; without it
                    // the spans would only colour the text.
                    dialog.findViewById<TextView>(R.id.finTvAuthNotice).movementMethod = LinkMovementMethod.getInstance()
                    dialog.findViewById<TextView>(R.id.finTvAuthNotice).text = builder
                }
            }
        })
    }

}
