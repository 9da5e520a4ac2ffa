/*
 * Lists the signed-in user's favourite sites and lets them search, add, reorder and open them.
 * Each load fetches the whole list from the server and keeps it in hasFavouriteSiteBeans, with its
 * id string in oriIds. The search box only filters that cached list into the adapter. Dragging a
 * row reorders the adapter, and releasing it sends the old and new id orders to the server.
 * Favouring through the add-site popup, or a "refreshStoreList" event, starts a new fetch. The
 * event registration made in onCreate is undone in onDestroy.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.HasFavouriteSiteAdapter;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.PopViewUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;

public class ModMapFavouriteSiteActivity extends ModWisdomMapBaseStyle1Activity {

    /**
     * Refreshable list wrapper; every load it requests goes through getUserFavourSiteList.
     */
    private SmartRecyclerViewLayout modMapSmlAlwaysSite;

    private HasFavouriteSiteAdapter favoriteSiteAdapter;
    /**
     * Comma-joined ids in fetched order, sent as "ids" when sorting; stays null when the last
     * fetch returned no sites.
     */
    private String oriIds;
    /**
     * Full list from the last successful fetch; null before the first one. Search filters against
     * it without changing it, and sorting replaces it with the new order.
     */
    private ArrayList<SiteBean> hasFavouriteSiteBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_map_activity_favourite_site);
        initViews();
        // Registration comes after initViews, so a refresh event can't reach onEventMainThread
        // before modMapSmlAlwaysSite is assigned.
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(0xfff6f7f9);
        actionBar.setTitle("收藏夹");
    }


    private void initViews() {
        super.initBaseViews();
        EditText editText = findViewById(R.id.favourite_site_search_edittext);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing has been fetched yet, so there is nothing to filter.
                if (hasFavouriteSiteBeans == null) {
                    return;
                }
                ArrayList<SiteBean> newSiteBeans = new ArrayList<>();
                for (SiteBean bean : hasFavouriteSiteBeans) {
                    // Case-sensitive substring match on the trimmed query, so an empty or
                    // all-space query matches every site and restores the full list.
                    if (bean.getSiteName().contains(s.toString().trim())) {
                        newSiteBeans.add(bean);
                    }
                }
                // Only the adapter's rows change; the full list stays intact for the next
                // keystroke.
                favoriteSiteAdapter.clearData();
                favoriteSiteAdapter.appendData(newSiteBeans);
            }
        });
        modMapSmlAlwaysSite = findViewById(R.id.mod_map_sml_always_site);
        findViewById(R.id.mod_wisdom_map_tv_add_site).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                PopViewUtils.showAddSitePopView(mContext, sign, module_data, actionBar, 1, api_data, new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        SiteBean siteBean = (SiteBean) getObject();
                        // Sites that are already favoured are ignored, so the popup can only add
                        // favourites, never remove them.
                        if (!siteBean.isFavoured()) {
                            FavorSiteUtil.favorActionNet(mContext, sign, api_data, siteBean, new FavorSiteUtil.OnFavorAction() {
                                @Override
                                public void onSuccess(SiteBean clickedSite) {
                                    // Reloads the list so the newly favoured site appears.
                                    modMapSmlAlwaysSite.startRefresh();
                                }

                                @Override
                                public void onFail(String msg) {
                                }
                            });
                        }
                    }
                });
            }
        });
        favoriteSiteAdapter = new HasFavouriteSiteAdapter(mContext, actionBar, 1, sign, module_data);
        favoriteSiteAdapter.setOnItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                SiteBean bean = (SiteBean) getObject();
                WisdomMap1Go2Util.go2NavigationActivity(mContext, sign, bean);
            }
        });
        modMapSmlAlwaysSite.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        modMapSmlAlwaysSite.setAdapter(favoriteSiteAdapter);
        // Loads carry no page, so every load replaces the list with the whole server result.
        modMapSmlAlwaysSite.setSmartRecycleDataLoadListener(new SmartRecyclerDataLoadListener() {
            @Override
            public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isFromPull) {
                getUserFavourSiteList(modMapSmlAlwaysSite, favoriteSiteAdapter);
            }
        });

        modMapSmlAlwaysSite.startRefresh();
        // With both pull gestures off, reloads come only from code: this call, favouring and
        // refresh events.
        modMapSmlAlwaysSite.setPullLoadEnable(false);
        modMapSmlAlwaysSite.setPullRefreshEnable(false);
        // Drag to reorder; the new order is sent to the server once the drag ends.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Vertical drags only; swipe flags of 0 mean the user can't swipe rows away.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Only animates the move; returning true lets ItemTouchHelper call onMoved, where
                // the adapter's data is actually reordered.
                favoriteSiteAdapter.notifyItemMoved(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
                return true;
            }


            @Override
            public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                favoriteSiteAdapter.onItemMove(fromPos,toPos);
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                favoriteSiteAdapter.onItemDismiss(viewHolder.getBindingAdapterPosition());
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // The idle state arrives when a dragged row is released, so the order is sent once
                // per drag rather than on every step.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    sortSiteOrder();
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(modMapSmlAlwaysSite.getRecyclerView());
    }

    /**
     * The parameters shadow the fields of the same names, and both calls pass those same fields.
     */
    private void getUserFavourSiteList(SmartRecyclerViewLayout modMapSmlAlwaysSite, HasFavouriteSiteAdapter favoriteSiteAdapter) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", Variable.SETTING_USER_ID);
        String url = ConfigureUtils.getUrl(api_data, "get_user_collect_site_address", params);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Returning inside try still runs the finally block, so the view shows
                    // whatever rows the adapter still holds.
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    // Stale rows and ids are cleared before the new result is parsed, so a failed
                    // parse leaves an empty list rather than old data.
                    favoriteSiteAdapter.clearData();
                    oriIds = null;
                    hasFavouriteSiteBeans = WisdomUtils.convertFavouriteStoreData(WisdomUtils.getResponseDate(response));
                    // getIds can't take an empty list, so oriIds is only computed when at least
                    // one site came back.
                    if (hasFavouriteSiteBeans.size() > 0) {
                        oriIds = getIds(hasFavouriteSiteBeans);
                        favoriteSiteAdapter.appendData(hasFavouriteSiteBeans);
                    }
                    FavorSiteUtil.updateAllFavored(fdb, hasFavouriteSiteBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, an early return or an exception, so the list never stays
                    // in its loading state.
                    if (favoriteSiteAdapter.getAdapterItemCount() > 0) {
                        modMapSmlAlwaysSite.showData(true);
                    } else {
                        modMapSmlAlwaysSite.showEmpty();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Rows that are already shown are kept on failure; the failure view appears only
                // when there is nothing to show.
                if (favoriteSiteAdapter.getAdapterItemCount() > 0) {
                    modMapSmlAlwaysSite.showData(true);
                } else {
                    modMapSmlAlwaysSite.showFailure();
                }
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void sortSiteOrder() {
        DialogUtil.showProgress(mContext, "正在操作...", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", Variable.SETTING_USER_ID);
        // The order as last fetched; the new order goes alongside it as order_ids.
        params.put("ids", oriIds);
        // The rows on screen take their places in the full list in their new order, so while a
        // search filter hides rows order_ids still holds every site.
        ArrayList<SiteBean> ordered = new ArrayList<>(hasFavouriteSiteBeans);
        ArrayList shown = favoriteSiteAdapter.getItems();
        // Each slot of the full list that holds a shown site takes the next shown site in drag
        // order. For example, full [A,B,C,D] filtered to [B,D] and dragged to [D,B] gives
        // [A,D,C,B]. Without a filter, every slot is replaced.
        for (int i = 0, j = 0; i < ordered.size() && j < shown.size(); i++) {
            if (shown.contains(ordered.get(i))) {
                ordered.set(i, (SiteBean) shown.get(j++));
            }
        }
        // Later searches filter the reordered list, so they show the new order.
        hasFavouriteSiteBeans = ordered;
        params.put("order_ids", getIds(ordered));
        String url = ConfigureUtils.getUrl(api_data, "set_collection_order", params);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                // The progress dialog is dismissed first on both paths, so it can't stay up after
                // any response.
                DialogUtil.dismissProgress();
                if (!ValidateHelper.isValidData(mContext, s, true)) {
                    return;
                }
                ToastUtil.showToast(mContext, "排序成功");
                // Tells other screens listening on the event bus that the favourite order changed.
                EventUtil.getInstance().post("SortStoreList", null);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                DialogUtil.dismissProgress();
                if (!Util.isConnected()) {
                    ToastUtil.showToast(mContext, R.string.error_connection);
                }
                // The server's error text is shown even when the offline message was shown too.
                ToastUtil.showToast(mContext, s);
            }
        });
    }

    /**
     * Joins ids with commas and then drops the trailing comma, so [7, 9] gives "7,9," and then
     * "7,9". The list must not be empty, or substring(0, -1) throws.
     */
    private String getIds(ArrayList<SiteBean> sites) {
        StringBuilder builder = new StringBuilder();
        for (SiteBean free : sites) {
            builder.append(free.getId());
            builder.append(",");
        }
        return builder.substring(0, builder.length() - 1);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // Matches the action the site info screen posts after a site is favoured or unfavoured.
        if (eventBean.action.equals("refreshStoreList")) {
            modMapSmlAlwaysSite.startRefresh();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity gets no further
        // events.
        EventUtil.getInstance().unregister(this);
    }
}
