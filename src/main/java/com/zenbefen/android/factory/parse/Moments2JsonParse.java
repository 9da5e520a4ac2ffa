/*
 * Turns JSON response text into beans for posts, comments, forums, users, polls, announcements and
 * content items, and sizes and wires up image views for posts. Each list getter builds an org.json
 * array or object from the raw string, copies fields by key through JsonUtil, and returns whatever
 * it has built so far when an exception stops it. Nested parts are handed to helpers: parseImages
 * builds an IndexPicBean from a picture object, getReplyList parses comment arrays, getVoteInfo
 * and getVideoListByObject handle poll data, and setImages supplies an empty placeholder picture.
 * Errors are mostly caught and printed, so callers get partly filled results rather than
 * exceptions. setImgView is the only method that touches Android views, and it reads the screen
 * width and density held in Variable.
 */
package com.zenbefen.android.factory.parse;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.hogewasutv.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.bean.Moments2CommentItemBean;
import com.zenbefen.android.factory.bean.Moments2DataBean;
import com.zenbefen.android.factory.bean.Moments2ForumListBean;
import com.zenbefen.android.factory.bean.Moments2PeopleBean;
import com.zenbefen.android.factory.bean.Moments2PraiseItemBean;
import com.zenbefen.android.factory.bean.Moments2VideoBean;
import com.zenbefen.android.factory.bean.Moments2VoteInfoBean;
import com.zenbefen.android.factory.bean.Moments2VoteInfoOptionsBean;
import com.zenbefen.android.factory.bean.MomentsAnnounceBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MomentsStyle2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so no state is shared between calls and they may be
 * made in any order.
 */
public class Moments2JsonParse {
    /**
     * Parses a JSON array of posts into Moments2Bean items, kept in the array's order. If result
     * is not a JSON array, the outer catch leaves the list empty. If an entry throws outside the
     * inner try blocks, parsing stops there and the list keeps only the earlier posts. The inner
     * try blocks let a bad user_info, picture list, video, comment or poll section fail without
     * dropping the whole post.
     */
    public static ArrayList<Moments2Bean> getMomentsList(String result) {
        ArrayList<Moments2Bean> data = new ArrayList<>();
        JSONArray dataList;
        try {
            dataList = new JSONArray(result);
            int i = 0;
            for (int len = dataList.length(); i < len; i++) {
                Moments2Bean mBean = new Moments2Bean();
                // optJSONObject gives null for an entry that isn't an object. The calls that
                // follow on obj then throw into the outer catch, which ends the list at this
                // point.
                JSONObject obj = dataList.optJSONObject(i);
                mBean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                mBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                // content is passed through MomentsStyle2Util.filterHtml before it is stored,
                // while content_html is stored as received, so the bean holds both a filtered form
                // and a raw form.
                String html = JsonUtil.parseJsonBykey(obj, "content");
                mBean.setContent(MomentsStyle2Util.filterHtml(html));
                mBean.setContent_html(JsonUtil.parseJsonBykey(obj, "content_html"));
                mBean.setUser_name(JsonUtil.parseJsonBykey(obj, "user_name"));
                mBean.setUser_id(JsonUtil.parseJsonBykey(obj, "user_id"));
                mBean.setForum_id(JsonUtil.parseJsonBykey(obj, "forum_id"));
                mBean.setForum_name(JsonUtil.parseJsonBykey(obj, "forum_name"));
                mBean.setPics_num(JsonUtil.parseJsonBykey(obj, "pics_num"));
                mBean.setIs_have_indexpic(JsonUtil.parseJsonBykey(obj, "is_have_indexpic"));
                mBean.setIs_have_video(JsonUtil.parseJsonBykey(obj, "is_have_video"));
                mBean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                mBean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
                mBean.setContent_list_url(JsonUtil.parseJsonBykey(obj, "content_list_url"));
                mBean.setIs_praised(JsonUtil.parseJsonBykey(obj, "is_praised"));
                mBean.setIsVerify(JsonUtil.parseJsonBykey(obj, "isVerify"));
                mBean.setMy_post(JsonUtil.parseJsonBykey(obj, "my_post"));
                mBean.setIs_activity(JsonUtil.parseJsonBykey(obj, "is_activity"));
                mBean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                mBean.setAct_title(JsonUtil.parseJsonBykey(obj, "act_title"));
                mBean.setAct_address(JsonUtil.parseJsonBykey(obj, "act_address"));
                mBean.setEnroll_num(JsonUtil.parseJsonBykey(obj, "enroll_num"));
                mBean.setStart_time(JsonUtil.parseJsonBykey(obj, "start_time"));
                mBean.setCharge_type(JsonUtil.parseJsonBykey(obj, "charge_type"));
                mBean.setPer_capita(JsonUtil.parseJsonBykey(obj, "per_capita"));
                mBean.setTime_status(JsonUtil.parseJsonBykey(obj, "time_status"));
                mBean.setTime_status_text(JsonUtil.parseJsonBykey(obj, "time_status_text"));
                // status is the only field read through the int variant; every other field here is
                // kept as a string.
                mBean.setStatus(JsonUtil.parseIntJsonBykey(obj, "status"));
                mBean.setIs_top(JsonUtil.parseJsonBykey(obj, "is_top"));
                mBean.setIs_hot(JsonUtil.parseJsonBykey(obj, "is_hot"));
                mBean.setIs_essence(JsonUtil.parseJsonBykey(obj, "is_essence"));
                mBean.setIs_back(JsonUtil.parseJsonBykey(obj, "is_back"));

                // The top-level avatar is set first so that user_info, read next, can replace it.
                // If these two blocks were swapped, the top-level value would win.
                JSONObject avatar = obj.optJSONObject("avatar");
                if (avatar != null) {
                    // When IndexPicBean.parse returns null, the avatar stays unset.
                    IndexPicBean bean = IndexPicBean.parse(avatar);
                    if(bean != null){
                        mBean.setAvatar(bean.getUrl());
                    }
                }
                try {
                    JSONObject user_info = obj.optJSONObject("user_info");
                    if (user_info != null) {
                        // The user_name from user_info replaces the top-level one only when it is
                        // non-empty, so a blank nested name keeps the value set above.
                        if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(user_info, "user_name"))) {
                            mBean.setUser_name(JsonUtil.parseJsonBykey(user_info, "user_name"));
                        }
                        JSONObject avatar_JO = user_info.optJSONObject("avatar");
                        if (avatar_JO != null) {
                            IndexPicBean bean = IndexPicBean.parse(avatar_JO);
                            // Unlike the top-level avatar, a nested avatar with an empty URL is
                            // ignored, and whatever was set before is kept.
                            if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                                mBean.setAvatar(bean.getUrl());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject indexpic = obj.optJSONObject("indexpic");
                    if (indexpic != null) {
                        // The cover URL is the four parts joined with no separator, so any slashes
                        // must already be in the values. Only the joined string is stored, not the
                        // width and height that parseImages would record.
                        mBean.setIndexpic(JsonUtil.parseJsonBykey(indexpic, "host") + JsonUtil.parseJsonBykey(indexpic, "dir") + JsonUtil.parseJsonBykey(indexpic, "filepath") + JsonUtil.parseJsonBykey(indexpic, "filename"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                JSONObject forum_indexpic = obj.optJSONObject("forum_indexpic");
                if (forum_indexpic != null) {
                    IndexPicBean bean = IndexPicBean.parse(forum_indexpic);
                    if (bean != null) {
                        mBean.setForum_indexpic(bean.getUrl());
                    }
                }

                try {
                    // The contains test scans the whole response text, not this entry, so it skips
                    // work only when no post at all mentions pics; the emptiness check on this
                    // entry's value then decides. getJSONArray throws if the value is not an
                    // array, and the catch absorbs that, leaving pics unset.
                    if (result.contains("pics") && !Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pics"))) {

                        JSONArray pics = obj.getJSONArray("pics");
                        ArrayList<IndexPicBean> mList = new ArrayList<>();
                        // Each picture goes through parseImages, so its width and height are kept
                        // along with the URL, and the stored list keeps the server's order.
                        for (int j = 0; j < pics.length(); j++) {
                            JSONObject pic = pics.optJSONObject(j);
                            IndexPicBean bean = Moments2JsonParse.parseImages(pic);
                            mList.add(bean);
                        }
                        mBean.setPics(mList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // As with pics, the contains test looks at the whole response. A videos value
                    // that is not an array makes getJSONArray throw, and videos is then left
                    // unset.
                    if (result.contains("videos") && !Util.isEmpty(JsonUtil.parseJsonBykey(obj, "videos"))) {
                        JSONArray videos = obj.getJSONArray("videos");
                        // Only the first video is used; any others in the array are ignored. A
                        // failing img leaves the video without a thumbnail, but the video is still
                        // stored with its m3u8.
                        if (videos != null && videos.length() > 0) {
                            JSONObject videoObj = videos.optJSONObject(0);
                            Moments2VideoBean bean = new Moments2VideoBean();
                            try {
                                JSONObject img = videoObj.optJSONObject("img");
                                if (img != null) {
                                    IndexPicBean imgBean = Moments2JsonParse.parseImages(img);
                                    bean.setImg(imgBean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bean.setM3u8(JsonUtil.parseJsonBykey(videoObj, "m3u8"));
                            mBean.setVideos(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (result.contains("comment") && !Util.isEmpty(JsonUtil.parseJsonBykey(obj, "comment"))) {
                        // The comment value is taken as text and handed to getReplyList, which
                        // parses it again as a JSON array. Text that getReplyList can't parse as
                        // an array gives an empty list, and that empty list is still set on the
                        // post.
                        String replyList = JsonUtil.parseJsonBykey(obj, "comment");
                        ArrayList<Moments2CommentItemBean> list = getReplyList(replyList);
                        mBean.setComment(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // praise_user and vote_info share one try block, so an exception while reading
                    // the praise list skips the poll as well.
                    if (result.contains("praise_user") && !Util.isEmpty(JsonUtil.parseJsonBykey(obj, "praise_user"))) {
                        JSONArray list = obj.getJSONArray("praise_user");
                        ArrayList<Moments2PraiseItemBean> praise_user = new ArrayList<>();
                        // Each praising user keeps id, name, post id and avatar URL. A non-object
                        // entry makes bean null, and the calls on it throw, which ends both the
                        // praise list and the poll for this post.
                        for (int j = 0, length = list.length(); j < length; j++) {
                            JSONObject bean = list.optJSONObject(j);
                            Moments2PraiseItemBean item = new Moments2PraiseItemBean();
                            item.setUser_id(JsonUtil.parseJsonBykey(bean, "user_id"));
                            item.setUser_name(JsonUtil.parseJsonBykey(bean, "user_name"));
                            item.setPost_id(JsonUtil.parseJsonBykey(bean, "post_id"));
                            JSONObject avatar_obj = bean.optJSONObject("avatar");
                            if (avatar_obj != null) {
                                IndexPicBean avatarBean = IndexPicBean.parse(avatar_obj);
                                if (avatarBean != null) {
                                    item.setAvatar(avatarBean.getUrl());
                                }
                            }
                            praise_user.add(item);
                        }
                        mBean.setPraise_user(praise_user);
                    }

                    // vote_info is parsed only when its value is a JSON object. getVoteInfo
                    // catches its own errors, so it always returns a bean, possibly with only some
                    // fields set.
                    if (result.contains("vote_info") && !Util.isEmpty(JsonUtil.parseJsonBykey(obj, "vote_info"))) {
                        JSONObject vote_info_json = obj.optJSONObject("vote_info");
                        if (vote_info_json != null) {
                            Moments2VoteInfoBean vote_info = getVoteInfo(vote_info_json);
                            mBean.setVote_info(vote_info);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The post is added even if any guarded section failed, so pics, videos, comment,
                // praise_user or vote_info may be left at the bean's defaults.
                data.add(mBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Parses a JSON array of comments in order; to_user_id and to_user_name fill the reply-target
     * fields. Text that is not an array gives an empty list, and a failure partway returns the
     * comments parsed so far.
     */
    public static ArrayList<Moments2CommentItemBean> getReplyList(String result) {
        ArrayList<Moments2CommentItemBean> data = new ArrayList<>();
        try {
            JSONArray replyArray = new JSONArray(result);
            int length = replyArray.length();
            for (int i = 0; i < length; i++) {
                Moments2CommentItemBean bean = new Moments2CommentItemBean();
                JSONObject obj = replyArray.optJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                bean.setUserid(JsonUtil.parseJsonBykey(obj, "user_id"));
                bean.setUsername(JsonUtil.parseJsonBykey(obj, "user_name"));
                bean.setReply_uid(JsonUtil.parseJsonBykey(obj, "to_user_id"));
                bean.setComment_id(JsonUtil.parseJsonBykey(obj, "comment_id"));
                bean.setReply_uname(JsonUtil.parseJsonBykey(obj, "to_user_name"));
                bean.setPost_content(JsonUtil.parseJsonBykey(obj, "post_content"));
                bean.setNoticetype(JsonUtil.parseJsonBykey(obj, "noticetype"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setIsVerify(JsonUtil.parseJsonBykey(obj, "isVerify"));
                bean.setIs_manager(JsonUtil.parseJsonBykey(obj, "is_manager"));
                // Only the avatar URL is kept. A missing avatar object, or a null result from
                // IndexPicBean.parse, leaves the avatar unset.
                JSONObject avatar_obj = obj.optJSONObject("avatar");
                if (avatar_obj != null) {
                    IndexPicBean avatar_bean = IndexPicBean.parse(avatar_obj);
                    if (avatar_bean != null) {
                        bean.setAvatar(avatar_bean.getUrl());
                    }
                }

                data.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Builds a picture bean from one image object. The URL is host, dir, filepath and filename
     * joined in that order with nothing between them, for example "h/" + "d/" + "p/" + "a.jpg"
     * gives "h/d/p/a.jpg". Width and height are copied as strings only when their keys exist;
     * otherwise they stay at the bean's defaults.
     */
    public static IndexPicBean parseImages(JSONObject img) {
        IndexPicBean bean = new IndexPicBean();
        bean.setUrl(JsonUtil.parseJsonBykey(img, "host") + JsonUtil.parseJsonBykey(img, "dir")
                + JsonUtil.parseJsonBykey(img, "filepath") + JsonUtil.parseJsonBykey(img, "filename"));
        try {
            // If reading the height throws, "0" is stored instead, the same value setImages uses
            // for an unknown size.
            if (img.has("imgheight"))
                bean.setImgheight(JsonUtil.parseJsonBykey(img, "imgheight"));
        } catch (Exception e) {
            bean.setImgheight("0");
        }

        try {
            if (img.has("imgwidth"))
                bean.setImgwidth(JsonUtil.parseJsonBykey(img, "imgwidth"));
        } catch (Exception e) {
            bean.setImgwidth("0");
        }

        return bean;
    }

    /**
     * 设置图片
     */
    public static void setImgView(final String sign, final Context context, final IndexPicBean pic, ImageView img, String isVideo) {
        // Sizes img for one picture, loads the picture into it, and makes a tap open the image
        // viewer. isVideo picks the starting box: "1" is the screen width minus 81dp, scaled to
        // the picture's aspect; "2" is 234dp wide, scaled the same way; any other value is a fixed
        // 120 by 180dp. The picture's own size may then override that box.
        int imgWidth = ConvertUtils.toInt(pic.getImgwidth());
        int imgHeight = ConvertUtils.toInt(pic.getImgheight());

        // maxWidth is the screen width less 124dp. A picture wider than this takes the branch
        // below that either rescales it or keeps the starting box.
        int maxWidth = Variable.WIDTH - Util.dip2px(124);
        int realViewWidth;
        int realViewHeight;

        // TextUtils.equals returns false for a null isVideo, so a null value falls through to the
        // fixed 120 by 180dp box.
        if (TextUtils.equals("1", isVideo)) {
            realViewWidth = Variable.WIDTH - Util.dip2px(81);
            try {
                // With a width of 0, the integer division throws ArithmeticException, and the
                // catch falls back to a 303:171 ratio. For a 999px box, that gives 999 * 171 / 303
                // = 563px high.
                realViewHeight = ((realViewWidth * imgHeight) / imgWidth);
            } catch (Exception e) {
                realViewHeight = realViewWidth * 171 / 303;
            }
        } else if (TextUtils.equals("2", isVideo)) {
            realViewWidth = SizeUtils.dp2px(234);
            try {
                realViewHeight = ((realViewWidth * imgHeight) / imgWidth);
            } catch (Exception e) {
                // This is the same zero-width fallback with a 234:150 ratio, which gives about
                // 150dp of height for the 234dp width.
                realViewHeight = realViewWidth * 150 / 234;
            }
        } else {
            realViewWidth = SizeUtils.dp2px(120);
            realViewHeight = SizeUtils.dp2px(180);
        }


        // When both sizes are zero, for example when they were stored as "0", the starting box is
        // used unchanged.
        if (imgWidth == 0 && imgHeight == 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realViewWidth, realViewHeight);
            params.setMargins(0, SizeUtils.dp2px(12), 0, 0);
			img.setLayoutParams(params);
            MomentsStyle2Util.loadImage(context, pic, img, realViewWidth, realViewHeight, 0);
        } else {
            // For a picture wider than maxWidth: if isVideo is not "0" and the picture is not
            // taller than it is wide, the starting size is kept. Otherwise the width becomes 0.2
            // of the pixel width times Variable.DESITY, capped at 0.6 of maxWidth, and the height
            // keeps the aspect. Example: imgWidth 1000, imgHeight 1500, DESITY 3 and maxWidth 708
            // give a width of 600 and a height of 1500 * 600 / 1000 = 900. With imgWidth 2000, the
            // width would be 1200, which is capped to 424.
            if (imgWidth > maxWidth) {
                if (!TextUtils.equals("0", isVideo) && imgHeight <= imgWidth) {
                    // keep the computed view height
                } else {
                    realViewWidth = (int) (imgWidth * 0.2 * Variable.DESITY);
                    if (realViewWidth > maxWidth)
                        realViewWidth = (int) (maxWidth * 0.6);
                    realViewHeight = (imgHeight * realViewWidth) / imgWidth;
                }
            } else if (TextUtils.equals("0", isVideo)) {
                realViewHeight = imgHeight;
                realViewWidth = imgWidth;
            }


            // Both branches apply the same 12dp top margin, and each passes the view's final width
            // and height to loadImage.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realViewWidth, realViewHeight);
            params.setMargins(0, SizeUtils.dp2px(12), 0, 0);
			img.setLayoutParams(params);
            MomentsStyle2Util.loadImage(context, pic, img, realViewWidth, realViewHeight, 0);
        }

        // The listener captures pic, context and sign. A tap passes the picture's URL under "url"
        // to the route joined from sign and "ImageViewer".
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pic == null) return;

                Bundle bundle = new Bundle();
                bundle.putString("url", pic.getUrl());
                Go2Util.goTo(context, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
            }
        });
    }

    /**
     * Parses a JSON array of forums in order. indexpic is stored as a full picture bean, sizes
     * included, through parseImages. An unparsable response gives an empty list, and an entry that
     * throws outside the picture block ends the list there.
     */
    public static ArrayList<Moments2ForumListBean> getForumList(String result) {
        ArrayList<Moments2ForumListBean> data = new ArrayList<>();
        try {
            JSONArray dataList = new JSONArray(result);
            int i = 0;
            for (int len = dataList.length(); i < len; i++) {
                Moments2ForumListBean mBean = new Moments2ForumListBean();
                JSONObject obj = dataList.optJSONObject(i);
                mBean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                mBean.setFid(JsonUtil.parseJsonBykey(obj, "fid"));
                mBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                mBean.setType(JsonUtil.parseJsonBykey(obj, "type"));
                mBean.setF_title(JsonUtil.parseJsonBykey(obj, "f_title"));
                mBean.setAudit_post_num(JsonUtil.parseJsonBykey(obj, "audit_post_num"));
                mBean.setAll_post_num(JsonUtil.parseJsonBykey(obj, "all_post_num"));
                try {
                    JSONObject indexpic = obj.optJSONObject("indexpic");
                    if (indexpic != null) {
                        mBean.setIndexpic(parseImages(indexpic));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                data.add(mBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Parses a single profile object, not an array, and wraps it in a list of at most one entry;
     * invalid text gives an empty list. The server's sign key is stored as the brief.
     */
    public static ArrayList<Moments2DataBean> getHomePageDataList(String result) {
        ArrayList<Moments2DataBean> data = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(result);
            Moments2DataBean mBean = new Moments2DataBean();
            mBean.setUsername(JsonUtil.parseJsonBykey(obj, "user_name"));
            mBean.setIs_manager(JsonUtil.parseJsonBykey(obj, "is_manager"));
            mBean.setReal_nick_name(JsonUtil.parseJsonBykey(obj, "real_nick_name"));
            mBean.setIs_have_note(JsonUtil.parseJsonBykey(obj, "is_have_note"));
            mBean.setBrief(JsonUtil.parseJsonBykey(obj, "sign"));
            mBean.setCares_num(JsonUtil.parseJsonBykey(obj, "cares_num"));
            mBean.setFans_num(JsonUtil.parseJsonBykey(obj, "fans_num"));
            mBean.setPost_num(JsonUtil.parseJsonBykey(obj, "post_num"));

            mBean.setIs_care(JsonUtil.parseJsonBykey(obj, "is_care"));
            mBean.setIsVerify(JsonUtil.parseJsonBykey(obj, "isVerify"));

            mBean.setReply_post_num(JsonUtil.parseJsonBykey(obj, "reply_post_num"));

            // setAvatar is always called with a picture bean: the parsed avatar when the object
            // exists, or the setImages placeholder when it is absent or parsing throws.
            try {
                JSONObject avatar = obj.optJSONObject("avatar");
                if (avatar != null) {
                    IndexPicBean avatar_bean = parseImages(avatar);
                    mBean.setAvatar(avatar_bean);
                } else {
                    mBean.setAvatar(setImages());
                }
            } catch (Exception e) {
                e.printStackTrace();
                mBean.setAvatar(setImages());
            }
            data.add(mBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Parses a JSON array of users in order into Moments2PeopleBean, keeping name, id, sign,
     * isMyCare and is_back. Users without an avatar object get the setImages placeholder, so each
     * user added here has an avatar bean.
     */
    public static ArrayList<Moments2PeopleBean> getFansList(String result) {
        ArrayList<Moments2PeopleBean> data = new ArrayList<>();
        try {
            JSONArray dataList = new JSONArray(result);
            int i = 0;
            for (int len = dataList.length(); i < len; i++) {
                Moments2PeopleBean mBean = new Moments2PeopleBean();
                JSONObject obj = dataList.optJSONObject(i);
                mBean.setUser_name(JsonUtil.parseJsonBykey(obj, "user_name"));
                mBean.setUser_id(JsonUtil.parseJsonBykey(obj, "user_id"));
                mBean.setSign(JsonUtil.parseJsonBykey(obj, "sign"));
                mBean.setIsMyCare(JsonUtil.parseJsonBykey(obj, "isMyCare"));
                mBean.setIs_back(JsonUtil.parseJsonBykey(obj, "is_back"));
                JSONObject avatar = obj.optJSONObject("avatar");
                if (avatar != null) {
                    IndexPicBean avatar_bean = parseImages(avatar);
                    mBean.setAvatar(avatar_bean);
                } else {
                    mBean.setAvatar(setImages());
                }
                data.add(mBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Builds the poll bean from vote_info; since it is private, only getMomentsList calls it.
     * Scalar fields are copied first. If the option key is missing or is not an array,
     * getJSONArray throws into the inner catch, and the bean keeps those fields with options
     * unset. An empty option array also leaves options unset rather than storing an empty list.
     */
    private static Moments2VoteInfoBean getVoteInfo(JSONObject vote_info_json) {
        Moments2VoteInfoBean bean = new Moments2VoteInfoBean();
        try {
            bean.setType(JsonUtil.parseJsonBykey(vote_info_json, "type"));
            bean.setDaily_times(JsonUtil.parseJsonBykey(vote_info_json, "daily_times"));
            bean.setTimes(JsonUtil.parseJsonBykey(vote_info_json, "times"));
            bean.setIs_multi_select(JsonUtil.parseJsonBykey(vote_info_json, "is_multi_select"));
            bean.setMax(JsonUtil.parseJsonBykey(vote_info_json, "max"));
            bean.setMin(JsonUtil.parseJsonBykey(vote_info_json, "min"));
            bean.setTotal_num(JsonUtil.parseJsonBykey(vote_info_json, "total_num"));
            bean.setVoter_num(JsonUtil.parseJsonBykey(vote_info_json, "voter_num"));
            bean.setOption_num(JsonUtil.parseJsonBykey(vote_info_json, "option_num"));
            bean.setIs_bind_mobile(JsonUtil.parseJsonBykey(vote_info_json, "is_bind_mobile"));
            bean.setCreate_time(JsonUtil.parseJsonBykey(vote_info_json, "create_time"));
            bean.setVote_status(JsonUtil.parseJsonBykey(vote_info_json, "vote_status"));
            bean.setShow_progress(JsonUtil.parseJsonBykey(vote_info_json, "show_progress"));

            try {
                JSONArray options_json = vote_info_json.getJSONArray("option");
                ArrayList<Moments2VoteInfoOptionsBean> options = new ArrayList<>();
                if (options_json != null && options_json.length() > 0) {
                    for (int i = 0; i < options_json.length(); i++) {
                        JSONObject option_json = options_json.optJSONObject(i);
                        Moments2VoteInfoOptionsBean option = new Moments2VoteInfoOptionsBean();
                        option.setId(JsonUtil.parseJsonBykey(option_json, "id"));
                        option.setTitle(JsonUtil.parseJsonBykey(option_json, "title"));
                        option.setBrief(JsonUtil.parseJsonBykey(option_json, "brief"));
                        option.setNum(JsonUtil.parseJsonBykey(option_json, "num"));
                        option.setVote_rate(JsonUtil.parseJsonBykey(option_json, "vote_rate"));
                        option.setTotal_num(JsonUtil.parseJsonBykey(option_json, "total_num"));
                        JSONObject indexpic_json = option_json.optJSONObject("indexpic");
                        if (indexpic_json != null) {
                            IndexPicBean indexpic = parseImages(indexpic_json);
                            option.setIndex_pic(indexpic);
                        }
                        // An option's videos object becomes a one-item list through
                        // getVideoListByObject. Any exception here is dropped without logging, so
                        // the option is still added, just without videos.
                        try {
                            if (option_json.has("videos")) {
                                JSONObject videoObj = option_json.optJSONObject("videos");
                                ArrayList<Moments2VideoBean> videoList = getVideoListByObject(videoObj);
                                option.setVideoList(videoList);
                            }
                        } catch (Exception e) {
                        }
                        options.add(option);
                    }
                    bean.setOptions(options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * Returns only the first announcement in the array. It returns null when the array is empty or
     * the text isn't a JSON array, so callers must handle null. The content key is stored through
     * setConten.
     */
    public static MomentsAnnounceBean getAnnouncement(String result) {
        try {
            JSONArray dataList = new JSONArray(result);
            if (dataList.length() > 0) {
                JSONObject obj = dataList.optJSONObject(0);
                MomentsAnnounceBean mBean = new MomentsAnnounceBean();
                mBean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                mBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                mBean.setConten(JsonUtil.parseJsonBykey(obj, "content"));
                mBean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                try {
                    // The emptiness test reads indexpic as text. When the value is present, it is
                    // read as an object and parsed; when it is empty, the setImages placeholder is
                    // stored. A throw here is only printed, and the announcement is still
                    // returned.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "indexpic"))) {
                        JSONObject indexpic = obj.optJSONObject("indexpic");
                        mBean.setIndexpic(parseImages(indexpic));
                    } else {
                        mBean.setIndexpic(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a list of at most one video built from the given object; it is empty only if an
     * exception stops it before the add. The server's m3u8 address is stored as the source.
     */
    public static ArrayList<Moments2VideoBean> getVideoListByObject(JSONObject videoObj) {
        ArrayList<Moments2VideoBean> list = new ArrayList<>();
        try {
            Moments2VideoBean mBean = new Moments2VideoBean();
            mBean.setMtype(JsonUtil.parseJsonBykey(videoObj, "mtype"));
            //  视频m3u8地址
            mBean.setSource(JsonUtil.parseJsonBykey(videoObj, "m3u8"));
            mBean.setIs_audio(JsonUtil.parseJsonBykey(videoObj, "is_audio"));
            mBean.setTime(JsonUtil.parseJsonBykey(videoObj, "time"));
            // 视频缩略图
            try {
                // A missing or empty img, or one whose parsing throws, gets the setImages
                // placeholder as the thumbnail, so the video always has a picture bean.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(videoObj, "img"))) {
                    JSONObject indexpic = videoObj.optJSONObject("img");
                    mBean.setVideoImg(parseImages(indexpic));
                } else {
                    mBean.setVideoImg(setImages());
                }
            } catch (Exception e) {
                e.printStackTrace();
                mBean.setVideoImg(setImages());
            }

            list.add(mBean);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return list;
    }


    /**
     * Parses a JSON array of content items into ItemBaseBean in order. Any exception is swallowed
     * without logging, so a bad response gives an empty list, and a failing entry ends the list
     * with the items before it. is_praise is stored through setDuanzi_is_praise and child_num
     * through setTuji_num.
     */
    public static ArrayList<ItemBaseBean> getItemEventBeanList(String result) {
        ArrayList<ItemBaseBean> eventBeans = new ArrayList<>();
        JSONArray dataList;
        try {
            dataList = new JSONArray(result);
            if (dataList.length() > 0) {
                for (int i = 0, length = dataList.length(); i < length; i++) {
                    ItemBaseBean mBean = new ItemBaseBean();
                    JSONObject obj = dataList.optJSONObject(i);
                    mBean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                    mBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                    mBean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
                    mBean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                    mBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                    mBean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                    mBean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                    mBean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
                    mBean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                    mBean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
                    mBean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
                    mBean.setCssid(JsonUtil.parseJsonBykey(obj, "cssid"));
                    mBean.setSource(JsonUtil.parseJsonBykey(obj, "source"));
                    mBean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
                    mBean.setAuthor(JsonUtil.parseJsonBykey(obj, "author"));
                    mBean.setCreate_user(JsonUtil.parseJsonBykey(obj, "create_user"));
                    mBean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
                    mBean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
                    mBean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
                    mBean.setKeywords(JsonUtil.parseJsonBykey(obj, "keywords"));
                    mBean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
                    mBean.setPraise_num(JsonUtil.parseJsonBykey(obj, "praise_num"));
                    mBean.setDuanzi_is_praise(JsonUtil.parseJsonBykey(obj, "is_praise"));
                    mBean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
                    mBean.setOri_url(JsonUtil.parseJsonBykey(obj, "ori_url"));
                    mBean.setIs_have_content_tuji(JsonUtil.parseJsonBykey(obj, "is_have_content_tuji"));
                    mBean.setIs_have_content_video(JsonUtil.parseJsonBykey(obj, "is_have_content_video"));
                    mBean.setIs_have_content_audio(JsonUtil.parseJsonBykey(obj, "is_have_content_audio"));
                    mBean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
                    mBean.setTuji_num(JsonUtil.parseJsonBykey(obj, "child_num"));
                    // The image URL is the four indexpic parts joined with nothing between them,
                    // as parseImages does, but only the string is stored. The tip comes from the
                    // nested catalog object.
                    JSONObject indexpic = obj.optJSONObject("indexpic");
                    mBean.setImgUrl(JsonUtil.parseJsonBykey(indexpic, "host") + JsonUtil.parseJsonBykey(indexpic, "dir") + JsonUtil.parseJsonBykey(indexpic, "filepath") + JsonUtil.parseJsonBykey(indexpic, "filename"));
                    JSONObject catalog = obj.optJSONObject("catalog");
                    mBean.setTip(JsonUtil.parseJsonBykey(catalog, "tip"));
                    eventBeans.add(mBean);
                }
            }
        } catch (Exception e) {

        }
        return eventBeans;
    }


    /**
     * Returns a new placeholder picture with an empty URL and "0" for both sizes; the parsers
     * above use it when an avatar, cover or video thumbnail is absent. Each call makes a fresh
     * bean, so a caller changing one placeholder does not affect any other.
     */
    public static IndexPicBean setImages() {
        IndexPicBean bean = new IndexPicBean();
        bean.setUrl("");
        bean.setImgheight("0");
        bean.setImgwidth("0");
        return bean;
    }

}
