/*
 * Image view that loads a normal image URL through CommonImageLoader and, once a press URL is
 * known, swaps to it while pressed and back on release. The view tag holds the URL last applied,
 * so repeated calls with the same URL skip the load. setData stores the placeholder used for later
 * normal loads. For a ManualEntity it also passes the press image to loadImage before any press
 * happens.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.common.utilcode.util.StringUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cshd.R;

/**
 * 加载网络图片的视图，按下时切换为按下态图片
 */
public class HttpImageView extends AppCompatImageView {
    private String mNormalImageUrl, mPressImageUrl;
    /**
     * Placeholder resource for normal-image loads; it is handed to the loader as is, 0 included.
     */
    public int mPlaceholderResId = 0;
    public HttpImageView(Context context) {
        this(context, null);
    }

    public HttpImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {

    }

    public HttpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.LibUiRoundImageView, defStyle, 0);
        a.recycle();
        init();
    }

    private void setImageUrl(String url, int def) {
        // Skips empty URLs and the URL already in the tag. The tag is updated either way, so an
        // empty URL clears it and the next real URL loads even if it matches the earlier one.
        if (!StringUtils.isEmpty(url) && !url.equals(getTag())) {
            if (def > 0) {
                CommonImageLoader.getInstance().displayImage(getContext(), url, this,def);
            } else {
                CommonImageLoader.getInstance().displayImage(getContext(), url, this,def);
            }
        }
        setTag(url);
    }

    public void setData(String url,int def) {
        mPlaceholderResId = def;
        if (!StringUtils.isEmpty(url)) {
            mNormalImageUrl=url;
            setImageUrl(mNormalImageUrl,mPlaceholderResId);
        }

    }

    public void setData(ManualEntity manualEntity,int resId) {
        mPlaceholderResId = resId;
        // PPic is the normal image, with HPic as the fallback; when PPic is empty, the normal and
        // pressed states both show the same HPic URL.
        String mNormalImg = manualEntity.getPPic();
        if (StringUtils.isEmpty(mNormalImg)){
            mNormalImg =manualEntity.getHPic();
        }
        if (!StringUtils.isEmpty(mNormalImg)) {
            mNormalImageUrl=mNormalImg;
            setImageUrl(mNormalImageUrl,mPlaceholderResId);
        }
        if (!StringUtils.isEmpty(manualEntity.getHPic())) {
            mPressImageUrl=manualEntity.getHPic();
            CommonImageLoader.getInstance().loadImage(getContext(),mPressImageUrl);
        }

    }
   /**
    * Runs on every pressed-state change: a press loads with placeholder 0, and release restores
    * the normal URL with the stored placeholder.
    */
   @Override
    public void setPressed(boolean pressed) {
       if (pressed){
          setImageUrl(mPressImageUrl,0);
      }else{
           setImageUrl(mNormalImageUrl,mPlaceholderResId);
       }
       super.setPressed(pressed);
   }
}
