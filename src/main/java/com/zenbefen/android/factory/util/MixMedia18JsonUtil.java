/*
 * Hands a MixMedia 18 answer to MixMediaJsonParse.getVodList unchanged, so the TV grid reads its
 * columns with the shared on-demand list parser.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;

import java.util.ArrayList;

/**
 * The MixMedia 18 answers.
 */
public class MixMedia18JsonUtil {

    /** The television columns of the TV grid (each opens its programmes). */
    public static ArrayList<VodBean> getStyleTVList(String json) {
        return MixMediaJsonParse.getVodList(json);
    }
}
