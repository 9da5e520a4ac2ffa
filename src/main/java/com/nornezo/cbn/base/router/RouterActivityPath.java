/*
 * Maps numeric click types from manual entries to route path strings and starts the matching
 * screen with an explicit intent. The path constants, grouped by module in the nested classes,
 * serve here only as keys: typeToPath turns a type into one of them, and navigationTypeStatisitics
 * compares that key to pick the activity and its extras. Types 3 to 7 reach the detail screen and
 * types 9 and 10 reach the label filter screen. Any other type yields an empty path and starts
 * nothing.
 */
package com.nornezo.cbn.base.router;

import android.content.Context;
import android.content.Intent;

import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.StringUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cshd.media.channel.activity.FiltrateLabelActivity;
import com.nornezo.cshd.media.detail.activity.DetailActivity;

public class RouterActivityPath {

    /**
     * Main module
     */
    public static class Main {
        /**
         * Each module prefix is private, so only the full paths built from it are visible outside.
         */
        private static final String MAIN = "/main";

        public static final String ACTIVITY_WEB = MAIN + "/Web";
    }

    /**
     * Detail module
     */
    public static class Detail {
        private static final String DETAIL = "/detail";

        public static final String ACTIVITY_VIDEO = DETAIL + "/videos";
        public static final String ACTIVITY_LIVE_DETAIL = DETAIL + "/live";
    }

    /**
     * Search module
     */
    public static class Search {
        private static final String SEARCH = "/search";

        public static final String ACTIVITY_SEARCH = SEARCH + "/Search";
    }
    /**
     *List module
     */
    public static class List {
        private static final String LIST = "/list";

        public static final String ACTIVITY_VERTICAL_LABEL = LIST + "/verticalLabel";
        public static final String ACTIVITY_HORIZONTAL_LABEL = LIST + "/horizontalLabel";
    }

    /**
     * Opens the page for a clicked manual entry.
     * @param context
     * @param entity  manual
     */
    public static void navigationTypeStatisitics(Context context, ManualEntity entity) {
        // Unpacks the entity and delegates to the overload; the entity itself must not be null
        // because its getters are called directly.
        navigationTypeStatisitics(context, entity.getClickType(),
                entity.getTitle(), entity.getReqUrl(), entity.getId());
    }

    /**
     * Opens the page matching the click type: 3-7 detail page (7 also passes the id), 9 vertical label list,
     * 10 horizontal label list.
     *
     * @param context
     * @param targetType
     * @param contentTitle
     * @param contentUrl
     */
    public static void navigationTypeStatisitics(Context context, int targetType,
                                                 String contentTitle, String contentUrl, String id) {

        // A null or empty URL opens nothing, for every
        // click type.
        if (contentUrl == null || contentUrl.isEmpty()) return;

        // -1 has no case in typeToPath either, so the empty-path check below would also reject it.
        if (targetType == -1) {
            return;
        }
        String path = typeToPath(targetType);
        // typeToPath returns "" for unmapped types such as 8 or 11, and ObjectUtils.isEmpty treats
        // that as empty, so no activity starts.
        if (ObjectUtils.isEmpty(path)) {
            return;
        }
        // Type 7 must be tested before the path comparison because it also maps to ACTIVITY_VIDEO,
        // and this branch is the only one that adds the id as VID. For example, type 7 sends
        // NEWS_TYPE 7, VID, REQ_URL and TITLE, while type 5 falls to the next branch and gets no
        // VID.
        if (targetType == 7) {
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("NEWS_TYPE", targetType);
            intent.putExtra("VID", id);
            intent.putExtra("REQ_URL", contentUrl);
            intent.putExtra("TITLE", contentTitle);
            context.startActivity(intent);
        } else if (RouterActivityPath.Detail.ACTIVITY_VIDEO.equals(path)) {
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("NEWS_TYPE", targetType);
            intent.putExtra("REQ_URL", contentUrl);
            intent.putExtra("TITLE", contentTitle);
            context.startActivity(intent);
        } else if (RouterActivityPath.List.ACTIVITY_VERTICAL_LABEL.equals(path)) {
            Intent intent = new Intent(context, FiltrateLabelActivity.class);
            intent.putExtra("CLICK_TYPE", targetType);
            intent.putExtra("TITLE", contentTitle);
            intent.putExtra("REQ_URL", contentUrl);
            context.startActivity(intent);
        } else if (RouterActivityPath.List.ACTIVITY_HORIZONTAL_LABEL.equals(path)) {
            Intent intent = new Intent(context, FiltrateLabelActivity.class);
            intent.putExtra("CLICK_TYPE", targetType);
            intent.putExtra("TITLE", contentTitle);
            intent.putExtra("REQ_URL", contentUrl);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only for an exact match with "/scheme/App"; StringUtils.equals is used so that
     * a null argument gives false instead of throwing.
     */
    private static boolean isSchemeToApp(String s) {
        if (StringUtils.equals("/scheme/App", s)) {
            return true;
        }
        return false;
    }


    /**
     * Case fall-through lets several types share one path, so 3 through 7 all give the video
     * detail path. Types without a case, including negative ones, keep the initial empty string.
     */
    public static String typeToPath(int type) {
        String path = "";
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                path = RouterActivityPath.Detail.ACTIVITY_VIDEO;
                break;
            case 9:
                path = RouterActivityPath.List.ACTIVITY_VERTICAL_LABEL;
                break;
            case 10:
                path = RouterActivityPath.List.ACTIVITY_HORIZONTAL_LABEL;
                break;
        }
        return path;
    }
}
