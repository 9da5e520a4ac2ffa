/*
 * Builds a screen that reads the device's phone contacts and asks a server which of them match
 * users, then shows the results as an alphabetical list with letter headers, a letter side bar and
 * a name search. Tapping the upload text requires a logged-in user and the READ_CONTACTS
 * permission before getData runs. getData sends the numbers in batches, and the handler collects
 * each batch reply until the list is complete. After that, sortData, addTag and getTagArray
 * prepare the adapter rows and side-bar letters. Search rebuilds the shown list from
 * tempAddressBookMemberList, so that list must stay unfiltered.
 */
package com.zenbefen.android.factory;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.compcontact.ContactJsonUtil;
import com.zenbefen.android.factory.compcontact.R;
import com.zenbefen.android.factory.compcontact.adapter.AddressBookSortAdapter;
import com.zenbefen.android.factory.compcontact.bean.AddressBookMember;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.pictureedit.SideBarView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.PinyinUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModUserCenterStyle19AddressBookActivity extends BaseSimpleActivity {

    /**
     * Adds the screen's fixed title on top of the base action bar set up by the superclass.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("通讯录好友");

    }

    private View contentView;
    private EditText search_edittext;
    private TextView tv_upload_address_book;
    private View search_cancel;
    private RecyclerView rv_contact_list;
    private RelativeLayout rl_init_view;
    private RelativeLayout rl_contact_list;
    private AddressBookSortAdapter addressBookAdapter;
    private SideBarView sbv_content_list;

    /**
     * Most phone numbers sent in one POST; getData cuts the contact list into slices of this size.
     */
    private static final int requestPagination = 20;

    //存储后台数据，用来处理搜索获取原始数据。
    private List<AddressBookMember> tempAddressBookMemberList = new ArrayList<>();
    /**
     * Holds the raw contacts read from the phone until every batch has been answered. From then on
     * it holds the displayed rows, including the header rows that addTag inserts.
     */
    private List<AddressBookMember> addressBookMemberList ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //最外层带搜索框的布局
        if (contentView == null) {
            // Inflated only while contentView is still null, so an existing view is reused.
            contentView = mLayoutInflater.inflate(R.layout.activity_contact_address_book, null);
        }

        setContentView(contentView);
        initBaseViews();
        initView();
    }


    private void initView() {


        rl_init_view = (RelativeLayout) findViewById(R.id.rl_init_view);
        rl_contact_list = ((RelativeLayout) (findViewById(R.id.rl_contact_list)));
        rv_contact_list = (RecyclerView) findViewById(R.id.rv_contact_list);

        sbv_content_list = findViewById(R.id.sbv_content);
        // The side bar reports a letter, and the list scrolls so the matching header row is at the
        // top. getTagPosition returns 0 when there is no such header, so an unknown letter scrolls
        // to the start.
        sbv_content_list.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv_contact_list.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(getTagPosition(letter), 0);
            }
        });
        tv_upload_address_book = findViewById(R.id.tv_upload_address_book);
        // A logged-out user is sent to login first, and the permission request continues only from
        // the login success callback.
        tv_upload_address_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberManager.isUserLogin()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.contact_login_first), 0);
                    //跳转到登录页面
                    LoginUtil.getInstance(mContext).goLogin(sign, "login", new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            requestNeedPermission();


                        }
                    });
                } else {
                    requestNeedPermission();
                }

            }
        });


        //        搜索框
        search_edittext = (EditText) findViewById(R.id.contact_search_edittext);
        search_cancel = findViewById(R.id.contact_search_cancel);

        search_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSearchEditTexFocus(true);
            }
        });

        //监听按下软键盘上的搜索键
        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // actionId is checked first, so the key event is read only when the action is not
                // the IME search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {


                    String keyword = search_edittext.getText().toString();
                    resetTempData(keyword);
                    setSearchEditTexFocus(false);
                    return true;
                }
                return false;
            }
        });
        //搜索框text监听，更新删除按钮状态
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is hidden, not removed, while the text is empty, so the layout
                // keeps its space.
                Util.setVisibility(search_cancel, search_edittext.getText().toString().length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Clearing passes a null keyword, which resetTempData treats like an empty one and
        // restores the full tagged list.
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearchEditText();
                resetTempData(null);
            }
        });

    }

    //tempAddressBookMemberList 用来存储请求后的数据，不做改动；过滤后的数据直接放入 addressBookMemberList。
    //数据处理规则：如果搜索后，需要去掉 tag，单独显示数据。并设置标记 setShowTag() 为 false，去掉 tag 标签的显示
    private void resetTempData(String keyword) {

        // The adapter exists only after all server results have arrived, so searching before that
        // does nothing.
        if (addressBookAdapter == null) {
            return;
        }

        // The list is refilled from tempAddressBookMemberList on every call, so earlier header
        // rows and filtered results are discarded. The match is a case-sensitive substring test on
        // the member name.
        addressBookMemberList.clear();
        if (TextUtils.isEmpty(keyword)) {
            //还原搜索前的tag显示模式
            for (AddressBookMember addressBookMember : tempAddressBookMemberList) {
                addressBookMemberList.add(addressBookMember);
            }
            addressBookAdapter.setShowTag(true);
        } else {
            //搜索后，去掉tag 列表
            addressBookAdapter.setShowTag(false);
            for (AddressBookMember addressBookMember : tempAddressBookMemberList) {
                if (addressBookMember.getMemberName().contains(keyword)) {
                    addressBookMemberList.add(addressBookMember);
                }
            }

        }
        // Filtered results are re-sorted and tagged the same way as the full list; only the
        // adapter's showTag flag differs between the two modes.
        sortData(addressBookMemberList);
        //按 a-z 排序，然后 addTag() 方法会处理 tag
        addressBookMemberList = addTag(addressBookMemberList);
        addressBookAdapter.setNewData(addressBookMemberList);
        sbv_content_list.setPaddingVertical(Util.dip2px(10));
        sbv_content_list.updateData(getTagArray(addressBookMemberList));
        //  如果过滤后是空数据,隐藏掉sortBar view ;
        if (addressBookMemberList.isEmpty()) {
            // INVISIBLE keeps the side bar's space in the layout when no row matches the keyword.
            sbv_content_list.setVisibility(View.INVISIBLE);
        } else {
            sbv_content_list.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Empties the field, which also hides the clear button through the text watcher, then drops
     * focus and the keyboard.
     */
    private void clearSearchEditText() {
        search_edittext.setText("");
        setSearchEditTexFocus(false);
    }

    /**
     * Only the cursor and the soft keyboard are toggled; the view's focus state itself is not
     * changed.
     */
    private void setSearchEditTexFocus(boolean hasFocus) {

        search_edittext.setCursorVisible(hasFocus);

        if (hasFocus) {
            Util.showSoftInput(search_edittext);
        } else {
            Util.hideSoftInput(search_edittext);
        }

    }

    // 根据index比对数据列表，点击时查找相同标题的列表index
    private int getTagPosition(String tag) {

        // Only header rows (type 1) whose name equals the letter count; the first match wins. For
        // example, side-bar letter "B" returns the index of the "B" header row.
        for (AddressBookMember addressBookMember : addressBookMemberList) {
            // 类型 1 为标题行
            if (addressBookMember.getMemberType() == 1
                    && Objects.equals(addressBookMember.getMemberName(),
                    tag)) {

                return addressBookMemberList.indexOf(addressBookMember);
            }
        }

        return 0;
    }

    private void requestNeedPermission() {
        // When the permission is granted, getData runs. When it is denied, a dialog about reading
        // contacts is shown instead.
        requestPermission(16, new String[]{Manifest.permission.READ_CONTACTS}, new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                getData();
            }

            @Override
            public void permissionsDenied() {
                LogUtil.e("hoge", "权限拒绝");
                DialogUtil.showReadContactPermissionDeniedDialog(mContext);
            }
        });

    }

    /**
     * The init view is hidden and the request layout shown before reading contacts; an empty phone
     * book hides the request layout again and sends nothing.
     */
    private void getData() {
        rl_init_view.setVisibility(View.GONE);
        if (mRequestLayout != null) {
            mRequestLayout.setVisibility(View.VISIBLE);
        }
        //初始化数据
        addressBookMemberList = getAllContacts(mContext);

        if (addressBookMemberList.size() == 0) {
            //没有联系人
            mRequestLayout.setVisibility(View.GONE);
            return;
        }


        List<HashMap<String, Object>> paramsList = new ArrayList<>();

        // The content type is appended as an extra query parameter on the URL returned for
        // module_data.
        String url = ConfigureUtils.getUrl(module_data, "api/contacts_check_mail_list") + "&Content-Type=application/x-www-form-urlencoded";

        // The loop moves i by a full page or by the remainder. With 45 contacts it sends slices
        // 0–20 and 20–40, then 40–45, giving three parameter maps.
        for (int i = 0; i < addressBookMemberList.size(); ) {
            HashMap<String, Object> postParams = new HashMap<>();
            int subLastIndex = addressBookMemberList.size() - i;
            // The remainder branch takes exactly the rest of the list, so the last slice never
            // goes past the end.
            if (subLastIndex < requestPagination) {
                postParams.put("mail_list", Arrays.toString(getPhoneNumberArray(addressBookMemberList.subList(i, i + subLastIndex))));
                i = i + subLastIndex;

            } else {
                postParams.put("mail_list", Arrays.toString(getPhoneNumberArray(addressBookMemberList.subList(i, i + requestPagination))));
                i += requestPagination;
            }
            paramsList.add(postParams);

        }

        // All batches go to handler with what = 0; the handler decides when every reply has
        // arrived.
        loadDataPost(url, handler, 0, paramsList);
    }

    /**
     * 从联系人信息中获取获取电话号码
     */
    private String[] getPhoneNumberArray(List<AddressBookMember> addressBookMemberList) {
        // Numbers are kept in list order, so each batch string, made by Arrays.toString, follows
        // the order of the sublist it came from.
        List<String> phoneList = new ArrayList<>();
        for (AddressBookMember addressBookMember : addressBookMemberList) {
            phoneList.add(addressBookMember.getPhoneNumber());
        }
        return phoneList.toArray(new String[0]);
    }


    /***
     * 获取联系人信息
     */

    public ArrayList<AddressBookMember> getAllContacts(Context context) {

        Cursor phoneContactsCursor = null;
        ArrayList<AddressBookMember> contacts = new ArrayList<>();
        try {
            // Queries every phone data row with all columns, so one contact with several numbers
            // yields several rows.
            phoneContactsCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            while (phoneContactsCursor.moveToNext()) {
                //取得联系人电话号码
                String phoneNumber = phoneContactsCursor.getString(phoneContactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                // Rows with an empty number are skipped before any normalization.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    AddressBookMember addressBookMember = new AddressBookMember();
                    // Removes hyphens, slashes, spaces, a literal "+86" and any remaining
                    // whitespace. For example, "+86 139-1234-5678" becomes "13912345678", which is
                    // kept.
                    String validPhoneNumber = phoneNumber.replaceAll("-", "").replaceAll("/+", "").replaceAll(" ", "")
                            .replace("+86", "").replaceAll("\\s*", "");
                    // 只保留不以0开头的11位号码，并去掉重复号码

                    if (validPhoneNumber.charAt(0) != '0' && validPhoneNumber.toCharArray().length == 11 && !isExistPhoneNumber(contacts, validPhoneNumber)) {
                        // Only 11-character numbers that do not start with '0' and are not already
                        // collected are kept, so for duplicates the first row's display name wins.
                        addressBookMember.setPhoneNumber(validPhoneNumber);
                        contacts.add(addressBookMember);
                        String phoneName = phoneContactsCursor.getString(phoneContactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        addressBookMember.setMemberName(phoneName);
                    }
                }


            }
        } catch (Exception e) {
            // An exception anywhere in the loop, such as charAt on a number that normalizes to an
            // empty string, ends the scan. The contacts collected so far are still returned, and
            // the cursor is closed in finally.
            e.printStackTrace();
        } finally {
            if (phoneContactsCursor != null) {
                phoneContactsCursor.close();
            }
        }

        return contacts;
    }

    /**
     * Linear scan over the collected contacts, so deduplication costs grow with the square of the
     * number of rows.
     */
    private boolean isExistPhoneNumber(ArrayList<AddressBookMember> addressBookMemberList, String phoneNumber) {
        boolean b = false;
        for (AddressBookMember addressBookMember : addressBookMemberList) {
            //如果有重复，b设置为true
            if (phoneNumber.equals(addressBookMember.getPhoneNumber())) {
                b = true;
                break;//跳出当前循环
            }
        }
        return b;
    }

    /**
     * Built as a field, so it uses the looper of the thread that constructs the activity. Replies
     * from loadDataPost arrive here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 0) {

                // The reply text is parsed against the raw contact list; the parsed members for
                // each batch are appended to tempAddressBookMemberList.
                List<AddressBookMember> dateList = ContactJsonUtil.getAddressBookMemerNetData(msg.obj.toString(), addressBookMemberList);

                tempAddressBookMemberList.addAll(dateList);
                // The list is built only once the parsed count reaches the number of contacts read
                // from the phone. A smaller total leaves the screen without a list.
                if (tempAddressBookMemberList.size() >= addressBookMemberList.size()) {

                    // From here the two fields briefly share one list. sortData reorders
                    // tempAddressBookMemberList in place, and addTag then gives
                    // addressBookMemberList a new list with header rows.
                    addressBookMemberList = tempAddressBookMemberList;
                    sortData(addressBookMemberList);
                    addressBookMemberList = addTag(addressBookMemberList);
                    rl_contact_list.setVisibility(View.VISIBLE);

                    // The adapter, layout manager and empty view are created only here, which is
                    // why resetTempData returns early before this point.
                    addressBookAdapter = new AddressBookSortAdapter(mContext, addressBookMemberList, module_data);
                    rv_contact_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                    rv_contact_list.setAdapter(addressBookAdapter);
                    sbv_content_list.setSingleTextSize(15);
                    View emptyView = View.inflate(mContext, R.layout.contact_no_data_view, null);
                    addressBookAdapter.setEmptyView(emptyView);
                    sbv_content_list.setPaddingVertical(Util.dip2px(10));
                    sbv_content_list.updateData(getTagArray(addressBookMemberList));
                }


            }


            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    //是否已添加 # 标签
    private boolean hasSetSpecialTag = false;

    //获取用于显示#tag 的数据 需要在 sortData 已经排好序。
    private String[] getTagArray(List<AddressBookMember> addressBookMemberList) {

        // Collects the first character of each header row in list order, which gives the side bar
        // the same order as the sorted list.
        ArrayList<String> listTemp = new ArrayList<>();
        for (AddressBookMember addressBookMember : addressBookMemberList) {
            if (addressBookMember.getMemberType() == 1) {
                listTemp.add(String.valueOf(getFirstChar(addressBookMember)));
            }
        }
        return listTemp.toArray(new String[0]);
    }

    //数据添加Tag
    private List<AddressBookMember> addTag(List<AddressBookMember> contacts) {
        // Reset on each call, so each tagging pass adds at most one "#" header.
        hasSetSpecialTag = false;
        if (contacts.size() > 0) {
            // Starts from the first contact's initial, so the first member does not trigger a
            // second header after the one added for index 0.
            char letter = '#';
            try {
                letter = getFirstChar(contacts.get(0));
            } catch (Exception e) {
            }
            List<AddressBookMember> newContacts = new ArrayList<>();
            for (AddressBookMember addressBookMember : contacts) {
                // The first member always gets a header with its own initial, even if that initial
                // is a digit or symbol.
                if (contacts.indexOf(addressBookMember) == 0) {
                    AddressBookMember temp = new AddressBookMember();
                    temp.setMemberType(1);
                    temp.setMemberName(String.valueOf(getFirstChar(addressBookMember)));
                    newContacts.add(temp);
                } else {
                    // A header is added only when the initial differs from the previous member's.
                    // Chars are compared exactly, so 'a' and 'A' give separate headers.
                    char nextLetterChar = getFirstChar(addressBookMember);
                    if (nextLetterChar != letter) {
                        // Digits and symbols share the "#" header. Sorted as "Ann, Bob, 1x, #y",
                        // this yields header A, Ann, header B, Bob, header #, 1x, then #y with no
                        // new header.
                        if (isIntegerChar(String.valueOf(nextLetterChar)) || isSpecialChar(String.valueOf(nextLetterChar))) {
                            AddressBookMember temp = new AddressBookMember();
                            temp.setMemberName(String.valueOf(getFirstChar(addressBookMember)));
                            // Digits and special characters share one "#" header. Once
                            // hasSetSpecialTag is true, no further "#" header is added in this
                            // addTag call.
                            if (!hasSetSpecialTag) {
                                temp.setMemberType(1);
                                temp.setMemberName("#");
                                newContacts.add(temp);
                                hasSetSpecialTag = true;
                            }
                        } else {
                            AddressBookMember temp = new AddressBookMember();
                            temp.setMemberType(1);
                            temp.setMemberName(String.valueOf(getFirstChar(addressBookMember)));
                            newContacts.add(temp);
                        }
                        // Updated even when no "#" header was added, so later symbol initials are
                        // compared against the latest one.
                        letter = nextLetterChar;
                    }
                }
                // Every original member is added after any header it triggered, so member order
                // matches the sorted input.
                newContacts.add(addressBookMember);
            }
            return newContacts;
        } else {
            // An empty input is returned as the same list object, not a copy.
            return contacts;
        }
    }

    //提取名字首字的拼音首字母，名字为空时用#代替。
    private char getFirstChar(AddressBookMember addressBookMember) {

        //名字为空
        if (addressBookMember.getMemberName().isEmpty()) {
            // '#' is matched by isSpecialChar, so contacts with empty names are sorted to the end
            // and fall under the "#" header.
            return '#';
        }

        //将汉字转换为全拼
        String pinyin = PinyinUtils.ccs2Pinyin(addressBookMember.getMemberName().substring(0, 1));
        //提取首字母
        char firstChar = pinyin.charAt(0);

        // Only the first character of the name is converted, and the first character of that
        // pinyin string is used as the sort and header key.
        return firstChar;


    }

    //排序
    private void sortData(List<AddressBookMember> contacts) {

        //将非法字符的数据剔除，统一加到最末尾
        List<AddressBookMember> illegalCharList = sortIllegalChar(contacts);

        // Contacts are compared only by their one-character initial, so names with the same
        // initial can end up in any order within their group.
        final Collator instance = Collator.getInstance(Locale.ENGLISH);
        //根据a-z进行排序源数据
        Collections.sort(contacts, (o1, o2) -> {
            try {
                // Any exception while comparing is logged, and the pair is reported as "less
                // than".
                return instance.compare(String.valueOf(getFirstChar(o1)), String.valueOf(getFirstChar(o2)));
            } catch (Exception e) {
                LogUtil.e("hoge", "排序问题：" + e + " e1:" + o1.getMemberName());
            }

            return -1;
        });

        // Digit and symbol contacts are sorted separately with the same comparator and kept apart
        // from the letters.
        Collections.sort(illegalCharList, (o1, o2) -> {
            try {
                return instance.compare(String.valueOf(getFirstChar(o1)), String.valueOf(getFirstChar(o2)));
            } catch (Exception e) {
                LogUtil.e("hoge", "排序问题：" + e + " e1:" + o1.getMemberName());
            }
            return -1;
        });

        // Appends the removed contacts after the sorted letter contacts, which is the order addTag
        // relies on to put "#" last.
        contacts.addAll(illegalCharList);


    }

    //将首字母为特殊字符或数字的联系人挑出来
    private List<AddressBookMember> sortIllegalChar(List<AddressBookMember> contacts) {

        // Each contact's initial is computed twice per check, once for each test.
        List<AddressBookMember> illegalList = new ArrayList<>();
        // 找出非法字符的数据
        for (AddressBookMember contact : contacts) {
            // Contacts whose initial is a listed symbol or a digit, or whose name is empty, are
            // collected here.
            if (isSpecialChar(String.valueOf(getFirstChar(contact))) || isIntegerChar(String.valueOf(getFirstChar(contact)))) {
                illegalList.add(contact);
            }
        }

        //将非法字符的数据统一剔除，并加到最末尾
        contacts.removeAll(illegalList);
        // The removal from contacts happens in place, so the caller's list no longer holds these
        // members.
        return illegalList;
    }

    /**
     * 判断是否是特殊字符
     */
    public static boolean isSpecialChar(String string) {
        // Lists ASCII and full-width punctuation plus newline, carriage return and tab; '#' is in
        // the set.
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(string);
        // find() matches anywhere in the string, so one listed character is enough.
        return matcher.find();
    }

    /**
     * 判断字符串是否是数字
     */
    public static boolean isIntegerChar(String s) {
        // Matches an optional leading sign followed by zero or more digits, so "7", "-", "+" and
        // "" all match.
        String regex = "^[-\\+]?[\\d]*$";
        return Pattern.compile(regex).matcher(s).matches();
    }

    /**
     * Adds nothing to the base class handling; the permission result reaches the callback passed
     * in requestNeedPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


}
