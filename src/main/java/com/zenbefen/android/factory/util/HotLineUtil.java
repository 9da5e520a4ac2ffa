/*
 * Static helpers for the hotline screens: gating navigation behind login, laying out tappable
 * image lists that open an image viewer, loading network images with a placeholder, measuring
 * local images and a voice file's length, and formatting times and names. Screen changes other
 * than login go through Go2Util.join and Go2Util.goTo, and both image-list builders size every
 * picture by the same rules before loading it. The class keeps no state of its own; the login gate
 * reads the shared Variable.SETTING_USER_TOKEN.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modhotlinebase.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class HotLineUtil {

    /**
     * With a user token the target opens at once. Without one a toast is shown and, after 500 ms
     * on a Handler bound to the calling thread's Looper, login starts; the same navigation then
     * runs only from onLoginSuccess.
     */
    public static void onSubmitAction(final Context context, final String sign
            , final String classname, final Bundle bundle) {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            CustomToast.showToast(context, "请先登录", 100);
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoginUtil.getInstance(context).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            Go2Util.goTo(context, Go2Util.join(sign, classname, null), "", "", bundle);
                        }
                    });
                }

            }.sendEmptyMessageDelayed(0, 500);

            return;
        }
        Go2Util.goTo(context, Go2Util.join(sign, classname, null), "", "", bundle);
    }


    /**
     * 设置图片列表样式
     */
    public static void setImgView(final ArrayList<ImageData> pics, int width, final Context context, final String sign,
                                  LinearLayout mPicsLayout) {
        // Adds one ImageView per entry to mPicsLayout, each with a 10 dp bottom margin and sized
        // from the recorded ImageData dimensions against width.
        LinearLayout.LayoutParams fpm = null;
        for (int i = 0; i < pics.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Only when both recorded dimensions are 0 does the view become a width-by-width
            // square.
            if (pics.get(i).width == 0 && pics.get(i).height == 0) {
                fpm = new LinearLayout.LayoutParams(width, width);
                fpm.setMargins(0, 0, 0, Util.toDip(10f));
                imageView.setLayoutParams(fpm);
                loadImage(context, pics.get(i), imageView, width, width, 0);
            } else {
                int this_imgW = pics.get(i).width;
                int this_imgH = pics.get(i).height;

                // Images wider than width / 2 are scaled to full width keeping their ratio: width
                // 600 and 800x400 give 600x(int)(400 * 0.75) = 600x300. Narrower ones are doubled,
                // 200x150 becoming 400x300; as imgW is at most width / 2, the doubled width never
                // exceeds width.
                if (this_imgW > width / 2) {
                    int this_imgH_temp = (int) (this_imgH * ((float) width / this_imgW));
                    fpm = new LinearLayout.LayoutParams(width, this_imgH_temp);
                    fpm.setMargins(0, 0, 0, Util.toDip(10f));
                    imageView.setLayoutParams(fpm);
                    loadImage(context, pics.get(i), imageView, width, this_imgH_temp, 0);
                } else {
                    fpm = new LinearLayout.LayoutParams(this_imgW * 2, this_imgH * 2);
                    fpm.setMargins(0, 0, 0, Util.toDip(10f));
                    imageView.setLayoutParams(fpm);
                    loadImage(context, pics.get(i), imageView, this_imgW * 2, this_imgH * 2, 0);
                }
            }
            mPicsLayout.addView(imageView);

            final int position = i;
            // Each click rebuilds the URL array from the whole pics list and opens ImageViewer
            // under sign at this image's index.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> temp = new ArrayList<>();
                    for (int m = 0; m < pics.size(); m++) {
                        temp.add(pics.get(m).url);
                    }
                    String[] url = new String[temp.size()];
                    temp.toArray(url);
                    Bundle b = new Bundle();
                    b.putSerializable("urls", url);
                    b.putInt("position", position);
                    Go2Util.goTo(context, Go2Util.join(sign, "ImageViewer", null), "", "", b);

                }
            });
        }
    }

    /**
     * Same sizing and viewer logic as setImgView, but for local paths: dimensions come from
     * decoding each file's bounds, the bitmap loads from the File, and the viewer receives the
     * paths.
     */
    public static void setImgViewWithFile(final ArrayList<String> pics, int width, final Context context, final String sign,
                                          LinearLayout mPicsLayout) {
        LinearLayout.LayoutParams fpm = null;
        for (int i = 0; i < pics.size(); i++) {
            ImageView imageView = new ImageView(context);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (getImgWidth(pics.get(i)) == 0 && getImgHeight(pics.get(i)) == 0) {
                fpm = new LinearLayout.LayoutParams(width, width);
                fpm.setMargins(0, 0, 0, Util.toDip(10f));
                imageView.setLayoutParams(fpm);
                ImageLoaderUtil.loadingImg(context, new File(pics.get(i)), imageView, ImageLoaderUtil.loading_50);
            } else {
                int this_imgW = getImgWidth(pics.get(i));
                int this_imgH = getImgHeight(pics.get(i));

                if (this_imgW > width / 2) {
                    int this_imgH_temp = (int) (this_imgH * ((float) width / this_imgW));
                    fpm = new LinearLayout.LayoutParams(width, this_imgH_temp);
                    fpm.setMargins(0, 0, 0, Util.toDip(10f));
                    imageView.setLayoutParams(fpm);
                    ImageLoaderUtil.loadingImg(context, new File(pics.get(i)), imageView, ImageLoaderUtil.loading_50);
                } else {
                    fpm = new LinearLayout.LayoutParams(this_imgW * 2, this_imgH * 2);
                    fpm.setMargins(0, 0, 0, Util.toDip(10f));
                    imageView.setLayoutParams(fpm);
                    ImageLoaderUtil.loadingImg(context, new File(pics.get(i)), imageView, ImageLoaderUtil.loading_50);
                }
            }
            mPicsLayout.addView(imageView);

            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> temp = new ArrayList<>();
                    for (int m = 0; m < pics.size(); m++) {
                        temp.add(pics.get(m));
                    }
                    String[] url = new String[temp.size()];
                    temp.toArray(url);
                    Bundle b = new Bundle();
                    b.putSerializable("urls", url);
                    b.putInt("position", position);
                    Go2Util.goTo(context, Go2Util.join(sign, "ImageViewer", null), "", "", b);

                }
            });
        }
    }

    /**
     * Starts login straight away, with no success listener registered here.
     */
    public static void goLogin(Context context, String sign) {
        CustomToast.showToast(context, "请先登录", 100);
        LoginUtil.getInstance(context).goLogin(sign, null);
    }

    /**
     * Starting at offset 6, reads one byte, takes bits 3 to 6 as an index into packedSize and
     * jumps that many bytes plus one, counting one frame per step. The 0x0F mask keeps the index
     * inside the table's 16 entries.
     */
    public static long getAmrDuration(File file) throws IOException {
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();//文件的长度
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            byte[] datas = new byte[1];//初始数据值
            // A failed read, as when pos equals length, sets duration to (length - 6) / 650 and
            // stops; if pos jumps past length instead, duration keeps its initial -1. Either way
            // frameCount * 20 is added afterwards.
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            duration += frameCount * 20;//帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return duration;
    }

    /**
     * Shows default_pic (loading_50 when 0) and loads nothing if imagesData is null, its URL is
     * empty or isActivityRun is true. Otherwise sizes go to ImageLoaderUtil as strings, e.g. a
     * 750x422 source shown at 375x190 gives "750,422" and "375,190".
     */
    public static void loadImage(Context mContext, ImageData imagesData, ImageView imageView, int width, int height, int default_pic) {
        if (default_pic == 0)
            default_pic = ImageLoaderUtil.loading_50;
        if (imagesData == null || isActivityRun(mContext)) {
            ThemeUtil.setImageResource(mContext, imageView, default_pic);
            return;
        }
        if (TextUtils.isEmpty(imagesData.getUrl())) {
            ThemeUtil.setImageResource(mContext, imageView, default_pic);
            return;
        }
        HashMap<String, Object> extraParams = new HashMap<>();

        extraParams.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());

        int imgW = 0, imgH = 0;
        if (!TextUtils.isEmpty(imagesData.getWidth() + "")) imgW = imagesData.getWidth();
        if (!TextUtils.isEmpty(imagesData.getHeight() + "")) imgH = imagesData.getHeight();
        extraParams.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
        extraParams.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, imgW + "," + imgH);
        extraParams.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + height);

        ImageLoaderUtil.loadingImg(mContext, imageView, extraParams, null);
    }

    /**
     * True only for an Activity that is finishing (below API 17, where isDestroyed is missing) or
     * destroyed; any other context gives false.
     */
    private static boolean isActivityRun(Context context) {
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return ((Activity) context).isFinishing();
            }
            return ((Activity) context).isDestroyed();
        }
        return false;
    }

    /**
     * Decodes bounds only, without allocating pixels; getImgHeight repeats the decode for the
     * height.
     */
    public static int getImgWidth(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return options.outWidth;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getImgHeight(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 格式化语音的时间数据
     */
    public static String getAudioTime(long times) {
        // 0 gives 0", 45 gives 45", 125 gives 2'5" with seconds not zero-padded; any value under
        // 60, negatives included, takes the seconds-only branch.
        String tempt = "";
        if (times == 0) {
            tempt = "0\"";
            return tempt;
        } else if (times < 60) {
            tempt = times + "\"";
            return tempt;
        } else {
            long S = times % 60;
            long M = times / 60;
            if (M > 0) {
                tempt = M + "'";
            }
            if (S >= 0) {
                tempt += S + "\"";
            }
        }
        return tempt;
    }

    /**
     * When checked: filled with normalColor and outlined in selectColor; otherwise transparent
     * with a normalColor outline. Both strokes are 1 dp and each corner radius serves as x and y.
     */
    public static Drawable getDrawable(int selectColor, int normalColor, int leftTop, int leftBottom, int rightTop, int rightBottom) {

        StateListDrawable stateDrawable = new StateListDrawable();

        GradientDrawable unselectedDrawable = new GradientDrawable();
        unselectedDrawable.setColor(Color.TRANSPARENT);
        unselectedDrawable.setCornerRadii(new float[]{leftTop, leftTop, //top-left
                rightTop, rightTop,   //top-right
                rightBottom, rightBottom, //bottom-right
                leftBottom, leftBottom   //bottom-left
        });

        unselectedDrawable.setStroke(Util.toDip(1f), normalColor);

        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(normalColor);
        selectedDrawable.setCornerRadii(new float[]{leftTop, leftTop, //top-left
                rightTop, rightTop,   //top-right
                rightBottom, rightBottom, //bottom-right
                leftBottom, leftBottom   //bottom-left
        });
        selectedDrawable.setStroke(Util.toDip(1f), selectColor);


        // StateListDrawable uses the first matching entry, so the catch-all empty state must come
        // after the checked state.
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
        stateDrawable.addState(new int[]{}, unselectedDrawable);

        return stateDrawable;
    }

    /**
     * Appending "000" multiplies the value by 1000 before formatting, so "1234" parses as 1234000.
     * Empty input gives "", and non-numeric input is returned unchanged.
     */
    public static String getFormmateTime(String createTime) {
        if (TextUtils.isEmpty(createTime)) {
            return "";
        }
        long time = 0;
        try {
            time = Long.parseLong(createTime + "000");
            createTime = DataConvertUtil.timestampToString(
                    time, "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
        }
        return createTime;
    }

    /**
     * Same parsing as getFormmateTime, but formatted through getRefrshTime with MM-dd HH:mm.
     */
    public static String getFormmateTime2(String createTime) {
        if (TextUtils.isEmpty(createTime)) {
            return "";
        }
        long time = 0;
        try {
            time = Long.parseLong(createTime + "000");
            createTime = DataConvertUtil.getRefrshTime(
                    time, "MM-dd HH:mm");
        } catch (NumberFormatException e) {
        }
        return createTime;
    }

    /**
     * True when any bean's title equals name exactly; an empty name or a null or empty list gives
     * false.
     */
    public static boolean isManager(ArrayList<HotLineDepartmentBean> manageList, String name) {
        if (TextUtils.isEmpty(name)) return false;
        if (manageList != null && manageList.size() > 0) {
            int size = manageList.size();
            for (int i = 0; i < size; i++) {
                if (name.equals(manageList.get(i).getTitle())) {
                    return true;
                }
            }
        }

        return false;
    }
}
