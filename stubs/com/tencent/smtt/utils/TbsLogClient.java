// Stand-in for Tencent X5 (TBS) TbsLogClient (X5 is not served; a plain stand-in: the log client of a core that is never installed).
package com.tencent.smtt.utils;

import android.content.Context;

public class TbsLogClient {
    public TbsLogClient(Context context) {
    }
}
