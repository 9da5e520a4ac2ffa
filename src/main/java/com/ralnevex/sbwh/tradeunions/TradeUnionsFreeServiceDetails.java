/*
 * Shows the details of the prize picked by the "id" intent extra, and lets a logged-in member
 * exchange it. onCreate registers PrizeReceiver for the login broadcast and posts a detail
 * request, passing this activity to PrizeRecordCallback. showDetails expects status, winStatus,
 * amount and the text fields to be set before it runs. It then binds the views, renders the HTML
 * content, builds the popups and creates the ActivityDialog, which may fetch its own data. The
 * action button's ExchangeClickListener gets this activity, and exchange posts the prize id, the
 * member uuid and a card number.
 */
package com.ralnevex.sbwh.tradeunions;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.widget.ActivityDialog;
import com.ralnevex.sbwh.widget.PublicHead;

public class TradeUnionsFreeServiceDetails extends Activity {

    private PublicHead publicHead;
    private LayoutInflater inflater;
    /**
     * Read only while status is "1". "0" shows the get label and "1" the ernie label; any other
     * value leaves the button text as laid out.
     */
    String winStatus;
    /**
     * Must be non-null before bindViews runs, because it is compared with "1", "0" and "2" there.
     */
    String status;
    String extraInfo;
    private TextView oldPrizeView;
    private TextView getView;
    private TextView exchangedView;
    private TextView amountView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView titleView;
    private ImageView imageView;
    private WebView webView;
    String endTime;
    String startTime;
    String title;
    String content;
    String oldPrize;
    String currentPrize;
    /**
     * Boxed, so it can stay null. Null and positive counts keep the button clickable, while zero
     * or less shows the none label instead.
     */
    Integer amount;
    String imageUrl;
    String exchangedAmount;
    private PrizeReceiver receiver;
    private String prizeId;
    Member member;
    PopupWindow spinDialog;
    PopupWindow winDialog;
    ActivityDialog dialog;
    PopupWindow prizeDialog;

    Handler handler = new DetailsHandler(this);


    /**
     * 兑换
     *
     * @param cardNumber
     * @param button
     */
    final void exchange(String cardNumber, View button) {
        // The uuid comes from getUuid and is null when no member is cached. The button is passed
        // on to ExchangeCallback together with this activity.
        RequestParams params = new RequestParams();
        params.put("prizeId", prizeId);
        params.put("uuid", getUuid());
        params.put("cardNumber", cardNumber);
        HttpRequester.post(ApiUrls.EXCHANGE_PRIZE_URL, params, new ExchangeCallback(this,button));
    }

    private void initDialog() {
        // The dialog must exist before fetchDialogData, since that method reads its content to
        // decide whether to fetch.
        dialog = new ActivityDialog(this, R.style.dialog, new DialogCloseListener(this));
        fetchDialogData();
    }

    /**
     * 获取弹窗数据
     */
    final void fetchDialogData() {
        // Fetches only for a logged-in member (uuid neither null nor empty), an existing dialog
        // and dialog content that is blank after trimming. Once the content is filled, later calls
        // send nothing. The uuid goes in the query string, not as a request parameter.
        if (getUuid() != null && !"".equals(getUuid()) && dialog != null && "".equals(dialog.getContent().trim())) {
            // 如果为空。从网络中获取一次
            HttpRequester.get(ApiUrls.DIALOG_DATA_URL + "?uuid=" + getUuid(), new DetailsCallback(this));
        }
    }


    /**
     * 创建转盘弹出层
     */
    private void createSpinDialog() {
        //  用转盘 图片
        final View view = inflater.inflate(R.layout.dialog_zhuanpan, null);
        // Loads the spin animation as a GIF, with disk caching limited to the original resource
        // data.
        Glide.with(this).asGif().load(R.drawable.zhuanpan).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA).into((ImageView) view.findViewById(R.id.dialog_image));
        // 创建popWindow弹窗
        spinDialog = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        spinDialog.setTouchable(true);

    }

    /**
     * 创建中奖弹出层
     */
    private void createWinDialogs() {
        // 第一个弹出层 中奖的图片
        final View view = inflater.inflate(R.layout.dialog_zhuanpan, null);
        // winDialog and prizeDialog inflate the same layout with the same image. They differ only
        // in their mask listener: WinMaskClickListener here, PrizeMaskClickListener below.
        Glide.with(this).load(R.drawable.zhongjiang).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) view.findViewById(R.id.dialog_image));
        // 创建popWindow弹窗
        winDialog = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        winDialog.setTouchable(true);

        // 蒙板点击事件
        View mask = view.findViewById(R.id.dialog_mask);
        mask.setOnClickListener(new WinMaskClickListener(this));

        // 第二个弹出层
        final View prizeDialogView = inflater.inflate(R.layout.dialog_zhuanpan, null);
        Glide.with(this).load(R.drawable.zhongjiang).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) prizeDialogView.findViewById(R.id.dialog_image));
        // 创建popWindow弹窗
        prizeDialog = new PopupWindow(prizeDialogView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        prizeDialog.setTouchable(true);
        // 蒙板点击事件
        View prizeMask = prizeDialogView.findViewById(R.id.dialog_mask);
        prizeMask.setOnClickListener(new PrizeMaskClickListener(this));

    }


    /***
     * 注册控件，初始化并为控件设置相关属性及事件
     * @methodsName: bindViews
     * @methodsName bindViews
     */
    private void bindViews() {
        // Re-reads the member from the shared ObjectCache on every bind, so a login after onCreate
        // is seen here. It stays null for a guest.
        member = (Member) ObjectCache.getInstance().get("Member");
        titleView = (TextView) findViewById(R.id.trade_unions_activies_details_title);
        startTimeView = (TextView) findViewById(R.id.trade_unions_activies_details_start_time);
        endTimeView = (TextView) findViewById(R.id.trade_unions_activies_details_end_time);
        oldPrizeView = (TextView) findViewById(R.id.trade_unions_activies_details_old_prize);
        amountView = (TextView) findViewById(R.id.trade_unions_activies_details_amount);
        exchangedView = (TextView) findViewById(R.id.trade_unions_activies_details_exchanged_amount);
        getView = (TextView) findViewById(R.id.trade_unions_activies_details_get);
        imageView = (ImageView) findViewById(R.id.trade_unions_activies_details_imageview);
        webView = (WebView) findViewById(R.id.trade_unions_activies_details_webview);

        // Enabled before showDetails loads any content into the view.
        webView.getSettings().setJavaScriptEnabled(true);

//        如果活动已经开始
        if (status.equals("1")) {
            //  1:已开始未结束 2:已结束 0未开始
            if (winStatus.equals("0")) {
                getView.setText(getResources().getString(R.string.get));
                getView.setBackgroundColor(getResources().getColor(R.color.public_head_bg));
            } else if (winStatus.equals("1")) {
                getView.setText(getResources().getString(R.string.ernie));
                getView.setBackgroundColor(getResources().getColor(R.color.public_head_bg));
            }
        } else if (status.equals("0")) {
//            活动未开始
            getView.setBackgroundColor(getResources().getColor(R.color.grayC));
            getView.setText(getResources().getString(R.string.not_start));
        } else if (status.equals("2")) {
            getView.setBackgroundColor(getResources().getColor(R.color.grayC));
            getView.setText(getResources().getString(R.string.ended));
        }
//        如果数量小于等于0，则不可点击
        if (amount != null && amount <= 0) {

            getView.setBackgroundColor(getResources().getColor(R.color.grey));
            getView.setText(getResources().getString(R.string.none));
        } else {
            getView.setOnClickListener(new ExchangeClickListener(this));


        }
    }


    /**
     * @methodsName: showDetails
     * @methodsName showDetails
     */
    final void showDetails() {
        // Must come first, because every setText below uses views that bindViews looks up.
        bindViews();

        titleView.setText(title);

        startTimeView.setText(startTime);

        endTimeView.setText(endTime);

        oldPrizeView.setText(oldPrize);

        // String.valueOf on a null amount prints the text "null".
        amountView.setText(String.valueOf(amount));

        exchangedView.setText(exchangedAmount);
        Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        // Wraps the server's HTML fragment in a full page. It adds a device-width, non-zoomable
        // viewport and max-width:100% on every element, so wide images fit the screen.
        final String head = "<!doctype html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset='utf-8'/>" +
                "    <meta content=\"yes\" name=\"apple-mobile-web-app-capable\"/>\n" +
                "    <meta content=\"yes\" name=\"apple-touch-fullscreen\"/>\n" +
                "    <meta name=\"viewport\"\n" +
                "          content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>\n" +
                "<style>*{max-width:100%;}body{margin:10px;}</style>" +
                "</head><body>";

        String footer = "</body></html>";
        String htmlText = head + content + footer;
        // Loaded with a null base URL. The mime type names UTF-8 so the Chinese text decodes
        // correctly.
        webView.loadDataWithBaseURL(null, htmlText, "text/html; charset=UTF-8", "utf-8", null);
        // Built after the content on each showDetails call, replacing any earlier popups and
        // dialog. initDialog also starts the dialog data request.
        createSpinDialog();
        createWinDialogs();
        initDialog();
    }

    /***
     *
     * @methodsName: loadPrizeDetails获取奖品详情
     * @methodsName loadPrizeDetails
     */
    private void loadPrizeDetails() {
        RequestParams params = new RequestParams();
        params.put("prizeId", prizeId);
        // Only the prize id is sent. The response goes to PrizeRecordCallback together with this
        // activity.
        HttpRequester.post(ApiUrls.PRIZE_DETAILS_URL, params, new PrizeRecordCallback(this));
    }

    /**
     * Null when no member is cached, which makes fetchDialogData skip its request for guests.
     */
    public String getUuid() {
        return member == null ? null : member.getUuid();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_unions_activies_details);
        inflater = LayoutInflater.from(this);
        // getExtras() must be non-null, so the launching intent has to carry an "id" string.
        prizeId = getIntent().getExtras().getString("id");
        // 注册登陆成功广播
        receiver = new PrizeReceiver(this);
        IntentFilter filter = new IntentFilter("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        registerReceiver(receiver, filter);
        publicHead = (PublicHead) findViewById(R.id.trade_unions_activies_details_head);
        publicHead.setTitle("活动详情");
        publicHead.setButtonsVisible(false, false, true, false);
        publicHead.setBackButtonClickListener(new BackButtonListener(this));
        loadPrizeDetails();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate. It runs before super.onDestroy so the
        // receiver is released with the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
