/*
 * Records and toggles favourites in two separate stores. One is the FavorBean rows in a FinalDb on
 * the device, keyed by data_id and optionally module_id. The other is the server's favourite
 * state, reached over HGLNet. The local methods are synchronous; when the FinalDb is null they do
 * nothing, answer false or return an empty list. handlerFavor builds a bean from a map, writes or
 * deletes it, then calls HandleFavor. The network methods return at once and answer later through
 * FavorListener. Nothing links the two stores, so callers must keep them in step.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.util.HGLNet;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Favourites: kept on the device in the FavorBean table (content id in data_id, module in
 * module_id), or on the server through the app's favourite api (api keys favorite_status,
 * favorite_create, favorite_delete).
 */
public class FavoriteUtil {

    /** Runs when the favourite state is to be read again. */
    public interface IsFavor {
        void isFavorite();
    }

    /**
     * Called by handlerFavor right after the local write: removeFavorite after a delete,
     * addFavorite after a save. Both fire even when the FinalDb was null and nothing changed.
     */
    public interface HandleFavor {
        void removeFavorite();

        void addFavorite();
    }

    /**
     * queryNetFavor passes the is_favor value to success, while handlerNetFavor passes the raw
     * response body. error comes on a network failure and, in queryNetFavor, also when the body is
     * not a JSON object.
     */
    public interface FavorListener {
        void success(String result);

        void error();
    }

    /**
     * Runs the callback at once on the calling thread; a null callback is ignored.
     */
    public static void isFavor(IsFavor isFavor) {
        if (isFavor != null) {
            isFavor.isFavorite();
        }
    }

    /**
     * Matches on data_id alone, so a row with that id under any module counts; a null FinalDb
     * answers false.
     */
    public static boolean isFavor(FinalDb fdb, String id) {
        return fdb != null && !fdb.findAllByWhere(FavorBean.class, new String[]{"data_id"}, new String[]{id}).isEmpty();
    }

    public static boolean isFavor(FinalDb fdb, String id, String moduleId) {
        return fdb != null && !fdb.findAllByWhere(FavorBean.class, new String[]{"data_id", "module_id"},
                new String[]{id, moduleId}).isEmpty();
    }

    /**
     * Does not look for an existing row, so saving the same content twice leaves two rows. The
     * isFavor and removeFavor queries still treat them as one favourite, because they match every
     * row.
     */
    public static void addFavor(FinalDb fdb, FavorBean bean) {
        if (fdb == null || bean == null) return;
        if (bean.getData_id() == null) {
            bean.setData_id(bean.getContent_id());
        }
        // Seconds since the epoch as text, e.g. 12345678 ms becomes "12345"; a save_time the
        // caller already set is kept.
        if (bean.getSave_time() == null) {
            bean.setSave_time(String.valueOf(System.currentTimeMillis() / 1000));
        }
        fdb.save(bean);
    }

    /**
     * Deletes every row with this data_id, in all modules.
     */
    public static void removeFavor(FinalDb fdb, String id) {
        if (fdb != null) fdb.deleteByWhere(FavorBean.class, new String[]{"data_id"}, new String[]{id});
    }

    public static void removeFavor(FinalDb fdb, String id, String moduleId) {
        if (fdb != null) fdb.deleteByWhere(FavorBean.class, new String[]{"data_id", "module_id"}, new String[]{id, moduleId});
    }

    /** The module's favourites, latest first. */
    public static List<FavorBean> getFavorListByModule(FinalDb fdb, String moduleId) {
        if (fdb == null) return new ArrayList<>();
        // Copied into a new list, so the reverse below, and any later change by the caller, leaves
        // the list FinalDb returned untouched.
        List<FavorBean> list = new ArrayList<>(fdb.findAllByWhere(FavorBean.class, new String[]{"module_id"}, new String[]{moduleId}));
        java.util.Collections.reverse(list);
        return list;
    }

    /**
     * Toggles a favourite: isFavor true removes it, false stores it from the map (id, module_id,
     * title, pic1, brief, indexpic, outlink, content_url, comment_count), then tells handleFavor.
     */
    public static void handlerFavor(boolean isFavor, FinalDb fdb, Map<String, String> map, HandleFavor handleFavor) {
        // map must not be null; a missing id or module_id goes on as null into the query or the
        // bean.
        String id = map.get("id");
        String moduleId = map.get("module_id");
        if (isFavor) {
            // Deletes by id and module together, so the same content favoured in another module
            // stays.
            removeFavor(fdb, id, moduleId);
            if (handleFavor != null) handleFavor.removeFavorite();
        } else {
            FavorBean bean = new FavorBean();
            bean.setData_id(id);
            // data_id and content_id both take the map's id; content_id is what the network
            // methods send to the server.
            bean.setContent_id(id);
            bean.setModule_id(moduleId);
            bean.setTitle(map.get("title"));
            bean.setPic1(map.get("pic1"));
            bean.setBrief(map.get("brief"));
            bean.setIndexpic(map.get("indexpic"));
            bean.setOutlink(map.get("outlink"));
            bean.setContent_url(map.get("content_url"));
            bean.setComment_count(map.get("comment_count"));
            addFavor(fdb, bean);
            if (handleFavor != null) handleFavor.addFavorite();
        }
    }

    /** Asks the server whether the content is a favourite; success gets its "is_favor" ("0"/"1"). */
    public static void queryNetFavor(Context context, String sign, FavorBean bean, final FavorListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("content_id", bean.getContent_id());
        params.put("module_id", bean.getModule_id());
        // content_id and module_id go into the query that ConfigureUtils.getUrl builds from the
        // favorite_status entry. This lookup is a plain request, while create and delete below are
        // posts.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "favorite_status", params);
        HGLNet.getInstance(context).request(url, null, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // A body without is_favor reports "0". A body that is not a JSON object throws
                    // inside the try and becomes error(). listener is not null-checked here,
                    // unlike in handlerNetFavor.
                    listener.success(new JSONObject(response).optString("is_favor", "0"));
                } catch (Exception e) {
                    listener.error();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.error();
            }
        });
    }

    /**
     * Toggles a favourite on the server: isCurrentFavor true deletes it (removeListener answers),
     * false creates it (addListener answers).
     */
    public static void handlerNetFavor(boolean isCurrentFavor, Context context, String sign, FavorBean bean,
                                       FavorListener removeListener, FavorListener addListener) {
        // Chosen once, before the request, so the answer goes to the listener of the action that
        // was sent; a null listener just drops the answer.
        final FavorListener listener = isCurrentFavor ? removeListener : addListener;
        Map<String, String> params = new HashMap<>();
        params.put("content_id", bean.getContent_id());
        params.put("module_id", bean.getModule_id());
        // A missing title or content_url is sent as an empty string; content_id and module_id are
        // sent as they are.
        params.put("title", bean.getTitle() == null ? "" : bean.getTitle());
        params.put("content_url", bean.getContent_url() == null ? "" : bean.getContent_url());
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, isCurrentFavor ? "favorite_delete" : "favorite_create");
        HGLNet.getInstance(context).post(url, null, params, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (listener != null) listener.success(response);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (listener != null) listener.error();
            }
        }, null);
    }
}
