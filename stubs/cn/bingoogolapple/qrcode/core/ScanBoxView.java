// Stand-in for BGAQRCode-Android's cn.bingoogolapple.qrcode.core.ScanBoxView (not served): the scan frame and the
// tip text shown under it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * No frame is drawn here, unlike the library's scan box view; only the tip text shows.
 */
public class ScanBoxView extends TextView {
    private String tipText = "";

    public ScanBoxView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText == null ? "" : tipText;
        setText(this.tipText);
    }
}
