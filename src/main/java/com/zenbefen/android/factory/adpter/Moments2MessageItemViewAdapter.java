/*
 * Renders post items (Moments2Bean) in a refreshable list. Each row shows avatar, name and time.
 * It also shows content folded to three lines, then a video cover, a single image or an image
 * grid, and a comment list folded to three entries. The fold state of each post is the default
 * flag combined with membership in a toggled set. Because that state lives in sets keyed by the
 * bean and not in the views, it survives view recycling and rebinding. setImgView sizes a single
 * image or video cover from its pixel size. Click handlers open the reply screen, video playback
 * or the image viewer.
 */
package com.zenbefen.android.factory.adpter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HyperlinkUtil;
import com.zenbefen.android.factory.util.MomentsStyle2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.factory.widgets.Moments2MessageCommentListView;
import com.zenbefen.android.util.ConvertUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 帖子列表adapter
 */
public class Moments2MessageItemViewAdapter extends BaseSimpleSmartRecyclerAdapter<Moments2Bean, RVBaseViewHolder> {

    private Context mContext;
    private final Map<String, String> module_data;
    private String sign;
    /**
     * Overwritten on every bind, so it refers to the most recently bound row's time view.
     */
    private TextView tv_time;
    /**
     * Target widths for single images: 46% of screen width for landscape and 35% for portrait. For
     * example, a WIDTH of 1080 gives 496 and 378.
     */
    protected int single_index_width_h;
    protected int single_index_width_v;
    protected String videoPlayStyle;//视频播放样式：1全屏横竖屏、0控制界面控制横竖屏
    /**
     * These are the default expand flags; posts the user has toggled are kept in the sets below
     * and show the opposite state.
     */
    protected boolean content_is_more = true;
    /**
     * A post is folded when its default flag differs from its toggled-set membership. With the
     * default true, an untoggled post is folded and a toggled one is expanded.
     */
    protected boolean comment_is_more = true;
    /**
     * Looked up through the bean's equals and hashCode, so the state follows the bean rather than
     * the row position.
     */
    private final Set<Moments2Bean> contentToggled = new HashSet<>();
    private final Set<Moments2Bean> commentToggled = new HashSet<>();

    public Moments2MessageItemViewAdapter(Context mContext, String sign, Map<String, String> module_data) {
        super(mContext);
        this.mContext = mContext;
        this.sign = sign;
        this.module_data = module_data;
        single_index_width_h = (int) (Variable.WIDTH * 0.46f);
        single_index_width_v = (int) (Variable.WIDTH * 0.35f);
        // Read from the module attrs, with "0" when the attribute is absent.
        videoPlayStyle = ConfigureUtils.getMultiValue(module_data, "attrs/videoPlayStyle", "0");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i, boolean isItem) {
        // Inflating against the parent with attachToRoot false lets the item root's layout
        // attributes resolve against the RecyclerView.
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.moments2_message_item_view,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final Moments2Bean bean = items.get(position);
        CircleImageView civ_avatar = holder.retrieveView(R.id.civ_avatar);// 用户头像
        LinearLayout ll_content = holder.retrieveView(R.id.ll_content);
        final TextView tv_content = holder.retrieveView(R.id.tv_content);// 内容
        final TextView tv_content_operation = holder.retrieveView(R.id.tv_content_operation);// 内容操作 全文/收起
        final RoundImageView iv_pic_one= holder.retrieveView(R.id.iv_pic_one);// 单张图片
        NoScrollGridView noScrollgridview= holder.retrieveView(R.id.noScrollgridview);// 多张图片
        RelativeLayout rl_video_layout= holder.retrieveView(R.id.rl_video_layout);// 视频
        RoundImageView iv_video_index= holder.retrieveView(R.id.iv_video_index);// 视频封面图
        tv_time = holder.retrieveView(R.id.tv_time);// 时间
        TextView tv_reply = holder.retrieveView(R.id.tv_reply);// 评论图标
        LinearLayout ll_reply_layout= holder.retrieveView(R.id.ll_reply_layout);// 评论所有
        Moments2MessageCommentListView reply_list_layout= holder.retrieveView(R.id.reply_list_layout);// 评论列表布局
        TextView tv_reply_operation= holder.retrieveView(R.id.tv_reply_operation);// 评论加载更多


        // 用户头像
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            // The avatar is requested at a 36dp square. A null or empty URL shows the default icon
            // instead.
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), civ_avatar, R.drawable.moments2_avatar_default_icon, Util.dip2px(36), Util.dip2px(36));
        } else {
            ThemeUtil.setImageResource(civ_avatar, R.drawable.moments2_avatar_default_icon);
        }
        // 用户名称
        holder.setTextView(R.id.tv_name, bean.getUser_name());
        // 发布时间
        holder.setTextView(R.id.tv_time, Util.getTimeHasNowYear(Long.parseLong(bean.getCreate_time())));

        // 内容
        if (!TextUtils.isEmpty(bean.getContent_html())) {
            // HTML content becomes clickable text with links colored #4f70ff. The movement method
            // is what makes those links respond to taps. Posts without HTML show the plain
            // content.
            tv_content.setText(HyperlinkUtil.getInstance(mContext).getClickableHtml(bean.getContent_html(), "#4f70ff"));
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv_content.setText(bean.getContent());
        }

        // 是否显示全文 收起
        tv_content.post(new Runnable() {
            @Override
            public void run() {
                // This runs in a posted Runnable because getLineCount is only meaningful after the
                // TextView is laid out. Text with three lines or fewer is capped at three lines
                // and the 全文/收起 button is hidden.
                if (tv_content.getLineCount() > 3) {
                    // Example: with content_is_more true and the bean not in contentToggled, true
                    // != false holds, so the text is cut to three lines with "全文". After one
                    // toggle the comparison fails and the full text shows with "收起".
                    if (content_is_more != contentToggled.contains(bean)) {
                        tv_content.setMaxLines(3);
                        tv_content_operation.setText("全文");
                    } else {
                        tv_content.setMaxLines(Integer.MAX_VALUE);
                        tv_content_operation.setText("收起");
                    }
                    tv_content_operation.setVisibility(View.VISIBLE);
                } else {
                    tv_content.setMaxLines(3);
                    tv_content_operation.setVisibility(View.GONE);
                }
            }
        });

        // 显示视频布局 or 显示图片布局
        if (TextUtils.equals("1", bean.getIs_have_video()) && bean.getVideos() != null) {
            // Video takes priority when is_have_video is "1" and videos is non-null. Pictures need
            // is_have_indexpic "1" and a non-empty list. Otherwise all three media views are
            // hidden.
            Util.setVisibility(noScrollgridview, View.GONE);
            Util.setVisibility(iv_pic_one, View.GONE);
            Util.setVisibility(rl_video_layout, View.VISIBLE);
            // 图片赋值
            if (bean.getVideos().getImg() != null) {
                // is_video true sizes the cover without attaching the image-viewer click.
                setImgView(bean.getVideos().getImg(),iv_video_index,true);
            } else {
                // The cover is cleared so a recycled row does not keep a previous post's image.
                iv_video_index.setImageDrawable(null);
            }
        } else if (TextUtils.equals("1", bean.getIs_have_indexpic()) && bean.getPics() != null&& bean.getPics().size()>0) {
            Util.setVisibility(rl_video_layout, View.GONE);
            // Exactly one picture uses the sized single image view. Two or more get a fresh
            // Moments2PicsAdapter in the grid on each bind.
            if (bean.getPics().size()==1){
                Util.setVisibility(noScrollgridview, View.GONE);
                Util.setVisibility(iv_pic_one, View.VISIBLE);
                // 图片赋值
                setImgView(bean.getPics().get(0),iv_pic_one,false);
            }else {
                Util.setVisibility(noScrollgridview, View.VISIBLE);
                Util.setVisibility(iv_pic_one, View.GONE);
                noScrollgridview.setAdapter(new Moments2PicsAdapter(mContext, sign, bean.getPics()));
            }
        } else {
            Util.setVisibility(noScrollgridview, View.GONE);
            Util.setVisibility(rl_video_layout, View.GONE);
            Util.setVisibility(iv_pic_one, View.GONE);
        }

        // 评论列表
        if (bean.getComment() != null && bean.getComment().size() > 0) {
            Util.setVisibility(ll_reply_layout, View.VISIBLE);
            // The toggle appears only above three comments. Example: 5 comments folded show the
            // first three and "全部评论(5)". subList returns a view of the bean's own list, not a
            // copy.
            if (bean.getComment().size() > 3) {
                tv_reply_operation.setVisibility(View.VISIBLE);
                if (comment_is_more != commentToggled.contains(bean)) {
                    reply_list_layout.setDatas(bean.getComment().subList(0,3));
                    tv_reply_operation.setText("全部评论(" + bean.getComment().size() + ")");
                } else {
                    reply_list_layout.setDatas(bean.getComment());
                    tv_reply_operation.setText("收起评论");
                }
            } else {
                tv_reply_operation.setVisibility(View.GONE);
                reply_list_layout.setDatas(bean.getComment());
            }
            Util.setVisibility(reply_list_layout, View.VISIBLE);
            reply_list_layout.setSign(sign);
        } else {
            Util.setVisibility(reply_list_layout, View.GONE);
            tv_reply_operation.setVisibility(View.GONE);
            Util.setVisibility(ll_reply_layout, View.GONE);
        }

        // 全文/收起 点击事件
        tv_content_operation.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // remove returns false when the bean was absent, so this pair flips its
                // membership. The same fold rule used during binding is then applied.
                if (!contentToggled.remove(bean)) {
                    contentToggled.add(bean);
                }
                if (content_is_more != contentToggled.contains(bean)) {
                    tv_content.setMaxLines(3);
                    ((TextView) view).setText("全文");
                } else {
                    tv_content.setMaxLines(Integer.MAX_VALUE);
                    ((TextView) view).setText("收起");
                }
            }
        });

        // 全部评论 收起评论 点击事件
        tv_reply_operation.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Same flip for comments. The folded branch takes subList(0,3), which relies on
                // this button being visible only when there are more than three comments.
                if (!commentToggled.remove(bean)) {
                    commentToggled.add(bean);
                }
                if (bean.getComment() != null && bean.getComment().size() != 0) {
                    if (comment_is_more != commentToggled.contains(bean)) {
                        reply_list_layout.setDatas(bean.getComment().subList(0,3));
                        ((TextView) view).setText("全部评论(" + bean.getComment().size() + ")");
                    } else {
                        reply_list_layout.setDatas(bean.getComment());
                        ((TextView) view).setText("收起评论");
                    }
                }
            }
        });

        // 回复点击事件
        tv_reply.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Bundle bundle = new Bundle();
                // The post id and the bind-time position go to the "ModMoments2Reply" target
                // through LoginUtil.goLoginGo2.
                bundle.putString("post_id", bean.getId());
                bundle.putInt("position", position);
                LoginUtil.goLoginGo2(mContext, sign, "ModMoments2Reply", bundle);
            }
        });

        // 视频布局 点击事件
        rl_video_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Nothing happens unless the video has a non-empty m3u8 URL.
                if (bean.getVideos() != null && !TextUtils.isEmpty(bean.getVideos().getM3u8())) {
                    if (TextUtils.equals("1", videoPlayStyle)) {
                        try {
                            // location is a new array that is never filled, so left and top are
                            // sent as "0".
                            int[] location = new int[2];
                            int mLeft = location[0];
                            int mTop = location[1];
                            Bundle bundle = new Bundle();
                            bundle.putString("left", String.valueOf(mLeft));
                            bundle.putString("top", String.valueOf(mTop));
                            bundle.putString("width", String.valueOf(Util.toDip(160)));
                            bundle.putString("height", String.valueOf(Util.toDip(86)));
                            bundle.putString("isvideo", "true");
                            bundle.putString("url", bean.getVideos().getM3u8());
                            if (bean.getVideos().getImg() != null) {
                                bundle.putString("pic_url", bean.getVideos().getImg().getUrl());
                            }
                            Go2Util.startDetailActivity(mContext, "", "VideoFullPlay", null, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Other play styles open VideoPlayer with a 4:3 ratio. Its cover comes
                        // from the post's indexpic, not the video image.
                        Bundle bundle = new Bundle();
                        bundle.putString("url", bean.getVideos().getM3u8());
                        bundle.putString("ratio_width", "4");
                        bundle.putString("ratio_height", "3");
                        bundle.putString("title", bean.getContent());
                        bundle.putString("pic_url", bean.getIndexpic());
                        bundle.putString("content_url", bean.getContent_url());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                    }
                }
            }
        });
    }

    /**
     * Sizes the view by aspect ratio from the chosen width. Example with WIDTH 1080: 800x600 gives
     * width 496 and height 600*496/800 = 372, while 600x800 gives width 378 and height 504. A zero
     * img_width makes the integer division throw ArithmeticException, and the catch uses 56% of
     * the width as the height. For a 0x0 image that is 496 by 277.
     */
    public void setImgView(final IndexPicBean pic, ImageView img, boolean is_video) {
        int itemWidth;
        int itemHeight;
        int img_width = ConvertUtils.toInt(pic.getImgwidth());
        int img_height = ConvertUtils.toInt(pic.getImgheight());
        if (img_width >= img_height) {
            itemWidth = single_index_width_h;
            int tempHeight = img_height * itemWidth;
            try {
                itemHeight = tempHeight / img_width;
            } catch (Exception e) {
                itemHeight = (int) ((float) single_index_width_h * 0.56f);
            }
        } else {
            itemWidth = single_index_width_v;
            int tempHeight = img_height * itemWidth;
            try {
                itemHeight = tempHeight / img_width;
            } catch (Exception e) {
                itemHeight = (int) ((float) single_index_width_v * 0.56f);
            }
        }
        // The layout params are edited in place, so the view must already have params from its
        // layout.
        img.getLayoutParams().width = itemWidth;
        img.getLayoutParams().height = itemHeight;
        MomentsStyle2Util.loadImage(mContext, pic, img, itemWidth, itemHeight,0);
        // Only non-video images get a click that opens ImageViewer with this single URL.
        if (!is_video){
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pic == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", pic.getUrl());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "",
                            bundle);
                }
            });
        }
    }
}
