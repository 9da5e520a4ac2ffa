/*
 * A TextView that shows a comment's posting province with a fixed prefix.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "IP 属地" label of a comment: the province the comment was posted from.
 */
public class IpView extends TextView {

    public IpView(Context context) {
        super(context);
    }

    public IpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIpAddress(String province) {
        // Null or empty clears the text, so a reused view shows nothing stale; "广东" shows as
        // "IP属地：广东".
        setText(province == null || province.isEmpty() ? "" : "IP属地：" + province);
    }
}
