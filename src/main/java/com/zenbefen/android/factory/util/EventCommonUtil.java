/*
 * Static helpers used by event screens: they gate actions behind login, build tappable image
 * lists, read media and image sizes, format times and date ranges, and check form input. Image
 * lists add one ImageView per picture to a given LinearLayout, size it from the picture's own
 * dimensions, and open the "ImageViewer" page on tap with every URL plus the tapped index.
 * Navigation goes through Go2Util, which joins a module sign and a page name. There is no shared
 * state: each method works only on its arguments and on the global login token in Variable.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modeventbase.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.ReflectUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventCommonUtil {
    /**
     * Navigates to the page named by sign and classname with the given bundle, but only once a
     * user token exists. With no token it shows a toast, waits 500 ms, starts login, and repeats
     * the same navigation only when login succeeds.
     */
    public static void onSubmitAction(final Context mContext, final String sign, final String classname, final Bundle bundle) {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                CustomToast.showToast(mContext,"请先登录",100);
            // The no-argument Handler binds to the calling thread's Looper, so this method must be
            // called on a thread that has one, such as the main thread.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            Go2Util.goTo(mContext, Go2Util.join(sign, classname, null), "", "", bundle);
                        }
                    });
                }
            }.sendEmptyMessageDelayed(0,500);
            // Returns so that the navigation at the end runs only for a user who is already logged
            // in.
            return;
        }
        Go2Util.goTo(mContext, Go2Util.join(sign, classname, null), "", "", bundle);
    }

    /**
     * Adds one sized ImageView per ImageData to mPicsLayout, in list order, and loads each through
     * loadImage. Width is the space available. A picture wider than half of it is scaled to full
     * width, and a smaller one is shown at double size.
     */
    public static void setImgView(final  ArrayList<ImageData> pics,int width,final Context mContext,final String sign,LinearLayout mPicsLayout){
        for (int i = 0; i < pics.size(); i++) {
            ImageView view = new ImageView(mContext);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Unknown size (both zero) gives a width-by-width square.
            if (pics.get(i).width == 0 && pics.get(i).height == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                layoutParams.setMargins(0, 0, 0, Util.toDip(10));
                view.setLayoutParams(layoutParams);
                loadImage(mContext,pics.get(i),view,width,width,0);
            } else {
                int w = pics.get(i).width;
                int h = pics.get(i).height;
                // Example with width 600: a 1200x800 picture takes this branch, 800 * (600/1200) =
                // 400, so the view is 600x400. A 200x150 picture fails the test because 200 is not
                // above 300, and becomes 400x300 in the else branch.
                if (w > width / 2) {
                    int imgHeight = (int) (h * ((float) width / w));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, imgHeight);
                    layoutParams.setMargins(0, 0, 0, Util.toDip(10));
                    view.setLayoutParams(layoutParams);
                    loadImage(mContext,pics.get(i),view,width,imgHeight,0);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w * 2, h * 2);
                    layoutParams.setMargins(0, 0, 0, Util.toDip(10));
                    view.setLayoutParams(layoutParams);
                    loadImage(mContext,pics.get(i),view,w*2,h*2,0);
                }
            }
            mPicsLayout.addView(view);
            // The index is copied into a final local so each click listener keeps its own
            // position.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL array is built at click time from the whole list, so the viewer can
                    // page through all pictures starting at the tapped one.
                    ArrayList<String> strings = new ArrayList<>();
                    for (int j = 0; j < pics.size(); j++) {
                        strings.add(pics.get(j).url);
                    }
                    String[] urls = new String[strings.size()];
                    strings.toArray(urls);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", urls);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });
        }
    }
    /**
     * Same layout rules as setImgView, but each entry is a path or URL string. Sizes come from
     * decoding the file bounds, not from stored values.
     */
    public static void setImgViewWithFile(final  ArrayList<String> pics,int width,final Context mContext,final String sign,LinearLayout mPicsLayout){
        for (int i = 0; i < pics.size(); i++) {
            ImageView view = new ImageView(mContext);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // getImgWidth and getImgHeight each decode the file header, and each is called again
            // in the else branch, so the file is read up to four times per picture.
            if (getImgWidth(pics.get(i)) == 0 && getImgHeight(pics.get(i)) == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                layoutParams.setMargins(0, 0, 0, Util.toDip(10));
                view.setLayoutParams(layoutParams);
                // Empty strings and http/https URLs are passed to the loader as strings. Anything
                // else is treated as a local file path.
                if (TextUtils.isEmpty(pics.get(i)) || pics.get(i).startsWith("http://") || pics.get(i).startsWith("https://")) {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(i), view);
                } else {
                    ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), view, ImageLoaderUtil.loading_50);
                }
            } else {
                int w = getImgWidth(pics.get(i));
                int h = getImgHeight(pics.get(i));
                if (w > width / 2) {
                    int imgHeight = (int) (h * ((float) width / w));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, imgHeight);
                    layoutParams.setMargins(0, 0, 0, Util.toDip(10));
                    view.setLayoutParams(layoutParams);
                    if (TextUtils.isEmpty(pics.get(i)) || pics.get(i).startsWith("http://") || pics.get(i).startsWith("https://")) {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(i), view);
                    } else {
                        ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), view, ImageLoaderUtil.loading_50);
                    }
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w * 2, h * 2);
                    layoutParams.setMargins(0, 0, 0, Util.toDip(10));
                    view.setLayoutParams(layoutParams);
                    if (TextUtils.isEmpty(pics.get(i)) || pics.get(i).startsWith("http://") || pics.get(i).startsWith("https://")) {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(i), view);
                    } else {
                        ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), view, ImageLoaderUtil.loading_50);
                    }
                }
            }
            mPicsLayout.addView(view);
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> strings = new ArrayList<>();
                    // The click handler sends the raw strings, paths or URLs alike, as the "urls"
                    // array.
                    for (int j = 0; j < pics.size();j++){
                        strings.add(pics.get(j));
                    }
                    String[] urls = new String[strings.size()];
                    strings.toArray(urls);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", urls);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });
        }
    }

    /**
     * Opens the community home page for the module named by sign when its configuration yields a
     * community sign. Otherwise it does nothing.
     */
    public static void goToHomePage(Context c,String sign,Bundle bundle){
        Map<String, String> map =  ConfigureUtils.getModuleData(sign);
        if(map!= null){
            // The module's "api" entry is handed to ConfigureUtils.toMap only when module data
            // exists for this sign.
            ConfigureUtils.toMap(map.get("api"));
        }
        if(!TextUtils.isEmpty(EventConstants.getCommunitySign(map))) {
            Class<?> classname = ReflectUtil.getClass(Go2Util.getActivityName("CommunityHomePage"));
            // If the activity class cannot be resolved by reflection, the method returns without
            // any message.
            if (classname == null)
                return;
            Intent intent = new Intent(c, classname);
            // A caller-supplied bundle is changed in place: the "sign" key is written into it.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("sign", EventConstants.getCommunitySign(map));
            // The bundle is nested under the "extra" key, not merged into the intent's own extras.
            intent.putExtra("extra", bundle);
            c.startActivity(intent);
        }
    }

    /**
     * Shows the login toast and starts login with no listener, so nothing further runs after login
     * succeeds.
     */
    public static void goLogin(Context mContext,String sign) {
        CustomToast.showToast(mContext,"请先登录",100);
        LoginUtil.getInstance(mContext).goLogin(sign, null);
    }

    /**
     * Estimates a duration by walking frame headers. It skips 6 bytes, reads one byte per frame,
     * takes bits 3 to 6 as an index into packedSize, and jumps that many bytes plus one. Each
     * frame counted adds 20 to the result.
     */
    public static long getAmrDuration(File file) throws IOException {
        long duration = -1;
        int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();// 文件的长度
            int pos = 6;// 设置初始位置
            int frameCount = 0;// 初始帧数
            // Example: a header byte of 0x3C gives (0x3C >> 3) & 0x0F = 7, so pos advances by
            // packedSize[7] + 1 = 32.
            int packedPos = -1;

            byte[] datas = new byte[1];// 初始数据值
            // The loop can stop in two ways. When pos equals the length, the read fails and
            // duration becomes (length - 6) / 650 before the frame total is added. When a jump
            // passes the end, duration stays at -1 and the total is frameCount * 20 - 1.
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
            duration += frameCount * 20;// 帧数*20
            return duration;
        } finally {
            // The file is closed whether the loop finishes or an IOException is thrown.
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
    }

    /**
     * Returns true when the Activity is finishing (API below 17) or destroyed (API 17 and up). It
     * returns false for null or for a non-Activity context. getPicMap uses it to skip image loads
     * for dead screens.
     */
    private static boolean isActivityRun (Context mContext) {
        boolean isRun = false;
        if (mContext != null && mContext instanceof Activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isRun =  ((Activity)mContext).isFinishing();
            } else {
                isRun = ((Activity)mContext).isDestroyed();
            }
        }
        return isRun;
    }

    /**
     * 获取本地图片的宽度
     *
     * @param imgPath
     *            本地图片路径
     */
    public static int getImgWidth(String imgPath){
        // inJustDecodeBounds reads only the image header, so no pixel memory is allocated. If an
        // exception is caught, the result stays 0.
        int widths = 0;
        try{
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, opts);
            widths = opts.outWidth;
        }catch (Exception e){
            e.printStackTrace();
        }
        return widths;
    }
    /**
     * 获取本地图片的高度
     *
     * @param imgPath
     *            本地图片路径
     */
    public static int getImgHeight(String imgPath){
        // Same header-only decode as getImgWidth, returning outHeight.
        int heights = 0;
        try{
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, opts);
            heights = opts.outHeight;
        }catch (Exception e){
            e.printStackTrace();
        }
        return heights;
    }
    /**
     * Formats a length in seconds. Under a minute it gives a seconds mark, for example 45 becomes
     * 45". From 60 upward minutes come first, so 75 gives 1'15" and 120 gives 2'0". Negative input
     * takes the under-a-minute branch.
     */
    public static String getAudioTime(long ts) {
        if (ts == 0) {
            return "0\"";
        } else if (ts < 60) {
            return ts + "\"";
        } else {
            // audio time
            String audioTime = "";
            long second = ts % 60;
            long minute = ts / 60;
            if (minute > 0) {
                audioTime = minute + "'";
            }
            if (second >= 0) {
                audioTime = audioTime + second + "\"";
            }
            return audioTime;
        }
    }
    /**
     * A default_pic of 0 means "use loading_50". When getPicMap declines to build a request, the
     * placeholder is shown directly instead of starting a load.
     */
    public static void loadImage(Context mContext,ImageData imagesData, ImageView imageView, int width, int height, int default_pic){
        if(default_pic == 0){
            default_pic = ImageLoaderUtil.loading_50;
        }
        HashMap<String, Object> hashMap = getPicMap(mContext, imagesData, width, height, default_pic);
        if(hashMap == null){
            ThemeUtil.setImageResource(mContext,imageView,default_pic);
            return;
        }
        ImageLoaderUtil.loadingImg(mContext, imageView,hashMap, null);
    }

    /**
     * Builds the option map that ImageLoaderUtil.loadingImg reads. It returns null for null data,
     * an empty URL, or a context that isActivityRun reports as finishing or destroyed.
     */
    public static HashMap<String, Object> getPicMap(Context mContext,ImageData imagesData, int width, int height, int default_pic) {
        if(imagesData == null){
            return null;
        }
        if(isActivityRun(mContext)){
            return null;
        }
        if(TextUtils.isEmpty(imagesData.getUrl())){
            return null;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());
        int originalWidth = 0,originalHeight = 0;
        // An int joined to "" is never an empty string, so both original dimensions are always
        // copied.
        if(!TextUtils.isEmpty(""+imagesData.getWidth())){
            originalWidth = imagesData.getWidth();
        }
        if(!TextUtils.isEmpty(""+imagesData.getHeight())){
            originalHeight = imagesData.getHeight();
        }
        hashMap.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
        // Sizes are encoded as "w,h" strings. For example, a 1200x800 source shown at 600x400
        // gives "1200,800" and "600,400".
        hashMap.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, originalWidth + "," + originalHeight);
        hashMap.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + height);
        return hashMap;
    }


    /**
     * 拨打电话
     */
    public static void makePhoneCall(Context mContext,String mobile) {
        // ACTION_DIAL opens the dialer with the number filled in. The user still has to place the
        // call.
        Uri uri = Uri.parse("tel:" + mobile);
        Intent intent = new Intent(Intent.ACTION_DIAL,
                uri);
        mContext.startActivity(intent);
    }

    /**
     * 群发短信
     */
    public static void sendGroupMsg(Context mContext,String toNummbers) {
        // Several recipients go in one smsto URI. The body is set to an empty string.
        Uri uri = Uri.parse("smsto:" + toNummbers);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "");
        mContext.startActivity(intent);
    }

    /**
     * 校验手机号
     *
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            // Accepts up to four leading digits, an optional single hyphen, then 7 or 8 digits. So
            // "010-12345678" passes, and so does any run of 7 to 12 digits with no hyphen.
            return mobiles.matches("\\d{0,4}-{0,1}\\d{7,8}");
        }
    }

    public static boolean isEmail(String strEmail) {
        // Null and empty input return false before the pattern is compiled.
        if (strEmail != null && !"".equals(strEmail)) {
            String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(strEmail);
            return m.matches();
        } else {
            return false;
        }
    }

    // 校验身份证码
    public static boolean checkID(String id) {
        // Requires exactly 18 characters: 17 digits followed by one digit or letter of either
        // case.
        Pattern p = Pattern
                .compile("(\\d{17}[0-9a-zA-Z])");

        Matcher m = p.matcher(id);
        return m.matches();
    }

    // 判断是否为数字
    public static boolean isNumeric(String str) {
        // The star quantifier lets an empty string match, so "" is reported as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Formats a start and end timestamp as a Chinese date range, dropping parts the two share.
     * Different years print both full dates. In the same year, the year is left out when it is the
     * current year, and the month is printed once when both fall in the same month.
     */
    public static String getStartEndTime(long st, long et,String pattern) {
        new SimpleDateFormat(pattern);
        Date startDate = new Date(st);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        int startYear = startCalendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to get the printed month number.
        int startMonth = startCalendar.get(Calendar.MONTH) + 1;
        int startDay = startCalendar.get(Calendar.DATE);
        Date endDate = new Date(et);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);
        int endYear = endCalendar.get(Calendar.YEAR);
        int endMonth = endCalendar.get(Calendar.MONTH) + 1;
        int endDay = endCalendar.get(Calendar.DATE);
        if (startYear == endYear) {
            if (startYear == DataConvertUtil.getNowYear()){
                if (startMonth == endMonth) {
                    String startMonthStr;
                    // The month is padded by hand to two digits, while the day stays unpadded. For
                    // example, 09:00 to 11:30 on the 5th of March this year gives " 03月5日 09:00 —
                    // 11:30".
                    if (startMonth<10){
                        startMonthStr =  " 0" + startMonth + "月";
                    }else {
                        startMonthStr =  " " + startMonth + "月";
                    }
                    if (startDay == endDay) {
                        return startMonthStr + startDay + "日 " + DataConvertUtil.timestampToString(st, "HH:mm") + " — " + DataConvertUtil.timestampToString(et,"HH:mm");
                    }else {
                        // For the same month but different days, the end day is printed without
                        // repeating the month.
                        return startMonthStr + startDay + "日 " + DataConvertUtil.timestampToString(st, "HH:mm")  + " — "
                                + endDay
                                + "日 " + DataConvertUtil.timestampToString(et, "HH:mm");
                    }
                }else{
                    // When the months differ, the two dates are joined by spaces only, with no
                    // dash between them.
                    return " " + DataConvertUtil.timestampToString(st,"MM月dd日") + " " + DataConvertUtil.timestampToString(st,"HH:mm") + " " + DataConvertUtil.timestampToString(et,"MM月dd日") + " " + DataConvertUtil.timestampToString(et,"HH:mm");
                }
            } else {
                String startMonthStr;
                // For a year other than the current one, the year plus 年 is put in front. The
                // month and day rules are the same as for the current year.
                String yearStr = startYear + "年";
                if (startMonth == endMonth) {
                    if (startMonth<10){
                        startMonthStr = yearStr + " 0" + startMonth + "月";
                    }else {
                        startMonthStr = yearStr + " " + startMonth + "月";
                    }
                    if (startDay == endDay) {
                        return startMonthStr + startDay + "日 " + DataConvertUtil.timestampToString(st, "HH:mm") + " — " + DataConvertUtil.timestampToString(et,"HH:mm") ;
                    }else {
                        return startMonthStr + startDay + "日 " + DataConvertUtil.timestampToString(st, "HH:mm")  + " — "
                                + endDay
                                + "日 " + DataConvertUtil.timestampToString(et, "HH:mm");
                    }
                }else{
                    return yearStr + " " + DataConvertUtil.timestampToString(st,"MM月dd日") + " " + DataConvertUtil.timestampToString(st,"HH:mm") + " " + DataConvertUtil.timestampToString(et,"MM月dd日") + " " + DataConvertUtil.timestampToString(et,"HH:mm");
                }
            }
        } else {
            // Different years print both timestamps in full, with the year, joined by a dash.
            return DataConvertUtil.timestampToString(st, "yyyy年MM月dd日 HH:mm")  + " — "
                    +  DataConvertUtil.timestampToString(et, "yyyy年MM月dd日 HH:mm");
        }
    }
}
