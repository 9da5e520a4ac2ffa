/*
 * A search screen that sends the typed workplace name to the server and lists the matches. Tapping
 * a result posts it as an "updateWorkPlace" event under the activity's sign and closes the screen.
 * onCreate binds the views, then initView sets up the list and adapter, and setListener wires the
 * edit box, the cancel/go label and the clear icon. Every search path sets currentSearchKey first
 * and then calls doSearch, which shows the list's loading layout and calls onLoadMore as a
 * refresh.
 */
package com.zenbefen.android.factory;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.UserCenter20SearchAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.UserCenter20SearchBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modusercenterstyle20.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserCenter20JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.KeyboardUtils;

import java.util.ArrayList;

public class ModUserCenterStyle20CompanySearchActivity extends BaseActivity implements DataLoadListener
{

    private EditText searchEdit;
    private TextView searchCancel;
    /**
     * The trimmed text of the latest search. It is written by the listeners and read by the
     * response callbacks, which use it to drop replies to older keys.
     */
    private String currentSearchKey;
    private ListViewLayout searchList;
    private ImageView searchClear;
    /**
     * Holds the cancel label text. The cancel/go click handler compares the button's current label
     * with it, so the label itself decides whether a tap closes the screen or searches.
     */
    private String searchDefaultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter20_search_layout);

        searchList = (ListViewLayout) this.findViewById(R.id.usercenter20_search_list);
        searchEdit = (EditText) this.findViewById(R.id.usercenter20_search_et);
        searchCancel = (TextView) this.findViewById(R.id.usercenter20_search_cancel);
        searchClear = (ImageView) this.findViewById(R.id.usercenter20_search_clear);

        initView();
        setListener();
    }

    private void initView() {
        // This must be loaded before setListener runs, because afterTextChanged and the cancel
        // handler both rely on it.
        searchDefaultText = getResources().getString(R.string.search_cancel);
        searchCancel.setTextColor(Variable.MAIN_COLOR);

        // Registers this activity as the list's DataLoadListener, so list-driven loads also go
        // through onLoadMore.
        searchList.setListLoadCall(this);

        UserCenter20SearchAdapter adapter = new UserCenter20SearchAdapter(mContext, sign);
        adapter.setClickListener(new UserCenter20SearchAdapter.ClickListener() {
            @Override
            public void click(String workPlace) {
                // The event is posted before finish, so any listener for this sign gets the chosen
                // workplace while the screen closes.
                EventUtil.getInstance().post(sign, "updateWorkPlace", workPlace);
                ModUserCenterStyle20CompanySearchActivity.this.finish();
            }
        });
        searchList.setAdapter(adapter);
        searchList.setEmptyTextColor("#999999");
        // Pull-to-load-more is disabled, so in practice every request here is a refresh from
        // doSearch. The list starts in its empty state until the first search.
        searchList.getListView().setPullLoadEnable(false);
        searchList.setLocal(false);
        searchList.showEmpty();
    }

    private void setListener() {
        searchCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the label still equals the default text, the field is empty and the tap
                // closes the screen. Otherwise the label reads "go" and the tap searches.
                // Whitespace-only text passes the isEmpty check but trims to "", so doSearch then
                // returns without a request.
                if (searchCancel.getText().toString()
                        .equals(searchDefaultText)) {
                    Util.hideSoftInput(searchEdit);
                    goBack();
                } else if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    currentSearchKey = searchEdit.getText().toString().trim();
                    doSearch();
                }

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null KeyEvent, so the event is null-checked before
                // its key code is read. Matching actions return true to consume them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    currentSearchKey = searchEdit.getText().toString().trim();
                    // Input that is blank after trimming still consumes the action, but it neither
                    // hides the keyboard nor searches.
                    if (TextUtils.isEmpty(currentSearchKey)) {
                        return true;
                    }
                    KeyboardUtils.hideSoftInput(searchEdit);
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field puts back the cancel label and hides the clear icon. No
                // search is made, so the list keeps its last results.
                if (s.length() == 0) {
                    searchCancel.setText(searchDefaultText);
                    Util.setVisibility(searchClear, View.INVISIBLE);
                } else {
                    // Every non-empty edit starts a new request, so typing triggers one search per
                    // keystroke; a reply whose key is no longer the current one is ignored.
                    currentSearchKey = searchEdit.getText().toString().trim();
                    doSearch();
                    Util.setVisibility(searchClear, View.VISIBLE);
                    // Once the label changes from the default text, the cancel handler treats a
                    // tap as a search.
                    searchCancel.setText(R.string.search_go);
                }
            }
        });

        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty fires afterTextChanged with length 0, which resets the
                // label and hides this icon.
                searchEdit.setText("");
            }
        });
    }

    private void doSearch() {
        // This guard is what keeps onLoadMore from ever building a URL with an empty name.
        if (TextUtils.isEmpty(currentSearchKey))
            return;
        searchList.showLoginLayout();
        onLoadMore(searchList, true);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final UserCenter20SearchAdapter adapter = (UserCenter20SearchAdapter) xListLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        if (!isRefresh) {
            adapter.getCount();
        }

        // The key is appended to the URL encoded; it is never empty here because
        // doSearch returns early on an empty key and this is the only caller that sets isRefresh
        // true.
        final String requestKey = currentSearchKey;
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/workplace_list")+"&name="+Uri.encode(requestKey);

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The key captured when the request was sent is compared with the current one. For
                // example, if the user types "ab" and then "abc", the reply for "ab" arrives after
                // the key has become "abc" and is discarded. It does not touch the list.
                if (!TextUtils.equals(requestKey, currentSearchKey)) {
                    return;
                }
                try {
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        ArrayList<UserCenter20SearchBean> datas = (ArrayList) UserCenter20JsonUtil.getSearchResultList(response);
                        // On a refresh, an empty result clears the old rows, so the list shows
                        // nothing rather than matches for an earlier key.
                        if (datas.size() == 0) {
                            if (isRefresh) {
                                adapter.clearData();
                            } else {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(datas);
                        }
                    } else {
                        // Invalid data on a refresh also clears the list. The no-more-data toast
                        // only applies to page loads.
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            xListLayout.setPullLoadEnable(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally so the list leaves its loading layout even when parsing
                    // throws.
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The same stale check applies to errors, so a failed request for an old key never
                // shows the failure view over newer results.
                if (!TextUtils.equals(requestKey, currentSearchKey)) {
                    return;
                }
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

}
