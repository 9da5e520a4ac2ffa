/*
 * Lists broke items for one menu, either for everyone (userType 0) or for the logged-in member
 * (userType 1). refreshView chooses between a login prompt, cached JSON and a network load.
 * loadPage and loadUserPage request 20 items per page. parseList turns the JSON into maps for
 * BrokeListAdapter and writes the raw text to the cache while needRefresh is set. The host
 * activity must implement MenuStateHolder, through which the visible tab publishes its state and
 * the add button is shown or hidden. Receivers for login, count refresh and new-item broadcasts
 * are registered in onStart and onCreateView and released in onDestroy.
 */
package com.ralnevex.sbwh.report;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.common.application.AppContextUtil;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.BroadcastReceiver;
import android.content.Intent;

public class ReportBrokeListFragment extends Fragment {

	Context context;
	private View rootView;
	MenuStateHolder callback;
	private RelativeLayout loginTip;
	/**
	 * When true, the next parseList that gets a non-empty "ok" list saves the raw JSON under
	 * getCacheKey() and then clears this flag.
	 */
	boolean needRefresh = false;
	private IntentFilter filter;
	private RefreshReceiver refreshReceiver;
	private ReceiveBroadCast receiver;
	/**
	 * Prefix of every cache key. Changing it makes lists saved earlier unreachable.
	 */
	private final String fragmentTag = "com.ralnevex.sbwh.home.ReportBrokeListFragment";
	PullToRefreshListView listView;
	BrokeListAdapter adapter;
	private View addInclude;
	private ImageView addButton;
	/**
	 * When set, an empty result page moves page back by one and clears this flag.
	 */
	boolean hasMore = false;
	int page = 1;
	List items = new ArrayList();
	// 0=所有人；1=本人
	int userType;
	private int menuId;
	/**
	 * parseList empties items while this is true, and it sets the flag back to true at its end.
	 */
	boolean firstLoad = true;
	private TextView hintText;
	Member member = null;
	private FragmentLoginReceiver loginReceiver;
	private boolean visible = false;
	private final String menuKey = "belong_menu";
	private final String userKey = "belong_user";

	/**
	 * The framework uses this constructor when it re-creates the fragment; menuId and userType are
	 * then restored from saved state in onCreateView.
	 */
	public ReportBrokeListFragment() {
	}

	public ReportBrokeListFragment(int menuId, int userType) {
		this.menuId = menuId;
		this.userType = userType;
	}

	/**
	 * For example, menuId 3 and page 2 give BROKE_LIST_URL + "type=3&pn=2&ps=20". Unlike
	 * loadUserPage, this method does not store the page number.
	 */
	private void loadPage(int mPage) {
		HttpRequester.get(ReportConfig.BROKE_LIST_URL + "type=" + menuId + "&pn=" + mPage + "&ps=20",
				new BrokeListResponseHandler(this));
	}

	/**
	 * A member-only tab with no cached member shows the login prompt instead of the list.
	 * Otherwise the cached JSON is parsed, unless it is null, blank, or AppDirUtils says a refresh
	 * is due. Before a network load, needRefresh is set so that the result is written back to the
	 * cache.
	 */
	final void refreshView() {
		if (member == null && userType != 0) {
			loginTip.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			TextView v = (TextView) rootView.findViewById(R.id.report_login_textview);
			v.setOnClickListener(new LoginClickListener(this));
		} else {
			listView.setVisibility(View.VISIBLE);
			loginTip.setVisibility(View.GONE);

			listView.setOnRefreshListener(new BrokeListRefreshListener(this));
			listView.setOnItemClickListener(new BrokeItemClickListener(this));

			// 处理缓存
			String cache = getCache();
			boolean refresh = AppDirUtils.shouldRefresh(getActivity(), false);

			if (cache == null || cache.trim().length() <= 0 || refresh) {
				needRefresh = true;
				loadData();
			} else {
				parseList(cache, userType);
			}
		}
	}

	/**
	 * Stores the page number and requests the member's own items, adding "&uid=" with the member
	 * ID, so member must be non-null when this is called.
	 */
	final void loadUserPage(int page) {
		this.page = page;
		HttpRequester.get(
				ReportConfig.USER_BROKE_LIST_URL + "type=" + menuId + "&pn=" + page + "&ps=20&uid=" + member.getId(),
				new UserBrokeListResponseHandler(this));
	}

	/**
	 * Hides the host's add button first, then shows it only when a member is cached and the shared
	 * "currentUserState" is 1. The (Integer) cast needs that key to be present, and
	 * setCurrentState is what puts it there.
	 */
	final void updateAddButton() {
		Map map = callback.getStateMap();
		if (map != null) {
			addInclude = getActivity().findViewById(R.id.report_addbutton_include);
			addInclude.setVisibility(View.GONE);
			if (member != null && 1 == (Integer) map.get("currentUserState")) {
				addInclude.setVisibility(View.VISIBLE);
				addButton = (ImageView) addInclude.findViewById(R.id.submit_list_middle_fixed);
				addButton.setOnClickListener(new AddBrokeClickListener(this, map));
			}
		}
	}

	/**
	 * Keys for the member's own list include the member ID: menuId 3, userType 1 and member 42
	 * give tag + "_3_1_42". Every other key ends at the user type, so different accounts never
	 * share an own-list cache.
	 */
	private String getCacheKey() {
		String key;
		if (1 == userType && member != null && member.getId() != null) {
			key = fragmentTag + "_" + menuId + "_" + userType + "_" + member.getId();
		} else {
			key = fragmentTag + "_" + menuId + "_" + userType;
		}
		return key;
	}

	/**
	 * A null or blank result makes refreshView load from the network instead.
	 */
	private String getCache() {
		String cache;
		if (1 == userType && member != null && member.getId() != null) {
			cache = AppContextUtil.getInstance().readString(context, getCacheKey());
		} else {
			cache = AppContextUtil.getInstance().readString(context, getCacheKey());
		}
		return cache;
	}

	/**
	 * A userType other than 0 or 1 loads nothing.
	 */
	public void loadData() {
		if (userType == 0) {
			// 0=所有人；
			loadPage(page);
		} else if (1 == userType) {
			// 1=本人；
			loadUserPage(page);
		}
	}

	/**
	 * The userType argument, not the field, picks the item format. Type 0 maps photo, nickname,
	 * time, id, title, the media flags and the comment count. Type 1 takes the nickname from the
	 * cached member and adds "status" as "state" in place of the photo. Page 1 creates a fresh
	 * adapter (mode 0 or 2); later pages only notify the existing one. A missing key or malformed
	 * JSON throws JSONException, which is printed, and the items added before the error stay in
	 * the list.
	 */
	protected void parseList(String result, int userType) {
		try {

			if (firstLoad) {
				items.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			firstLoad = true;

			JSONObject newsObject = new JSONObject(result);
			// Only a "message" of "ok" is used; anything else adds nothing to the list.
			if (newsObject.get("message").equals("ok")) {
				JSONArray newsArray = newsObject.getJSONArray("list");
				if (null != newsArray && newsArray.length() > 0) {
					if (needRefresh) {
						AppContextUtil.getInstance().saveString(context, result, getCacheKey());
						needRefresh = false;
					}
					switch (userType) {
					case 0:
						// item需要的keys
						for (int i = 0; i < newsArray.length(); i++) {
							JSONObject obj = newsArray.getJSONObject(i);
							Map m = new HashMap();
							m.put("headPortrait", obj.getString("photo"));
							m.put("petname", obj.getString("nickname"));
							m.put("brokeTime", obj.getString("time"));
							m.put("contentID", obj.getString("id"));
							m.put("brokeContent", obj.getString("title"));
							m.put("hasVideo", obj.getString("hasVideo"));
							m.put("hasImg", obj.getString("hasImg"));
							m.put("commentCount", obj.getString("commentCount"));
							items.add(m);
						}
						if (page == 1) {
							adapter = new BrokeListAdapter(getActivity(), items, 0);
							listView.setAdapter(adapter);
						} else {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						break;
					case 1:
						for (int i = 0; i < newsArray.length(); i++) {
							JSONObject obj = newsArray.getJSONObject(i);
							Map m = new HashMap();
							m.put("petname", member.getNickname());
							m.put("brokeTime", obj.getString("time"));
							m.put("contentID", obj.getString("id"));
							m.put("brokeContent", obj.getString("title"));
							m.put("state", obj.getString("status"));
							m.put("hasVideo", obj.getString("hasVideo"));
							m.put("hasImg", obj.getString("hasImg"));
							m.put("commentCount", obj.getString("commentCount"));
							items.add(m);
						}
						if (page == 1) {
							adapter = new BrokeListAdapter(getActivity(), items, 2);
							listView.setAdapter(adapter);
						} else {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						break;
					}
				} else {
					if (hasMore) {
						page--;
						hasMore = false;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当本Fragment添加到Activity时调用，覆写这个方法用来收集来自Activity的interface
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (MenuStateHolder) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();

		// Restores menuId and userType when the fragment was re-created through the no-argument
		// constructor.
		if (savedInstanceState != null) {
			menuId = savedInstanceState.getInt(menuKey);
			userType = savedInstanceState.getInt(userKey);
		}

		member = (Member) ObjectCache.getInstance().get("Member");

		// The inflated view is reused across calls and detached from its old parent before being
		// returned again, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.report_list, null);
			listView = (PullToRefreshListView) rootView.findViewById(R.id.reportactivity_brokelist_pull_refresh_scrollview);
			loginTip = (RelativeLayout) rootView.findViewById(R.id.report_viewAfterLanding_rl);
			hintText = (TextView) rootView.findViewById(R.id.report_brokelist_hint);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		refreshView();

		// A receiver left from an earlier onCreateView is unregistered first, so repeated view
		// creation keeps a single registration.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		receiver = new ReceiveBroadCast(this);
		filter = new IntentFilter();
		filter.addAction("com.ralnevex.sbwh.report.ReportBrokeAddFragment.ReportBrokeAddBroadCastTAG");
		context.registerReceiver(receiver, filter);

		return rootView;
	}

	@Override
	public void onDestroy() {

		// All three receivers are released through the activity context captured in onCreateView.
		context.unregisterReceiver(loginReceiver);
		context.unregisterReceiver(refreshReceiver);
		context.unregisterReceiver(receiver);

		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		updateAddButton();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys that onCreateView reads back.
		outState.putInt(menuKey, menuId);
		outState.putInt(userKey, userType);
	}

	@Override
	public void onStart() {

		// As in onCreateView, each earlier receiver is unregistered before re-registering, so
		// repeated onStart calls keep one of each.
		if (loginReceiver != null) {
			getActivity().unregisterReceiver(loginReceiver);
		}
		loginReceiver = new FragmentLoginReceiver(this);
		IntentFilter intentFilter = new IntentFilter("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		getActivity().registerReceiver(loginReceiver, intentFilter);

		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}

		refreshReceiver = new RefreshReceiver(this);
		// Matches the action broadcast by ReportBrokeContentActivity.updateCount.
		IntentFilter refreshFilter = new IntentFilter("com.ralnevex.sbwh.report.ReportBrokeListFragment");
		getActivity().registerReceiver(refreshReceiver, refreshFilter);

		super.onStart();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visible = isVisibleToUser;
		// Only the visible tab publishes its state, so the activity's add button follows the tab
		// on screen; before attach there is no host to publish to.
		if (visible && callback != null) {
			callback.setCurrentState(menuId, userType);
			updateAddButton();
		}
	}

	/**
	 * An "ok" extra under the add-screen action triggers a reload of page 1 of the member's own
	 * list, with needRefresh set so the cache is rewritten. This happens only on the member-only
	 * tab.
	 */
	public static class ReceiveBroadCast extends BroadcastReceiver {

		final ReportBrokeListFragment fragment;

		public ReceiveBroadCast(ReportBrokeListFragment fragment) {
			super();
			this.fragment = fragment;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("com.ralnevex.sbwh.report.ReportBrokeAddFragment.ReportBrokeAddBroadCastTAG");
			if (action!=null && action.equals("ok")) {
				// 本人
				if (1==fragment.userType) {
					fragment.needRefresh = true;
					fragment.loadUserPage(1);
				}
			}
		}

	}
}
