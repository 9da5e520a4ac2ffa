/*
 * Shows a searchable, letter-indexed list of hotline departments loaded from the network and hands
 * the tapped one back to the caller. onCreate reads an optional "fid", builds the views and
 * listeners, then requests the list. The success callback passes parsed beans to setData2View,
 * which turns them into SortModel rows via filledData, sorts them by pinyin when needed and gives
 * them to ChooseAdapter. Typing reruns filterData over sourceDateList, and losing focus with an
 * empty box rebuilds the full list from allDataList. ChooseAdapter also acts as the SectionIndexer
 * that the side bar and row labels use to find the first row of each letter.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.sort.PinyinComparator;
import com.zenbefen.android.factory.sort.SideBar;
import com.zenbefen.android.factory.sort.SortModel;
import com.zenbefen.android.factory.util.CharacterParser;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotLineDepartmentChooseActivity extends BaseSimpleActivity {
    private ChooseAdapter adapter;
    /**
     * Optional id from the launching bundle; when present it is appended to the request URL as a
     * query parameter.
     */
    private String fid;
    private ListView d_list;
    private EditText d_edit;
    private TextView d_cancel;
    /**
     * Beans from the last successful response, kept so the full list can be rebuilt when the
     * search box loses focus while empty.
     */
    private ArrayList<HotLineDepartmentBean> allDataList = new ArrayList<>();
    //处理好的数据源
    private ArrayList<SortModel> sourceDateList;
    private LinearLayout d_search_ll;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Set by filledData: true when at least one title's pinyin starts with A-Z, which turns on
     * sorting and the side bar.
     */
    private boolean needSort;
    private SideBar d_sidrbar;
    private TextView dialog;
    /**
     * Side bar letters in comparator order, built by getSortAZ.
     */
    private String[] sts;
    /**
     * One SortModel per distinct sort letter, used only to put the side bar letters in the same
     * order as the rows.
     */
    private List<SortModel> list;
    /**
     * Distinct sort letters in first-seen order, filled by filledData; setData2View must create it
     * before filledData runs.
     */
    private List<String> sort_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotline_choose_d);
        // If "fid" is absent, getDataFromNet leaves the parameter off the URL.
        fid = bundle.getString("fid");
        initBaseViews();
        // Must run before setListener, which attaches listeners to the views found here, and
        // before the request, whose callback uses the adapter created here.
        initView();
        initMyActionBar();
        setListener();
        getDataFromNet();
    }

    private void initMyActionBar() {
        // Replaces the default left control with a "取消" text that acts as the back view; its
        // colour comes from the module config, then the global config, then white.
        TextView myLeft = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams left_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        left_params.setMargins(Util.dip2px(15), 0, 0, 0);
        myLeft.setText("取消");
        myLeft.setTextSize(15);
        myLeft.setLayoutParams(left_params);
        myLeft.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        actionBar.removeAllLeftView();
        actionBar.setBackView(myLeft);
        actionBar.setTitle("诉求部门");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open after the screen is left.
        Util.hideSoftInput(d_edit);
    }

    /**
     * 获取数据
     */
    private void getDataFromNet() {
        String url = ConfigureUtils.getUrl(api_data, "ghl_forum_index");
        if (!TextUtils.isEmpty(fid)) {
            // For example, fid "12" adds "&fid=12" to the configured URL.
            url = url + "&fid=" + fid;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response only hides the loading layout, so the list keeps whatever it
                // showed before.
                if (!ValidateHelper.isValidData(mActivity, response, false)) {
                    Util.setVisibility(mRequestLayout, View.GONE);
                    return;
                }
                ArrayList<HotLineDepartmentBean> list = HotLineJsonParse.getBBSBeanList(response);
                // A null or empty parse leaves the current rows unchanged, but the loading layout
                // is still hidden below.
                if (list != null && list.size() > 0) {
                    setData2View(list);
                }
                Util.setVisibility(mRequestLayout, View.GONE);
            }
        }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        Util.setVisibility(mRequestLayout, View.GONE);
                        ValidateHelper.showFailureError(mActivity,error);
                    }
                }
        );
    }

    protected void setData2View(ArrayList<HotLineDepartmentBean> data) {
        // Fresh lists on every call keep letters from accumulating when the focus listener calls
        // this again; when data is the old allDataList, the copy still works because data still
        // refers to the old object.
        allDataList = new ArrayList<>();
        list = new ArrayList<>();
        sort_list = new ArrayList<>();
        allDataList.addAll(data);
        sourceDateList = filledData(allDataList);
        // When no title starts with a letter, the rows keep response order and the side bar is
        // never set up.
        if (needSort) {
            getSortAZ();
            Collections.sort(sourceDateList, pinyinComparator);
        }
        adapter.updateListView(sourceDateList);
        // Touching the list hides the keyboard and drops focus; the focus change can reset the
        // list when the box is empty, and returning false keeps scrolling and clicks working.
        d_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(v);
                d_edit.setFocusable(false);
                d_edit.clearFocus();
                return false;
            }
        });

        d_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // adapter.getItem reads the adapter's current list, so a tap maps to the visible
                // row even when the list is filtered.
                bundle.putString("id",((SortModel)adapter.getItem(i)).getBbsBean().getId());
                bundle.putString("name",((SortModel)adapter.getItem(i)).getName());

                data.putExtras(bundle);
                setResult(RESULT_OK,data);
                goBackFI_SR();
            }
        });
    }

    private void getSortAZ() {
        // Turns each distinct sort letter into a SortModel so the same comparator orders the side
        // bar and the rows alike.
        for (int i = 0; i < sort_list.size(); i++) {
            String title = sort_list.get(i);
            SortModel sortModel = new SortModel();
            sortModel.setName(title);
            sortModel.setSortLetters(title);
            list.add(sortModel);
        }
        Collections.sort(list, pinyinComparator);
        if (list.size() > 0)
            sts = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sts[i] = list.get(i).getName();
        }

        d_sidrbar = (SideBar) findViewById(R.id.d_sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        d_sidrbar.setTextView(dialog);
        updateSideBar();
        d_sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // Position is -1 when no row carries that letter, for example after filtering, and
                // then the list does not move.
                if (position != -1) {
                    d_list.setSelection(position);
                }
            }
        });
    }

    private void updateSideBar() {
        if (d_sidrbar != null && sts != null && sts.length > 0) {
            // The cast requires the side bar's parent to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) d_sidrbar.getLayoutParams();
            // Top margin from the screen height; with HEIGHT 1920, dip2px(100) giving 300,
            // dip2px(20) giving 60 and five letters, the margin is (1920 - 300 - 6*60) / 4 = 315
            // px.
            params.setMargins(0, (Variable.HEIGHT - Util.dip2px(100) - (sts.length + 1) * Util.dip2px(20)) / 4, 0, 0);
            d_sidrbar.setLayoutParams(params);
            d_sidrbar.updateData(sts);
            d_sidrbar.setVisibility(View.VISIBLE);
        } else {
            if (d_sidrbar != null) {
                d_sidrbar.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        d_cancel = (TextView) findViewById(R.id.d_cancel);
        d_search_ll = (LinearLayout) findViewById(R.id.d_search_ll);
        // Gives the search area a rounded white background.
        d_search_ll.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(10, Color.WHITE, 0, Color.WHITE));
        d_edit = (EditText) findViewById(R.id.d_edit);

        d_list = (ListView) findViewById(R.id.d_list);
        d_list.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        adapter = new ChooseAdapter(mContext, sign);
        d_list.setAdapter(adapter);
        // The search box starts unable to take focus, so it only becomes active when one of the
        // touch listeners below enables it.
        d_edit.setFocusable(false);
        d_edit.clearFocus();
    }

    private void setListener() {
        // Touching anywhere in the search area makes the box focusable and focuses it; returning
        // false lets the touch carry on to the views.
        d_search_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取焦点
                d_edit.setFocusable(true);
                d_edit.setFocusableInTouchMode(true);
                d_edit.requestFocus();
                return false;
            }
        });
        // Cancel clears the text, which through onTextChanged runs filterData("") and restores the
        // whole list, then shrinks the box, hides itself and removes focus.
        d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(v);
                d_edit.setText("");
                d_edit.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                d_cancel.setVisibility(View.GONE);
                d_edit.setFocusable(false);
                d_edit.clearFocus();
            }
        });
        d_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, so each keystroke rebuilds the visible rows.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        d_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取焦点
                d_edit.setFocusable(true);
                d_edit.setFocusableInTouchMode(true);
                d_edit.requestFocus();
                return false;
            }
        });
        d_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {// 此处为得到焦点时的处理内容
                    d_edit.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
                    d_cancel.setVisibility(View.VISIBLE);
                } else {
                    // Focus lost with text still entered keeps the box wide so the query stays
                    // visible; with no text the box shrinks, cancel hides, and the full list is
                    // rebuilt.
                    if (d_edit.getText().toString().length() > 0) {
                        d_edit.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
                    } else {
                        d_cancel.setVisibility(View.GONE);
                        d_edit.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if (allDataList != null && allDataList.size() > 0) {
                            setData2View(allDataList);

                        }
                    }
                }
            }
        });

    }

    private ArrayList<SortModel> filledData(ArrayList<HotLineDepartmentBean> date) {
        // The local needSort shadows the field and is copied to it at the end, so one title
        // starting with a letter is enough to turn sorting on.
        ArrayList<SortModel> sortSection = new ArrayList<SortModel>();
        boolean needSort = false;
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setBbsBean(date.get(i));
            sortModel.setName(date.get(i).getTitle());
            String pinyin = characterParser.getSelling(date.get(i).getTitle());
            // For example, a title whose pinyin begins with "b" gets sort letter "B"; an empty
            // pinyin or one starting with a digit or symbol gets "#".
            String firsetChar = pinyin.length() > 0 ? pinyin.substring(0, 1) : "";
            String sortLetter = "";
            if (firsetChar.toUpperCase().matches("[A-Z]")) {
                sortModel.setSortLetters(sortLetter = firsetChar.toUpperCase());
                needSort = true;
            } else {
                sortModel.setSortLetters(sortLetter = "#");
            }
            // Adds each letter only once, keeping the order in which titles first produce it.
            if (!sort_list.contains(sortLetter)) {
                sort_list.add(sortLetter);
            }
            sortSection.add(sortModel);
        }
        this.needSort = needSort;
        return sortSection;
    }

    private void filterData(String filterStr) {
        // Does nothing until data has loaded.
        if (sourceDateList == null || sourceDateList.size() <= 0) {
            return;
        }
        ArrayList<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query shows sourceDateList itself, not a copy, so the sort below reorders
            // it in place.
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sourceDateList) {
                String name = sortModel.getName();
                // A row matches if its name contains the query or its pinyin starts with it; both
                // checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(
                                filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // Sorts even when needSort is false, so a filtered list can come out in comparator order
        // rather than response order.
        Collections.sort(filterDateList, pinyinComparator);
        if (adapter != null) {
            adapter.updateListView(filterDateList);
        }
    }

    /**
     * Holds the rows shown by the list and answers section lookups, with each section keyed by the
     * character code of a row's sort letter.
     */
    public class ChooseAdapter extends DataListAdapter implements SectionIndexer {

        private class ViewHolder {
            public LinearLayout item_ll;
            public TextView item_text;
            public TextView sort_item_flag;
        }

        private String sign;
        private Context mContext;
        /**
         * updateListView replaces this reference rather than copying, so when the list is
         * unfiltered it is the same object as sourceDateList.
         */
        private ArrayList<SortModel> list = new ArrayList<>();

        public ChooseAdapter(Context mContext, String sign) {
            this.mContext = mContext;
            this.sign = sign;
        }

        @Override
        public void appendData(ArrayList data) {
            // Adds to whatever list is current, which may be the activity's sourceDateList itself.
            list.addAll(data);
            notifyDataSetChanged();
        }

        public void updateListView(ArrayList<SortModel> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void clearData() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Each row is inflated once and its views are cached in a ViewHolder tag, so
                // recycled rows skip findViewById.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.hotline_choose_item, null);
                holder.item_text = (TextView) convertView.findViewById(R.id.d_item_text);
                holder.item_ll = (LinearLayout) convertView.findViewById(R.id.d_item_ll);
                holder.sort_item_flag = (TextView) convertView.findViewById(R.id.sort_item_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SortModel number = list.get(position);
            int section = getSectionForPosition(position);
            // Only the first row of each letter shows the label; for sort letters "#", "A", "A",
            // "B" the labels appear at positions 0, 1 and 3.
            if (position == getPositionForSection(section)) {
                // The other rows clear the label, so a recycled view does not keep the letter
                // from the row it last showed.
                holder.sort_item_flag.setText(number.getSortLetters());
            } else {
                holder.sort_item_flag.setText("");
            }
            holder.item_text.setText(number.getBbsBean().getTitle());
            return convertView;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the character code of the first sort letter, for example 65 for "A", which
            // getPositionForSection compares against.
            return list.get(position).getSortLetters().charAt(0);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Scans rows in order and returns the first match, so lookups cost time linear in the
            // row count; upper-casing lets lowercase letters match.
            for (int i = 0; i < getCount(); i++) {
                char firstChar = list.get(i).getSortLetters()
                        .toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        private String getAlpha(String str) {

            String sortStr = str.trim().substring(0, 1).toUpperCase();
            if (sortStr.matches("[A-Z]")) {
                return sortStr;
            } else {
                return "#";
            }
        }

    }
}
