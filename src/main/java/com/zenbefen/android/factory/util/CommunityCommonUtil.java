/*
 * Static helpers for community screens: they fill a LinearLayout with images, load network images,
 * read image and audio file metadata, and open the login or home page. Each of the three setImg
 * methods adds one ImageView per picture and sizes it from a width limit and the picture's
 * dimensions. Each view gets a click that opens ImageViewer with every URL or path and the tapped
 * index. Network images go through loadImage, which shows a placeholder for a finishing activity
 * or a missing URL. Local files are measured with getImgWidth and getImgHeight and then loaded
 * directly.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class CommunityCommonUtil {

    /**
     * Each picture spans screenWidth, with height scaled by screenWidth / width to keep its aspect
     * ratio; a picture with both sides 0 gets a square. For example, screenWidth 1080 and a
     * 540x300 picture give ratio 2.0 and a 1080x600 view.
     */
    public static void setImgView(final ArrayList<ImageData> pics, final int screenWidth, final Context mContext,
                                  final String sign, LinearLayout mPicsLayout) {
        for (int i = 0; i < pics.size(); i++) {
            final ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ScaleType.FIT_CENTER);
            if (pics.get(i).width == 0 && pics.get(i).height == 0) {
                LayoutParams vl = new LayoutParams(screenWidth, screenWidth);
                vl.setMargins(0, 0, 0, Util.toDip(10));
                imageView.setLayoutParams(vl);
                loadImage(mContext, (pics.get(i)), imageView, screenWidth, screenWidth, 0);
            } else {
                int width = pics.get(i).width;
                int height = pics.get(i).height;
                float ratio = (float) screenWidth / width;
                int newHeight = (int) (ratio * height);
                LayoutParams lp = new LayoutParams(screenWidth, newHeight);
                lp.setMargins(0, 0, 0, Util.toDip(10));
                imageView.setLayoutParams(lp);
                loadImage(mContext, (pics.get(i)), imageView, screenWidth, newHeight, 0);
            }
            mPicsLayout.addView(imageView);
            final int position = i;
            // position is captured per view, so the viewer opens at the tapped picture while still
            // receiving the whole list.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> picurl = new ArrayList<>();
                    for (int j = 0; j < pics.size(); j++) {
                        picurl.add(pics.get(j).url);
                    }
                    String[] urls = new String[picurl.size()];
                    picurl.toArray(urls);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", urls);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });
        }
    }

    /**
     * Picture width and height are multiplied by Variable.DESITY to get pixels, then limited to
     * the screen width minus 24 dp, with the height scaled to match. Pictures narrower than that
     * keep their scaled size, and unknown sizes become a square of the available width.
     */
    public static void setHelpImgView(final ArrayList<ImageData> pics, final Context mContext,
                                      final String sign, LinearLayout mPicsLayout) {
        for (int i = 0; i < pics.size(); i++) {
            final ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            int picWidth = pics.get(i).width;
            int picHeight = pics.get(i).height;
            // 减去左右 24 dp的间距
            int width = Variable.WIDTH - Util.dip2px(24);
            //真实像素
            int realWidth = (int) (picWidth * Variable.DESITY);
            int realHeight = (int) (picHeight * Variable.DESITY);
            if (realWidth > 0 && realHeight > 0) {
                if (width <= realWidth) {
                    // 计算比例高度
                    int h = width * realHeight / realWidth;
                    realHeight = h;
                    realWidth = width;
                }
            } else {
                realHeight = width;
                realWidth = width;
            }
            LayoutParams vl = new LayoutParams(realWidth, realHeight);
            vl.setMargins(0, 0, 0, Util.toDip(10));
            imageView.setLayoutParams(vl);
            loadImage(mContext, (pics.get(i)), imageView, realWidth, realHeight, 0);
            mPicsLayout.addView(imageView);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> picurl = new ArrayList<>();
                    for (int j = 0; j < pics.size(); j++) {
                        picurl.add(pics.get(j).url);
                    }
                    String[] urls = new String[picurl.size()];
                    picurl.toArray(urls);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", urls);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });
        }
    }


    /**
     * Works with local file paths; sizes come from decoding only each file's bounds.
     */
    public static void setImgViewWithFile(final ArrayList<String> pics, final int screenWidth, final Context mContext,
                                          final String sign, LinearLayout mPicsLayout) {
        for (int i = 0; i < pics.size(); i++) {
            final ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            if (getImgWidth(pics.get(i)) == 0 && getImgHeight(pics.get(i)) == 0) {
                LayoutParams vl = new LayoutParams(screenWidth, screenWidth);
                vl.setMargins(0, 0, 0, Util.toDip(10));
                imageView.setLayoutParams(vl);
                ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), imageView, ImageLoaderUtil.loading_50);
            } else {
                int width = getImgWidth(pics.get(i));
                int height = getImgHeight(pics.get(i));
                // Wide images fill screenWidth with proportional height, and narrower ones are
                // shown at twice their pixel size. With screenWidth 1080, a 400x300 file becomes
                // 800x600, while an 800x600 file becomes 1080x810.
                if (width > screenWidth / 2) {
                    float ratio = (float) screenWidth / width;
                    int newHeight = (int) (ratio * height);
                    LayoutParams lp = new LayoutParams(screenWidth, newHeight);
                    lp.setMargins(0, 0, 0, Util.toDip(10));
                    imageView.setLayoutParams(lp);
                    ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), imageView, ImageLoaderUtil.loading_50);
                } else {
                    LayoutParams lp = new LayoutParams(width * 2, height * 2);
                    lp.setMargins(0, 0, 0, Util.toDip(10));
                    imageView.setLayoutParams(lp);
                    ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), imageView, ImageLoaderUtil.loading_50);
                }
            }
            mPicsLayout.addView(imageView);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives file paths here, not URLs.
                    ArrayList<String> picurl = new ArrayList<>();
                    for (int j = 0; j < pics.size(); j++) {
                        picurl.add(pics.get(j));
                    }
                    String[] urls = new String[picurl.size()];
                    picurl.toArray(urls);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", urls);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });
        }
    }

    /**
     * Opens the CommunityStyle2HomePage detail screen for the given sign, passing data through.
     */
    protected static void goToHomePage(Context context, String sign, Bundle data) {
        Go2Util.startDetailActivity(context, sign, "CommunityStyle2HomePage", null, data);
    }

    /**
     * Shows a short toast before handing off to the login flow with fromId.
     */
    public static void goLogin(Context mAppContext, String fromId) {
        CustomToast.showToast(mAppContext, "请先登录", 100);
        LoginUtil.getInstance(mAppContext).goLogin(fromId, null);
    }

    /**
     * Estimates audio length by walking frames from byte offset 6. Bits 3 to 6 of each frame's
     * first byte give an index into packedSize, and the position moves on by that entry plus one
     * while frameCount grows. The result then adds 20 per counted frame.
     */
    public static long getAmrDuration(File file) throws IOException {
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();
            int pos = 6;
            int frameCount = 0;
            int packedPos = -1;
            byte[] byteBuf = new byte[1];
            while (pos <= length) {
                randomAccessFile.seek(pos);
                // A failed read, as when pos lands exactly on the file end, replaces the starting
                // -1 with (length - 6) / 650 before the frame time is added.
                if (randomAccessFile.read(byteBuf, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Example: a header byte 0x3C gives (0x3C >> 3) & 0x0F = 7 and packedSize[7] = 31,
                // so the next frame starts 32 bytes later.
                packedPos = (byteBuf[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            duration += frameCount * 20;
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return duration;
    }

    /**
     * A default_pic of 0 selects the loading_400 placeholder. The map carries the URL, the
     * placeholder, the picture's own size and the target view size, each size as a "width,height"
     * string such as "540,300".
     */
    public static void loadImage(Context mContext, ImageData imagesData, ImageView mImageView, int width, int height, int default_pic) {
        if (default_pic == 0) {
            default_pic = ImageLoaderUtil.loading_400;
        }
        // No load starts for a destroyed or finishing activity or a null picture; the placeholder
        // is shown instead.
        if (isActivityRun(mContext) || imagesData == null) {
            ThemeUtil.setImageResource(mImageView, default_pic);
            return;
        }
        if (TextUtils.isEmpty(imagesData.getUrl())) {
            ThemeUtil.setImageResource(mImageView, default_pic);
            return;
        }
        HashMap<String, Object> imageMap = new HashMap<>();
        imageMap.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());
        int originalWidth = TextUtils.isEmpty("" + imagesData.getWidth()) ? 0 : imagesData.getWidth();
        int originalHeight = TextUtils.isEmpty("" + imagesData.getHeight()) ? 0 : imagesData.getHeight();
        imageMap.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
        imageMap.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, originalWidth + "," + originalHeight);
        imageMap.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + height);
        ImageLoaderUtil.loadingImg(mContext, mImageView, imageMap, null);
    }

    /**
     * Returns true when the context is an Activity that is already finishing (below API 17) or
     * destroyed (API 17 and later, where isDestroyed exists); any other context gives false.
     */
    private static boolean isActivityRun(Context mContext) {
        boolean activityDestroyed = false;
        if (mContext instanceof Activity){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activityDestroyed = ((Activity) mContext).isFinishing();
            } else {
                activityDestroyed = ((Activity) mContext).isDestroyed();
            }
        }
        return activityDestroyed;
    }

    public static int getImgWidth(String path) {
        int w;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels; an
            // exception gives 0.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            w = options.outWidth;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return w;
    }

    public static int getImgHeight(String path) {
        int h = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            h = options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return h;
    }
}
