/*
 * Runs the membership tab, which shows one of three panels: a login prompt, the member's
 * application details with its review state, or an application form. onCreateView inflates once,
 * registers ReportLoginForAddReceiveBroadCast and calls checkMember. checkMember either shows the
 * prompt or sends the member's uuid to MemberInfoCallback. refreshView picks a panel from
 * applyStatus. In the form, typing in the company field goes through CompanyTextWatcher,
 * searchCompany looks up matching companies, and the apply button runs submitForm, which checks
 * the four fields before submitApply posts them.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;

import java.util.ArrayList;

public class TradeUnionsMemberFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView nameText;
    private TextView companyText;
    private TextView identifyText;
    private TextView phoneText;
    private EditText nameEdit;
    AutoCompleteTextView companyEdit;
    private EditText identifyEdit;
    private EditText phoneEdit;
    Context context;
    private Button applyButton;
    private Button applyStateButton;
    private String name;
    private String company;
    private String identifyNumber;
    private String phone;
    /**
     * Values shown by showApplyInfo. They are kept apart from name, company, identifyNumber and
     * phone, which hold the form input read by submitForm.
     */
    String shownName;
    String shownCompany;
    String shownIdentify;
    String shownPhone;
    /**
     * Read by refreshView: "-1" or "-2" shows the form, "0" (in review) or "1" (member) shows the
     * info panel, and any other value changes no panel. It must be non-null when refreshView runs.
     */
    String applyStatus;
    private RelativeLayout loginPromptLayout;
    private LinearLayout formLayout;
    private LinearLayout infoLayout;
    /**
     * Suggestion list for the company field. It is replaced by a new empty list each time
     * refreshView shows the form.
     */
    ArrayList companyList;
    ArrayAdapter adapter;
    private ReportLoginForAddReceiveBroadCast loginReceiver;
    Member member;
    /**
     * Copied from member in checkMember. Both fetchMemberInfo and submitApply send it, so they
     * rely on checkMember having found a member.
     */
    private String uuid;

    /**
     * 显示个人信息
     *
     * @param applyStatus
     */
    final void showMemberInfo(String applyStatus) {
        // Looks up its own views, so it works even if refreshView never ran. It shows the form
        // values, not the shown values. A status other than "0" or "1" leaves the button text
        // unchanged.
        formLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        loginPromptLayout.setVisibility(View.GONE);
        nameText = (TextView) rootView.findViewById(R.id.trade_unions_member_name_txt);
        companyText = (TextView) rootView.findViewById(R.id.trade_unions_member_company_txt);
        identifyText = (TextView) rootView.findViewById(R.id.trade_unions_member_identify_txt);
        phoneText = (TextView) rootView.findViewById(R.id.trade_unions_member_phonenum_txt);
        applyStateButton = (Button) rootView.findViewById(R.id.trade_unions_member_apply_btn1);
        nameText.setText(name);
        companyText.setText(company);
        identifyText.setText(identifyNumber);
        phoneText.setText(phone);
        if (applyStatus.equals("0")) {
            applyStateButton.setText(context.getResources().getString(R.string.apply_member_in_the_review));
        } else if (applyStatus.equals("1")) {
            applyStateButton.setText(context.getResources().getString(R.string.apply_member_become_member));
        }
    }

    /**
     * 是否是会员
     */
    final void checkMember() {
        // Called from onCreateView and from the login receiver. With no member it only swaps the
        // panels; otherwise it leaves the panels as they are and only sends the member info
        // request.
        if (member == null) {
            // 未登陆
            formLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            loginPromptLayout.setVisibility(View.VISIBLE);
            TextView loginButton = (TextView) rootView.findViewById(R.id.report_login_textview);
            // setOnClickListener replaces any earlier listener, so repeated calls without a member
            // still leave just one.
            loginButton.setOnClickListener(new LoginPromptListener(this));
        } else {
            // 登陆
            uuid = member.getUuid();
            // 获取会员信息
            fetchMemberInfo();
        }
    }

    /**
     * 搜索公司
     *
     * @param companyName
     */
    final void searchCompany(String companyName) {
        // The typed name is sent with a page size, and this fragment is passed to
        // CompanySearchCallback.
        RequestParams params = new RequestParams();
        params.put("companyName", companyName);
        params.put("ps", "100");// 分页条数
        HttpRequester.requestWithParams(ApiUrls.COMPANY_SEARCH_URL, params, new CompanySearchCallback(this));
    }

    final void refreshView() {
        // Example: "-2" shows the form, "1" shows the info panel with the become-member text, and
        // "3" matches neither inner case, so nothing changes.
        if (!applyStatus.equals("-1") && !applyStatus.equals("-2")) {
            if (applyStatus.equals("0") || applyStatus.equals("1")) {
                formLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                loginPromptLayout.setVisibility(View.GONE);
                nameText = (TextView) rootView.findViewById(R.id.trade_unions_member_name_txt);
                companyText = (TextView) rootView.findViewById(R.id.trade_unions_member_company_txt);
                identifyText = (TextView) rootView.findViewById(R.id.trade_unions_member_identify_txt);
                phoneText = (TextView) rootView.findViewById(R.id.trade_unions_member_phonenum_txt);
                applyStateButton = (Button) rootView.findViewById(R.id.trade_unions_member_apply_btn1);
                showApplyInfo();
            }
        } else {
            formLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            loginPromptLayout.setVisibility(View.GONE);

            nameEdit = (EditText) rootView.findViewById(R.id.trade_unions_member_name_edt);
            companyEdit = (AutoCompleteTextView) rootView.findViewById(R.id.trade_unions_member_company_edt);
            identifyEdit = (EditText) rootView.findViewById(R.id.trade_unions_member_identify_edt);
            phoneEdit = (EditText) rootView.findViewById(R.id.trade_unions_member_phonenum_edt);
            applyButton = (Button) rootView.findViewById(R.id.trade_unions_member_apply_btn);
            applyButton.setOnClickListener(this);
            // 提示内容
            companyList = new ArrayList<String>();
            companyEdit.addTextChangedListener(new CompanyTextWatcher(this));
        }
    }

    /**
     * 显示申请信息
     */
    private void showApplyInfo() {

        // Shows the shown values, unlike showMemberInfo, which shows the form fields.
        nameText.setText(shownName);
        companyText.setText(shownCompany);
        identifyText.setText(shownIdentify);
        phoneText.setText(shownPhone);

        if (applyStatus.equals("0")) {
            applyStateButton.setText(context.getResources().getString(R.string.apply_member_in_the_review));
        } else if (applyStatus.equals("1")) {
            applyStateButton.setText(context.getResources().getString(R.string.apply_member_become_member));
        }
    }

    /**
     * 获取会员信息
     */
    private void fetchMemberInfo() {
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        HttpRequester.requestWithParams(ApiUrls.MEMBER_INFO_URL, params, new MemberInfoCallback(this));
    }

    /**
     * 申请加入会员
     */
    private void submitApply() {
        // Sends the trimmed values captured by submitForm, together with the uuid set in
        // checkMember.
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        params.put("name", name);
        params.put("company", company);
        params.put("idNumber", identifyNumber);
        params.put("phone", phone);
        HttpRequester.requestWithParams(ApiUrls.MEMBER_APPLY_URL, params, new MemberApplyCallback(this));
    }

    /***
     * @methodsName: submitForm
     */
    public void submitForm() {
        name = nameEdit.getText().toString().trim();
        company = companyEdit.getText().toString().trim();
        identifyNumber = identifyEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        // All four fields must be non-empty after trimming. For example, a phone of three spaces
        // trims to "", so a toast is shown and no request is sent. No format is checked.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(company) || TextUtils.isEmpty(identifyNumber)
                || TextUtils.isEmpty(phone)) {
            Toast.makeText(context, context.getResources().getString(R.string.information_not_complete_tip),
                    Toast.LENGTH_LONG).show();
        } else {
            submitApply();
        }
    }

    @Override
    public void onClick(View v) {
        // This fragment is the listener only for the apply button; any other id does nothing.
        if (v.getId() == R.id.trade_unions_member_apply_btn) {
            submitForm();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls. So the receiver is registered and
        // checkMember runs only on the first call, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trade_unions_member, container, false);
            // The host activity. It is used to register the receiver here and to unregister it in
            // onDestroy.
            context = getActivity();
            // 注册登陆成功广播
            loginReceiver = new ReportLoginForAddReceiveBroadCast(this);
            IntentFilter filter = new IntentFilter("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
            context.registerReceiver(loginReceiver, filter);

            loginPromptLayout = (RelativeLayout) rootView.findViewById(R.id.report_viewAfterLanding_rl);
            formLayout = (LinearLayout) rootView.findViewById(R.id.trade_unions_member_linearlayout);
            infoLayout = (LinearLayout) rootView.findViewById(R.id.trade_unions_member_linearlayout1);
            // 从全局map中读取会员信息
            member = (Member) ObjectCache.getInstance().get("Member");
            checkMember();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters on the same context that registered the receiver in onCreateView.
        context.unregisterReceiver(loginReceiver);
        super.onDestroy();
    }
}
