/*
 * Tracks which sites the user has favored, both in an in-memory id set and in a FinalDb table of
 * SiteFavorBean rows, and toggles a favorite over the network. isFavored checks the set first and
 * falls back to the table. favorActionNet writes only the table, while the set changes only
 * through addFavorSite, removeFavorSite and clearBusSite. Wherever the code reads a SiteBean, the
 * site's key is its shop_id, or its id when shop_id is empty.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.bean.SiteFavorBean;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONObject;

public class FavorSiteUtil {

    /**
     * In-memory favored ids. An id in this set counts as favored without a database read, but an
     * id missing from it may still be favored in the table.
     */
    private static final HashSet<String> favorSites = new HashSet<>();

    public static boolean isFavored(String siteId) {
        // A miss in the set queries the table, so an id removed from the set can still report true
        // from a stored row.
        if (!favorSites.contains(siteId)) {
            return isFavored(Util.getFinalDb(), siteId);
        }
        return true;
    }

    public static boolean isFavored(SiteBean bean) {
        if (bean != null) {
            String site_id = bean.getShop_id();
            if (TextUtils.isEmpty(site_id)) {
                site_id = bean.getId();
            }
            return isFavored(site_id);
        }
        return false;
    }

    public static void addFavorSite(String id) {
        favorSites.add(id);
    }

    public static void removeFavorSite(String id) {
        favorSites.remove(id);
    }

    /**
     * Joins the set with commas and drops the trailing one: {"3","8"} gives "3,8" or "8,3", since
     * HashSet order is unspecified. An empty set gives "".
     */
    public static String getIds() {
        if (favorSites.size() > 0) {
            StringBuilder builder = new StringBuilder();
            Iterator<String> it = favorSites.iterator();
            while (it.hasNext()) {
                String id = it.next();
                builder.append(id).append(",");
            }
            return builder.substring(0, builder.length() - 1);
        }
        return "";
    }

    public static void clearBusSite() {
        favorSites.clear();
    }


    /**
     * 网络请求收藏
     */
    public static void favorActionNet(final Context context, final String sign, Map<String, String> api_data, final SiteBean siteBean, final OnFavorAction favorAction) {
        String shop_id = siteBean.getShop_id();
        //有些接口商家和区域里传的是id字段 这里对此做以下判断
        if (Util.isEmpty(shop_id)) {
            shop_id = siteBean.getId();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", Variable.SETTING_USER_ID);
        params.put("shop_id", shop_id);

        final String url;

        // The current isFavoured flag picks the endpoint: a favored site is cancelled and an
        // unfavored one is collected.
        if (siteBean.isFavoured()) {
            url = ConfigureUtils.getUrl2(api_data, "cancel_collect_site_address", params);
        } else {
            url = ConfigureUtils.getUrl2(api_data, "collect_site_address", params);
        }

        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An invalid reply reports "数据异常" to the callback without touching the flag or
                    // the table.
                    if (!ValidateHelper.isValidData(context, response, false)) {
                        if (favorAction != null) {
                            favorAction.onFail("数据异常");
                        }
                        return;
                    }
                    JSONObject json = new JSONObject(response);

                    int code = JsonUtil.parseIntJsonBykey(json, "code");
                    // On code 0 the flag is flipped, the table is updated and refreshStoreList is
                    // posted under sign. Any other code shows msg and leaves the bean unchanged.
                    if (code == 0) {
                        if (siteBean.isFavoured()) {
                            ToastUtil.showToast(context, "取消收藏成功");
                            siteBean.setFavoured(false);

                            removeFavor(siteBean);

                        } else {
                            siteBean.setFavoured(true);
                            ToastUtil.showToast(context, "收藏成功");

                            addFavored(siteBean);
                        }
                        if (favorAction != null) {
                            favorAction.onSuccess(siteBean);
                        }

                        EventUtil.getInstance().post(sign, "refreshStoreList", siteBean);
                    } else {
                        String msg = JsonUtil.parseJsonBykey(json, "msg");
                        ToastUtil.showToast(context, msg);

                        if (favorAction != null) {
                            favorAction.onFail(msg);
                        }
                    }
                } catch (Exception e) {
                    // Any exception is only logged, including one thrown from inside the
                    // callbacks, since they run within this try.
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The connection toast is added only when offline; the callback still receives the
                // raw error either way.
                if (!Util.isConnected()) {
                    ToastUtil.showToast(context, R.string.error_connection);
                }
                if (favorAction != null) {
                    favorAction.onFail(error);
                }
            }
        });
    }

    public static void updateAllFavored(FinalDb fdb, ArrayList<SiteBean> siteList) {
        // Replaces the whole table: it is dropped first, then each listed site is marked favored
        // and saved, so a null or empty list leaves no rows. The new rows are written through
        // Util.getFinalDb() inside addFavored, not through fdb.
        fdb.dropTable(SiteFavorBean.class);
        if (siteList != null && siteList.size() > 0) {
            for (SiteBean bean : siteList) {
                bean.setFavoured(true);
                FavorSiteUtil.addFavored(bean);
            }
        }
    }

    public static void addFavored(SiteBean siteBean) {
        FinalDb fdb = Util.getFinalDb();
        SiteFavorBean bean = new SiteFavorBean();

        String site_id = siteBean.getShop_id();
        if (TextUtils.isEmpty(site_id)) {
            site_id = siteBean.getId();
        }
        bean.setId(site_id);
        bean.setSiteName(siteBean.getSiteName());
        bean.setSiteLatitude(siteBean.getSiteLatitude());
        bean.setSiteLongitude(siteBean.getSiteLongitude());
        bean.setFavoured(true);

        // Deleting any row with the same id before saving keeps a single row per site.
        fdb.deleteByWhere(SiteFavorBean.class,new String[]{"id"}, new String[]{bean.getId()});

        fdb.save(bean);
    }

    public static void removeFavor(SiteBean siteBean) {
        FinalDb fdb = Util.getFinalDb();
        String site_id = siteBean.getShop_id();
        if (TextUtils.isEmpty(site_id)) {
            site_id = siteBean.getId();
        }
        fdb.deleteByWhere(SiteFavorBean.class, new String[]{"id"}, new String[]{site_id});
    }

    private static boolean isFavored(FinalDb fdb, String siteId) {
        try {
            // Only the first matching row's isFavoured value is used; lookup errors are logged and
            // read as not favored.
            List<SiteFavorBean> list = fdb.findAllByWhere(SiteFavorBean.class, new String[]{"id"}, new String[]{siteId});
            if (list != null && list.size() > 0) {
                return list.get(0).isFavoured();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface OnFavorAction {
        void onSuccess(SiteBean siteBean);

        void onFail(String error);
    }
}
