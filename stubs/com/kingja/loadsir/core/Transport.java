// Stand-in for com.kingja.loadsir.core.Transport (LoadSir, not served).
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
