/*
 * A bottom action bar for a news-detail screen: it inflates its layout once, caches the like,
 * collect and comment views, and forwards their clicks to the inherited `listener` callback. It
 * starts in a light look, with a white background and a visible shadow. `initPhotoView` switches
 * it to a dark look with gallery icons, and `changeStyle` (also reached through `setStyle`)
 * toggles only the background and comment-box colours. `init` must bind views before it registers
 * listeners, because the listeners use the cached fields.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.factory.compnewsdetailstyle13.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;

public class NewsDetailBottomStyle13NewStyle extends NewsDetailBottomBaseView {

    private ImageView mLikeImg, mCollectImg;

    private View bottom_bar_shadow;
    private ConstraintLayout bottom_content_layout;
    private LinearLayout comment_create_layout;
    private TextView comment_style1_text;
    private ImageView mCommentIcon;

    public NewsDetailBottomStyle13NewStyle(Context mContext) {
        super(mContext);
        init(mContext);
    }

    public NewsDetailBottomStyle13NewStyle(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor, so `init` runs once on this path too.
        this(context, attrs, 0);
    }

    public NewsDetailBottomStyle13NewStyle(Context context, AttributeSet attrs,
                                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // With a null parent, the layout's root params from XML are dropped, which is why
        // match-parent/wrap-content params are set by hand below.
        View view = LayoutInflater.from(context).inflate(R.layout.newsdetail13_bottom_style3, null);
        initView(view);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        addView(view);
        // Must follow `initView`, because each listener is attached to a field that `initView`
        // fills.
        setListeners();

        // Default non-photo look; the same white appears in the `false` branch of `changeStyle`.
        bottom_content_layout.setBackgroundColor(0xffffffff);
        bottom_bar_shadow.setVisibility(View.VISIBLE);
        bottom_bar_shadow.setBackgroundResource(R.drawable.newsdetail13_bottom_shadow3);
    }

    protected void initView(View view) {
        // Lets the base class bind its own views from the same inflated tree before the subclass
        // fields are looked up.
        super.initView(view);
        mLikeImg = view.findViewById(R.id.like_img);
        mCollectImg = view.findViewById(R.id.collect_img);

        bottom_bar_shadow = view.findViewById(R.id.bottom_bar_shadow);
        bottom_content_layout = view.findViewById(R.id.bottom_content_layout);
        comment_create_layout = view.findViewById(R.id.comment_create_layout);
        comment_style1_text = view.findViewById(R.id.comment_style1_text);
        mCommentIcon = view.findViewById(R.id.comment_icon);
    }

    @Override
    public void setLikeNum(String num, boolean like) {
    }

    @Override
    public void setCommentNum(String num) {
    }

    @Override
    public void initPhotoView() {
        super.initPhotoView();
        // Dark photo mode also hides the shadow and swaps icons, which `changeStyle` does not
        // touch, so calling only `changeStyle(true)` leaves the light-mode shadow and icons in
        // place.
        bottom_content_layout.setBackgroundColor(0xff030303);
        bottom_bar_shadow.setVisibility(View.GONE);
        comment_create_layout.setBackgroundResource(R.drawable.newsdetail13_tuji_commentbg3);
        comment_style1_text.setTextColor(0xff666666);

        ThemeUtil.setImageResource(mCommentIcon, R.drawable.newsdetail13_comment);
        ThemeUtil.setImageResource(mLikeImg, R.drawable.newsdetail13_like_normal);
        ThemeUtil.setImageResource(mCollectImg, R.drawable.newsdetail13_tuji_uncollect);
    }

    @Override
    public void changeStyle(boolean isPhotoPublishStyle) {
        // `true` gives a dark bar with grey hint text; `false` restores the white bar, the rounded
        // comment box and lighter grey text.
        if (isPhotoPublishStyle) {
            bottom_content_layout.setBackgroundColor(0xff030303);
            comment_create_layout.setBackgroundResource(R.drawable.newsdetail13_tuji_commentbg3);
            comment_style1_text.setTextColor(0xff666666);
        } else {
            bottom_content_layout.setBackgroundColor(0xffffffff);
            comment_create_layout.setBackgroundResource(R.drawable.newsdetail13_round_bottom_background3);
            comment_style1_text.setTextColor(0xffb4b4b4);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLikeImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // `listener` stays null until `setCallBackListener` is called, so clicks before
                // that do nothing.
                if (listener != null) {
                    listener.onLikeQuickCommentAction();
                }

            }
        });

        mCollectImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onFaverAction();
                }
            }
        });
        comment_create_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onCommentAction();
                }
            }
        });
        // The comment icon opens the comment list, while the comment box above opens the comment
        // editor.
        mCommentIcon.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.goCommentList();
                }
            }
        });
    }

    @Override
    public void setStyle(boolean isPhotoStyle) {
        changeStyle(isPhotoStyle);
    }

    @Override
    public void setCallBackListener(MixBottomLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageView getFavor() {
        return mCollectImg;
    }

    @Override
    public ImageView getLike() {
        return mLikeImg;
    }



    @Override
    public void setCommentShow(boolean isShowComment) {
        super.setCommentShow(isShowComment);
        // INVISIBLE rather than GONE keeps the hidden views' space, so the remaining buttons do
        // not shift.
        mCommentIcon.setVisibility(isShowComment ? VISIBLE : INVISIBLE);
        comment_create_layout.setVisibility(isShowComment ? VISIBLE : INVISIBLE);
    }
}
