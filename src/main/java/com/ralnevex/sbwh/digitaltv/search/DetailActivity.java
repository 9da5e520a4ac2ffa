/*
 * Looks up a digital TV viewer by card number. onCreate reads the "card" extra, binds the header,
 * the result text views and the detail layout, then calls requestDetail. requestDetail sends the
 * card together with the member id, app version name and platform to the detail API, and hands the
 * response to a DetailResponseCallback built with this activity.
 */
package com.ralnevex.sbwh.digitaltv.search;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.widget.PublicHead;
import com.loopj.android.http.RequestParams;

/**
 *收视人员查询
 */
public class DetailActivity extends Base {
    /**
     * Taken from the "card" intent extra in onCreate before requestDetail runs; it is null when
     * the extra is missing.
     */
    private String cardNumber;
    private PublicHead head;
    /**
     * These views have package visibility, so other classes in this package can reach them.
     */
    TextView smsIdView;
    TextView statusView;
    TextView userIdView;
    TextView userNameView;
    TextView prepayView;
    TextView outpayView;
    TextView resultView;
    LinearLayout detailLayout;

    public void requestDetail(){
        RequestParams params=new RequestParams();
        Member member = LiveHelper.getMember();
        // Starts empty, so a request without a member sends uid as an empty string; with a member,
        // the id is appended as text, for example id 42 gives "42".
        String uid = "";
        if(member != null){
            uid = uid+member.getId();
        }
        String version = AppDirUtils.getVersionName(this);
        params.put("uid",uid);
        params.put("version",version);
        params.put("platform","android");
        params.put("card",cardNumber);
        // The response goes to DetailResponseCallback, which is given this activity.
        HttpRequester.request(ApiUrls.DIGITALTV_DETAIL, params, new DetailResponseCallback(DetailActivity.this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardNumber = this.getIntent().getStringExtra("card");
        setContentView(R.layout.digitaltv_person_search_detail);
        head = (PublicHead)findViewById(R.id.digitaltv_person_search_detail_head_pb);
        statusView = (TextView)findViewById(R.id.digitaltv_person_search_detail_status_tv);
        smsIdView = (TextView)findViewById(R.id.digitaltv_person_search_detail_smsid_tv);
        userIdView = (TextView)findViewById(R.id.digitaltv_person_search_detail_userid_tv);
        userNameView = (TextView)findViewById(R.id.digitaltv_person_search_detail_username_tv);
        prepayView = (TextView)findViewById(R.id.digitaltv_person_search_detail_prepay_tv);
        outpayView = (TextView)findViewById(R.id.digitaltv_person_search_detail_outpay_tv);
        resultView = (TextView)findViewById(R.id.digitaltv_person_search_detail_result_tv);
        detailLayout = (LinearLayout)findViewById(R.id.digitaltv_person_search_detail_detail_pb);
        head.setTitle("查询结果");
        head.setButtonsVisible(false,false,true,false);
        head.setBackButtonClickListener(new DetailBackClickListener(DetailActivity.this));
        // Called last, after the card number is read and every view is bound.
        requestDetail();
    }
}
