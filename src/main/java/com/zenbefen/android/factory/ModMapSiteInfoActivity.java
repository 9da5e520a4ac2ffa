/*
 * Shows one site's details from the SiteBean passed in the extras under "siteInfo". Its detail
 * JSON becomes "name: val" lines, and its link JSON becomes tappable option tiles. Address, hours
 * and phone rows are hidden when empty. The buttons post a navigation event and close, favour or
 * unfavour the site (a login is needed first), or share a PNG snapshot of the content layout
 * through a share activity found by name. A favour change updates the shown label and posts
 * "refreshStoreList", so the favourites list reloads.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.AutoItemLayout;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MapStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ReflectUtil;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModMapSiteInfoActivity extends ModWisdomMapBaseStyle1Activity {
    /**
     * Read in onCreate before initViews, which dereferences it throughout.
     */
    private SiteBean siteBean;
    /**
     * Kept as a field so the favour callback can change the label after the network reply.
     */
    private TextView tv_collect_count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_map_layout_address_info);
        // Must run before initViews; a missing extra leaves siteBean null and initViews fails on
        // first use.
        siteBean = (SiteBean) bundle.getSerializable("siteInfo");
        initViews();
    }

    private void initViews() {
        initBaseViews();
        TextView mod_map_tv_site_detail = findViewById(R.id.mod_map_tv_site_detail);
        final AutoItemLayout al_site_more_operation = findViewById(R.id.al_site_more_operation);
        String detailMsg = siteBean.getDetail();
        StringBuilder detailSb = new StringBuilder();
        try{
            // Expects an array of {name, val} objects; [{"name":"Parking","val":"Yes"}] becomes
            // "Parking: Yes\n". A bad element is skipped by the inner catch, while a detail that
            // isn't a JSON array leaves the text empty.
            JSONArray msgArray = new JSONArray(detailMsg);
            for(int i = 0; i< msgArray.length(); i++){
                try{
                    JSONObject msgObject = msgArray.getJSONObject(i);
                    String key = msgObject.optString("name");
                    String val = msgObject.optString("val");
                    detailSb.append(key).append(": ").append(val).append("\n");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            LogUtil.e("hoge","convert failed:"+e);
        }

        String operation = siteBean.getLink();
        StringBuilder operationSb = new StringBuilder();
        try{
            // Expects an array of {name, image, url} objects; each one becomes a tile with a 24dp
            // icon, and the tile opens its url when tapped.
            JSONArray operationArray = new JSONArray(operation);
            for(int i = 0; i< operationArray.length(); i++){
                try{
                    JSONObject operationObject = operationArray.getJSONObject(i);
                    String name = operationObject.optString("name");
                    String image = operationObject.optString("image");
                    String url = operationObject.optString("url");
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_enterprise_option, null);
                    ImageView map_iv_site_icon = contentView.findViewById(R.id.map_iv_site_icon);
                    ImageLoaderUtil.loadingImg(mContext,image,map_iv_site_icon, Util.dip2px(24),Util.dip2px(24));
                    TextView siteNameView = contentView.findViewById(R.id.tv_common_use_site_name);
                    siteNameView.setText(name);
                    siteNameView.setTextColor(0xff333333);
                    siteNameView.setTextSize(12);
                    contentView.setOnClickListener(new OnClickEffectiveListener() {
                        @Override
                        public void onClickEffective(View v) {
                            Go2Util.goTo(mContext,"",url,"",null);
                        }
                    });
                    al_site_more_operation.addView(contentView);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            LogUtil.e("hoge","convert failed:"+e);
        }
        // An empty builder means no usable detail entries, so the whole detail row is hidden.
        if(TextUtils.isEmpty(detailSb.toString())){
            mod_map_tv_site_detail.setVisibility(View.GONE);
        }else{
            mod_map_tv_site_detail.setText(detailSb.toString());
            mod_map_tv_site_detail.setVisibility(View.VISIBLE);
        }
        tv_collect_count = findViewById(R.id.tv_collect_count);
        // The initial label comes from FavorSiteUtil's view of the site; after that, favourSite
        // keeps it current.
        if (FavorSiteUtil.isFavored(siteBean)) {
            tv_collect_count.setText("已收藏 ");
        } else {
            tv_collect_count.setText("收藏 ");
        }
        TextView mod_map_tv_site_name = findViewById(R.id.mod_map_tv_site_name);
        mod_map_tv_site_name.setText(siteBean.getSiteName());
        TextView mod_map_tv_site_address = findViewById(R.id.mod_map_tv_site_address);
        // The address, hours and phone rows each hide when their value is empty, and otherwise get
        // a prefixed label.
        if(TextUtils.isEmpty(siteBean.getSiteAddress())){
            mod_map_tv_site_address.setVisibility(View.GONE);
        }else{
            mod_map_tv_site_address.setText("地址："+siteBean.getSiteAddress());
        }
        TextView mod_map_tv_business_time = findViewById(R.id.mod_map_tv_business_time);
        if(TextUtils.isEmpty(siteBean.getBusinessHours())){
            mod_map_tv_business_time.setVisibility(View.GONE);
        }else{
            mod_map_tv_business_time.setText("营业时间："+siteBean.getBusinessHours());
        }
        TextView mod_map_tv_contact_number = findViewById(R.id.mod_map_tv_contact_number);
        if(TextUtils.isEmpty(siteBean.getSiteContactNumber())){
            mod_map_tv_contact_number.setVisibility(View.GONE);
        }else{
            mod_map_tv_contact_number.setText("联系电话："+siteBean.getSiteContactNumber());
        }
        TextView mod_map_tv_site_distance = findViewById(R.id.mod_map_tv_site_distance);
        mod_map_tv_site_distance.setText("距您当前位置："+MapStyle1Util.getShowDistance(siteBean.getDistance()));
        findViewById(R.id.mod_map_rl_go_here).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Hands the site to whoever listens on sign for "showNavigationPage", then closes
                // this screen.
                EventUtil.getInstance().post(sign, "showNavigationPage", siteBean);
                finish();
            }
        });

        findViewById(R.id.mod_map_rl_collect).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                LogUtil.e("hoge","收藏该地点");
                if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
                    // The login listener does nothing, so after logging in the user has to tap
                    // collect again.
                    LoginUtil.getInstance(mContext).goLogin(sign, ModMapSiteInfoActivity.class.getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {

                        }
                    });
                }else{
                    // A site without an id can't be sent to the favourite API, so a toast explains
                    // that instead.
                    if(TextUtils.isEmpty(siteBean.getId())){
                        ToastUtil.showToast(mContext,"暂不支持收藏该地点");
                    }else{
                        favourSite(siteBean);
                    }
                }
            }
        });

        findViewById(R.id.mod_map_rl_share).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                View contentLayout = findViewById(R.id.ll_site_info_content);
                setDataToView(contentLayout);
            }
        });
    }
    /**
     * Draws the view into an ARGB_8888 bitmap of its current size on a background thread and
     * encodes it as PNG. The quality argument is ignored for PNG. The bytes go to goShareActivity
     * back on the UI thread. A view of zero width or height makes createBitmap throw, which lands
     * in the catch.
     */
    private void setDataToView(final View contentLayout) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap b = Bitmap.createBitmap(contentLayout.getWidth(), contentLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    contentLayout.draw(c);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    final byte[] bitmapByte = baos.toByteArray();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goShareActivity(bitmapByte);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mActivity, getString(com.zenbefen.android.factory.compshare.R.string.picture_generate_fail));
                }
            }
        }).start();
    }

    private void goShareActivity(byte[] bitmap) {
        try {
            // The share screen is resolved by name through reflection, so a failure to find or
            // start it is only printed.
            Class compShareStyle8Class = ReflectUtil.getClass(Go2Util.getActivityName("CompShareStyle8"));
            Intent intent = new Intent(this, compShareStyle8Class);
            // Reuses the inherited bundle when present, so its existing extras travel with the
            // bitmap and flags.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putByteArray("bitmap", bitmap);
            bundle.putBoolean("showPoster", false);
            bundle.putBoolean("showCopyLink", false);
            bundle.putString("wx_share_is_bitmap","1");
            bundle.putString("sign", sign);
            intent.putExtra("extra", bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply's isFavoured gives the site's new state, and the local count moves by one to
     * match, so "12" becomes "13" on favouring. The count must parse as an integer after trimming,
     * or parseInt throws.
     */
    private void favourSite(final SiteBean siteBean) {
        FavorSiteUtil.favorActionNet(mContext, sign, api_data, siteBean, new FavorSiteUtil.OnFavorAction() {
            @Override
            public void onSuccess(SiteBean clickedSite) {
                if (clickedSite.isFavoured()) {
                    siteBean.setFavoured(true);
                    siteBean.setFavourCount((Integer.parseInt(siteBean.getFavourCount().trim()) + 1) + "");
                    tv_collect_count.setText("已收藏");
                } else {
                    siteBean.setFavoured(false);
                    siteBean.setFavourCount((Integer.parseInt(siteBean.getFavourCount().trim()) - 1) + "");
                    tv_collect_count.setText("收藏");
                }
                // Makes the favourites list, which listens for this action, fetch again.
                EventUtil.getInstance().post(sign, "refreshStoreList", siteBean);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setDividerVisible(true);
        actionBar.setTitle("位置详情");
    }
}
