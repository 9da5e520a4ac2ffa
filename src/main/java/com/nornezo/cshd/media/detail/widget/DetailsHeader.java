/*
 * Header view for a detail screen that redraws itself from the DetailsBean published in the
 * PlayViewModel it shares with its host activity. When it is built, it looks up that ViewModel and
 * subscribes an observer bound to the activity lifecycle. Each non-null bean fills the title and
 * an HTML summary line and installs click handlers. The handlers pass clicks on to collect, share
 * and more listeners that the host sets.
 */
package com.nornezo.cshd.media.detail.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.nornezo.cshd.databinding.WasuItemDetailsHeadBinding;
import com.nornezo.cshd.media.detail.viewmodel.PlayViewModel;
import com.nornezo.cshd.net.entity.detail.DetailsBean;
import com.nornezo.cshd.media.detail.constant.DetailsConstant.VideoType;

public class DetailsHeader extends RelativeLayout {

    private Context context;
    private DetailsBean data;
    private WasuItemDetailsHeadBinding itemDetailsHeadBinding;
    private OnCollectListener collectListener;
    private OnShareListener shareListener;
    private PlayViewModel playViewModel;
    private ICilckListener iCilckListener;
    /**
     * Ignores null beans, so clearing the LiveData leaves the last header content on screen.
     */
    private Observer<DetailsBean> observer = new Observer<DetailsBean>() {
        @Override
        public void onChanged(DetailsBean bean) {
            if (bean != null) {
                setData(bean, context);
            }
        }
    };

    public DetailsHeader(Context ctx) {
        super(ctx);
        init(ctx);
    }

    public DetailsHeader(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    public DetailsHeader(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        init(ctx);
    }

    public DetailsHeader(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        init(ctx);
    }

    /**
     * The context must implement ViewModelStoreOwner, or the cast fails. Using that context as the
     * owner gives the activity's PlayViewModel instance rather than a new one.
     */
    private void init(Context ctx) {
        context = ctx;
        itemDetailsHeadBinding = WasuItemDetailsHeadBinding.inflate(LayoutInflater.from(ctx), this, true);
        playViewModel = new ViewModelProvider(((ViewModelStoreOwner) ctx)).get(PlayViewModel.class);
        // The observer is tied to the activity lifecycle, so it only gets callbacks while the
        // activity is at least started.
        playViewModel.getCurrentDtailsBean().observe(new LifecycleOwner() {
            @Override
            @NonNull
            public Lifecycle getLifecycle() {
                if (ctx instanceof FragmentActivity) {
                    return ((FragmentActivity) ctx).getLifecycle();
                }
                return null;
            }
        }, observer);
        // Removes the observer again when the activity is destroyed, and only when the context is
        // a FragmentActivity.
        if (ctx instanceof FragmentActivity) {
            ((FragmentActivity) ctx).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public void onCreat() {

                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    playViewModel.getCurrentDtailsBean().removeObserver(observer);
                }
            });
        }
    }

    /**
     * Called from setData on every new bean, so the click handlers are installed again each time.
     * Each handler reads its listener field when clicked, so setters work whether they are called
     * before or after data arrives.
     */
    private void initEvent(Context context) {
        //收藏事件
        itemDetailsHeadBinding.ivDetailsCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collectListener != null) {
                    collectListener.collect(view);
                }
            }
        });
        //分享
        itemDetailsHeadBinding.ivDetailsShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener != null) {
                    shareListener.share(view);
                }
            }
        });

        itemDetailsHeadBinding.tvDetailVideoType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCilckListener != null && iCilckListener!=null) {
                    iCilckListener.onClickMore();
                }
            }
        });
    }

    /**
     * Builds the summary line in a fixed order: score only for FILM beans, then year tag, then
     * tags in red, each followed by a separator, and always a fixed closing label. For example, a
     * FILM bean with score "9", an empty year tag and tags "X" gives "9" plus the score unit and
     * separator, then a red "X" and separator, then the label.
     */
    private void setData(@NonNull DetailsBean bean, @NonNull Context context) {
        data = bean;
        itemDetailsHeadBinding.tvDetailVideoTitle.setText(bean.getTitle());
        StringBuilder builder = new StringBuilder();
        // A score on a bean that is not FILM is left out.
        if (!TextUtils.isEmpty(bean.getScore())&&bean.getNewsType()==VideoType.FILM) {
            builder.append(bean.getScore() + "\u5206 \u00b7 ");
        }
        if (!TextUtils.isEmpty(bean.getYearTag())) {
            builder.append(bean.getYearTag() + " \u00b7 ");
        }
        if (!TextUtils.isEmpty(bean.getTags())) {
            // The font tag only takes effect because the text goes through Html.fromHtml below.
            builder.append("<font color=\"#FF4F4A\">" + bean.getTags() + "</font> \u00b7 ");
        }

        // Appended even when every field is empty, so the line is never blank and always gives a
        // target for the more click.
        builder.append("\u7b80\u4ecb");
        itemDetailsHeadBinding.tvDetailVideoType.setText(Html.fromHtml(builder.toString()));
        initEvent(context);
    }


    /**
     * Shows the collected state through the selected state of the icon. The host calls this, and
     * it is not driven by the bean.
     */
    public void initCollection(boolean isCollect) {
        itemDetailsHeadBinding.ivDetailsCollect.setSelected(isCollect);
    }

    public void setOnCollectListener(OnCollectListener collectListener) {
        this.collectListener = collectListener;
    }

    public void setOnShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setiCilckListener(ICilckListener iCilckListener) {
        this.iCilckListener = iCilckListener;
    }

    public interface OnCollectListener {
        void collect(View v);
    }

    public interface OnShareListener {
        void share(View v);
    }

    public interface ICilckListener {
        void onClickMore();
    }

}
