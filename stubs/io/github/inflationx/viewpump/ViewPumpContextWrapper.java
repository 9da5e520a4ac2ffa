// Stand-in for io.github.inflationx.viewpump.ViewPumpContextWrapper (ViewPump, not served): the context
// wrapper through which the app's custom font is applied to inflated views; here it wraps the context as is.
package io.github.inflationx.viewpump;

import android.content.Context;
import android.content.ContextWrapper;

public class ViewPumpContextWrapper extends ContextWrapper {
    private ViewPumpContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context base) {
        return new ViewPumpContextWrapper(base);
    }
}
