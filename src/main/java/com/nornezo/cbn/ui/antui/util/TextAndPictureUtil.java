/*
 * Text helpers for titles: getText puts a pinned icon in front of a title as an image span, and
 * toVivoSBC swaps some full-width punctuation for ASCII, but only on Vivo devices. getText and the
 * filters are static, so getInstance only gives a lazily made singleton that callers can use to
 * reach them.
 */
package com.nornezo.cbn.ui.antui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.nornezo.cbn.common.utilcode.util.RomUtils;
import com.nornezo.cbn.common.utilcode.util.StringUtils;
import com.nornezo.cbn.ui.widget.VerticalImageSpan;
import com.nornezo.cshd.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description：
 * 图文混排
 */
public class TextAndPictureUtil {
    private static TextAndPictureUtil mTextAndPictureUtil;

    public static TextAndPictureUtil getInstance(){
        // Double-checked creation; the inner check stops two threads that both saw null from each
        // making their own instance.
        if(mTextAndPictureUtil==null){
            synchronized (TextAndPictureUtil.class){
                if(mTextAndPictureUtil==null)
                    mTextAndPictureUtil = new TextAndPictureUtil();
            }
        }
        return mTextAndPictureUtil;
    }

    private TextAndPictureUtil() {
    }

    public static SpannableString getText(Context context, String strs) {
        // Two leading spaces are added: the first is replaced by the icon and the second leaves a
        // gap, so "Title" becomes "  Title" with the span on index 0 only.
        SpannableString spannableString = new SpannableString("  " + strs);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_publish_top);
        // Bounds must be set before the span draws the drawable, here at its own minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        VerticalImageSpan span = new VerticalImageSpan(drawable) {
            // The click handler is empty, so tapping the icon does nothing.
            @Override
            public void onClick(View widget) {
            }
        };
        // The exclusive flags keep text typed at either edge of the icon out of the span.
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * 格式化字符串。 主要是处理  VIVO SBC转化成DBC 的问题
     */
    public static String stringFilter(String str) {
        //替换全角符号
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("　", " ")
                .replaceAll("“", "\"").replaceAll("”", "\"")
                .replaceAll("：", ":");
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // For example "【新闻】：你好！" becomes "[新闻]:你好!", and any 『 or 』 is removed before the ends are
        // trimmed.
        str = m.replaceAll("").trim();
        return str;
    }


    /**
     * vivo  标题转化为SBC
     */
    public static String toVivoSBC(String source) {
        // The filter runs only on Vivo devices and only for non-empty input; anything else is
        // returned unchanged.
        if (RomUtils.isVivo() && !StringUtils.isEmpty(source)) {
            return stringFilter(source);
        }
        return source;
    }

}
