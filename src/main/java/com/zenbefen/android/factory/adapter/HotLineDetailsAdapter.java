/*
 * Binds a list of hotline comments to rows showing avatar, name, time, text, pictures, audio or
 * video attachments and a block of replies. Row data lives in list, and a parallel states list
 * holds one audio play flag per row position, which getView reads to animate the audio button and
 * playAudio toggles. Playback itself is delegated by sending record_handler message codes (0
 * switch row, 1 play, 2 stop, 3 reset, 4 after a delete), while the operate button hands a
 * parameter map to pop_handler. States are only created by setStatue, so a row has audio control
 * only after setStatue has covered its position. Tapping your own reply can lead to a confirm
 * dialog and a delete request.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.HotLineAudioPlayBean;
import com.zenbefen.android.factory.bean.HotLineDetailsCommentBean;
import com.zenbefen.android.factory.bean.HotLineReplyBean;
import com.zenbefen.android.factory.bean.HotLineVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.constants.HotLineConstants;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose rows are driven by list; clearData and appendData change list but never touch
 * states, so the play flags must be kept in step through setStatue and resetState.
 */
public class HotLineDetailsAdapter extends DataListAdapter{
	private List<HotLineDetailsCommentBean> list = new ArrayList<HotLineDetailsCommentBean>();
	private LayoutInflater mInflater;
	/**
	 * Module configuration looked up by sign; getView reads card spacing and colour from its
	 * "attrs/..." keys.
	 */
	private Map<String, String> module_data;
	/**
	 * Map parsed from the module's "api" entry, used to build the delete URL; null when the module
	 * has no configuration.
	 */
	private Map<String, String> api_data;
	private Context mContext;
	private String sign;
	/**
	 * Play flag per row, indexed by the same position as list; getView and playAudio treat a
	 * missing index as "no audio control".
	 */
	private ArrayList<HotLineAudioPlayBean> states = new ArrayList<HotLineAudioPlayBean>();
	/**
	 * Position of the row whose audio button was last tapped; -1 until the first tap, used by
	 * playAudio to decide between code 0 and code 1.
	 */
	private int play_position = -1;
	private Handler record_handler;
	private FinalDb fdb;
	private Handler pop_handler;
	public HotLineDetailsAdapter(Context mContext,String sign,FinalDb fdb,Handler record_handler,Handler pop_handler){
		this.pop_handler = pop_handler;
		this.mContext = mContext;
		this.sign = sign;
		mInflater = LayoutInflater.from(mContext);
		module_data = ConfigureUtils.getModuleData(sign);
		api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
		this.fdb = fdb;
		this.record_handler = record_handler;
		
	}
	/**
	 * Clears the first row found playing, reports it with what=3 and arg1 set to that row, then
	 * redraws so its button returns to the still icon.
	 */
	public void resetState() {
		if (states != null && states.size() > 0) {
			for (int i = 0, len = states.size(); i < len; i++) {
				HotLineAudioPlayBean bean = states.get(i);
				if (bean.isPlay_state()) {
					states.get(i).setPlay_state(false);
					Message mg = new Message();
					mg.what = 3;
					mg.arg1 = i;
					record_handler.sendMessage(mg);
					// Stops at the first playing flag; playAudio clears the previous row before
					// starting another, so at most one is expected to be set.
					break;
				}
			}
			
			notifyDataSetChanged();
		}
	}
	
	public class ViewHolder {
		CircleImageView detail_head_img;
		ImageView detail_iv_admini;
		TextView detail_tv_username, detail_tv_time;
		TextView detail_tv_main;
		TextView detail_tv_where;
		RelativeLayout detial_content_layout,detail_layout;
		RelativeLayout detial_content_top;
		ImageView detail_right_menu;
		LinearLayout detial_content_top_layout,mPicsLayout;
		View detial_content_divider,detial_content_divider2;
		LinearLayout post_content_liearlayout;
		RelativeLayout operateLayout;
		LinearLayout mVideoLayout,mAudioLayout;
		ImageView video_item_iv;
		FrameLayout video_item_iv_fl;
	}

	/**
	 * Appends one idle flag per given item and never clears, so calling it once per appended page
	 * keeps states aligned with list; after pages of 10 and 5 items, positions 0 to 14 have flags.
	 */
	public void setStatue(ArrayList<HotLineDetailsCommentBean> alist) {
		for (int i = 0, len = alist.size(); i < len; i++) {
			HotLineAudioPlayBean bean = new HotLineAudioPlayBean();
			bean.setPlay_state(false);
			states.add(bean);
		}
	}
	
	/**
	 * Marks one row as stopped and redraws; position must be below states.size() or get throws.
	 */
	public void setPlayState(int position){
		states.get(position).setPlay_state(false);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public void appendData(ArrayList data) {
		this.list.addAll(data);
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams") @SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		View view;
		// Inflates and caches child views only for new rows; recycled rows reuse the holder, so
		// every branch below must set visibility both ways.
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.hotline_detail_item, null);
			holder.detail_layout = (RelativeLayout) view.findViewById(R.id.detail_layout);
			holder.detail_head_img =  (CircleImageView) view.findViewById(R.id.detail_head_img);
			holder.detial_content_layout=(RelativeLayout)view.findViewById(R.id.detial_content_layout);
			holder.detial_content_top=(RelativeLayout)view.findViewById(R.id.detial_content_top);
			holder.detial_content_top_layout=(LinearLayout)view.findViewById(R.id.detial_content_top_layout);
			holder.detail_tv_username = (TextView) view.findViewById(R.id.detail_tv_username);
			holder.detail_iv_admini = (ImageView) view.findViewById(R.id.detail_iv_admini);
			holder.detail_tv_time = (TextView)view.findViewById(R.id.detail_tv_time);
			holder.detail_right_menu = (ImageView) view.findViewById(R.id.detail_right_menu);
			holder.detail_tv_main = (TextView) view.findViewById(R.id.detail_tv_main);
			holder.detial_content_divider=view.findViewById(R.id.detial_content_divider);
			holder.detial_content_divider2=view.findViewById(R.id.detial_content_divider2);
			holder.post_content_liearlayout = (LinearLayout) view.findViewById(R.id.post_content_liearlayout);
			holder.operateLayout = (RelativeLayout) view.findViewById(R.id.item_operate);
			holder.mPicsLayout = (LinearLayout) view.findViewById(R.id.detail_pic_layout);
			holder.mVideoLayout = (LinearLayout) view.findViewById(R.id.detail_video_layout);
			holder.mAudioLayout = (LinearLayout) view.findViewById(R.id.detail_audio_layout);
			holder.video_item_iv = (ImageView) view.findViewById(R.id.video_item_iv);
			holder.video_item_iv_fl = (FrameLayout) view.findViewById(R.id.video_item_iv_fl);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Hides the bottom divider only on the last row; with 5 rows, positions 0 to 3 show it and
		// position 4 hides it.
		if(getCount() == 0 || position != getCount() - 1){
			Util.setVisibility(holder.detial_content_divider2, View.VISIBLE);
		}else{
			Util.setVisibility(holder.detial_content_divider2, View.GONE);
		}
		// Card spacing is configured in dp with default 0; non-numbers fall back to whatever
		// ConvertUtils.toInt returns.
		int horizontalSpace = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,"attrs/card_horizontal_space", "0"));
		int verticalSpace = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,"attrs/card_vertical_space", "0"));
		LinearLayout.LayoutParams cardLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Cards get left, top and right margins converted to pixels, with no bottom margin so the
		// next card's top margin provides the gap.
		if(horizontalSpace > 0 || verticalSpace > 0){
			cardLayoutParam.setMargins(Util.dip2px(horizontalSpace), Util.dip2px(verticalSpace), Util.dip2px(horizontalSpace), 0);
			holder.detail_layout.setLayoutParams(cardLayoutParam);
		}
		// The same params object is reused, so for the first row this overrides the earlier
		// margins and removes the top gap above the first card.
		if(position == 0 && verticalSpace > 0){
			cardLayoutParam.setMargins(horizontalSpace, 0, horizontalSpace, 0);
			holder.detail_layout.setLayoutParams(cardLayoutParam);
		}
		holder.detail_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
		final HotLineDetailsCommentBean bean = list.get(position);
		// Avatar is a square one tenth of the screen width; with Variable.WIDTH 1080 it is 108 by
		// 108 pixels.
		holder.detail_head_img.setLayoutParams(new RelativeLayout.LayoutParams((int) (Variable.WIDTH*0.1), (int) (Variable.WIDTH*0.1)));
		// Anonymous comments never load the avatar URL and always show the default user icon.
		if(TextUtils.equals("1", bean.getIs_anonymous())){
			ThemeUtil.setImageResource(mContext, holder.detail_head_img,R.drawable.hotline_default_user_2x);
		}else{
			HotLineUtil.loadImage(mContext, bean.getAvatar(), holder.detail_head_img, (int) (Variable.WIDTH*0.1), (int) (Variable.WIDTH*0.1),R.drawable.hotline_default_user_2x);
		}
		
		
		String username= bean.getUsername() +" ";
		holder.detail_tv_username.setText(username);
		
		// is_back equal to "1" shows the admin badge next to the name.
		if(TextUtils.equals("1", bean.getIs_back())){
			holder.detail_iv_admini.setVisibility(View.VISIBLE);
		}else {
			holder.detail_iv_admini.setVisibility(View.GONE);
		}
		
		// Time text is only replaced when a create time exists, so an empty value keeps what the
		// recycled row showed before.
		if(!TextUtils.isEmpty(bean.getCreate_time())){
			holder.detail_tv_time.setText(HotLineUtil.getFormmateTime(bean.getCreate_time()));
		}
		if(!TextUtils.isEmpty(bean.getContent())){
			Util.setVisibility(holder.detail_tv_main, View.VISIBLE);
			holder.detail_tv_main.setText(bean.getContent());
		}else {
			Util.setVisibility(holder.detail_tv_main, View.GONE);
		}
		//=========================帖子图片
		ArrayList<ImageData> picList = bean.getPicList();
		// Pictures are rebuilt from scratch on each bind because the layout may hold images from a
		// recycled row.
		if (picList != null && picList.size() > 0) {
			Util.setVisibility(holder.mPicsLayout, View.VISIBLE);
			holder.mPicsLayout.removeAllViews();

			// Picture width is the screen minus the avatar column minus 32dp of padding; with
			// WIDTH 1080 at density 3 that is 1080 - 108 - 96 = 876 pixels.
			int pic_width = Variable.WIDTH - (int) (Variable.WIDTH * 0.1) - Util.dip2px( 16 + 16);
			HotLineUtil.setImgView(picList, pic_width, mContext, sign, holder.mPicsLayout);
		} else {
			Util.setVisibility(holder.mPicsLayout, View.GONE);
		}
		
		// Stays null when setStatue has not covered this position, which keeps the audio button
		// idle.
		HotLineAudioPlayBean play_bean = null;
		if (states.size() > position) {
			play_bean = states.get(position);
		}
		ArrayList<HotLineVideoBean> videoList = bean.getVideoList();
		// Each entry is handled in turn: audio entries append a chip to mAudioLayout, other
		// entries fill the single video thumbnail, and each entry sets mAudioLayout visibility, so
		// with mixed entries the last one decides it.
		if (videoList != null && videoList.size() > 0) {
			// Removes chips left by a recycled row before new ones are added.
			holder.mAudioLayout.removeAllViews();
			Util.setVisibility(holder.mVideoLayout, View.GONE);
			for (int i = 0; i < videoList.size(); i++) {
				final HotLineVideoBean vbean = videoList.get(i);
				if(!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())){
					Util.setVisibility(holder.mAudioLayout, View.VISIBLE);					
					// Audio entries without a source add no chip though the layout stays visible.
					if(!TextUtils.isEmpty(vbean.getSource())){
						View audio_view = LayoutInflater.from(mContext).inflate(R.layout.community_audio_layout, null);
						RelativeLayout audio_layout = (RelativeLayout) audio_view.findViewById(R.id.community_audio_layout);
						ImageView audio_btn = (ImageView) audio_view.findViewById(R.id.community_audio_btn);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) audio_btn.getLayoutParams();
						layoutParams.height = Util.dip2px(18);
						layoutParams.width = Util.dip2px(18);
						final TextView audio_time = (TextView) audio_view.findViewById(R.id.community_audio_time);
						audio_time.setTextSize(13);
						audio_layout.setLayoutParams(new RelativeLayout.LayoutParams(Util.toDip(120), Util.toDip(30)));
						// Every chip in the row shares the row's single play flag, so all of them
						// animate together.
						if(play_bean != null && play_bean.isPlay_state()){
							startAnim(audio_btn);
						}
						else{
							ThemeUtil.setImageResource(mContext,audio_btn, R.drawable.audio_player_icon);
						}
						// The row position is captured so playAudio toggles the flag of this row.
						audio_view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								playAudio(vbean, v, position);
							}
						});
						// Time string is parsed as a double and rounded before formatting, so
						// "12.6" becomes 13; unparseable text leaves the label blank.
						if(!TextUtils.isEmpty(vbean.getTime())){
							try {
								audio_time.setText(HotLineUtil.getAudioTime(Math.round(Double.parseDouble(vbean.getTime()))));
							} catch (Exception e) {
								e.printStackTrace();
								audio_time.setText("");
							}
							
						}
						holder.mAudioLayout.addView(audio_view);
					}
				}else{
					Util.setVisibility(holder.mAudioLayout, View.GONE);
					
					// Video thumbnail uses the picture width and a 16:9 height; 876 wide gives 876
					// * 9 / 16 = 492 by integer division.
					int mWidth =  Variable.WIDTH  - (int) (Variable.WIDTH*0.1) - Util.dip2px(16+16);
					int mHeight = mWidth *9/16;
					
					holder.video_item_iv_fl.getLayoutParams().width = mWidth;
					holder.video_item_iv_fl.getLayoutParams().height = mHeight;
					HotLineUtil.loadImage(mContext,vbean.getVideoImg(),holder.video_item_iv, mWidth, mHeight, 0);
					Util.setVisibility(holder.mVideoLayout, View.VISIBLE);
					
					// Opens the VideoPlayer screen with the source URL and, when a thumbnail
					// exists, its width and height as the aspect ratio.
					holder.video_item_iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("url", vbean.getSource());
							ImageData videoImg = vbean.getVideoImg();
							if (videoImg != null) {
								bundle.putString("ratio_width", videoImg.getWidth() + "");
								bundle.putString("ratio_height", videoImg.getHeight() + "");
							}
							Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
						}
					});
				}
			}
		}else{
			Util.setVisibility(holder.mAudioLayout, View.GONE);
			Util.setVisibility(holder.mVideoLayout, View.GONE);
		}
		// Builds the operate popup parameters at tap time, so the liked flag reflects the local
		// like table at that moment.
		holder.operateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ArrayList<LikeBean> likeDate = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID,bean.getId());
				String is_liked = "0";
				// Any stored like record for this user and comment counts as liked ("1"); none
				// gives "0".
				if (likeDate != null && likeDate.size() > 0) {
					is_liked = "1";
				}
				
				// Message keeps what at its default 0; pop_handler receives only the map in obj.
				Message mg = new Message();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", bean.getUserid()); 
				map.put("content_id", bean.getId());
				map.put("is_main", 0 + "");
				map.put("is_liked", is_liked);
				map.put("report_content", bean.getTitle());
				mg.obj = map;
				
				pop_handler.sendMessage(mg);

			}
		});
		// Replies are rebuilt on every bind; with none, both the reply block and its divider are
		// hidden.
		if(bean.getReplyList()!=null&&bean.getReplyList().size()>0){
			holder.post_content_liearlayout.removeAllViews();
			Util.setVisibility(holder.post_content_liearlayout, View.VISIBLE);
			Util.setVisibility(holder.detial_content_divider, View.VISIBLE);
			addAllReply(holder.post_content_liearlayout,bean);
		}else{
			
			Util.setVisibility(holder.post_content_liearlayout, View.GONE);
			Util.setVisibility(holder.detial_content_divider, View.GONE);
		}
		// Registering a listener makes the avatar clickable, so taps on it are consumed here and
		// do not reach the row's click listener below.
		holder.detail_head_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// Tapping anywhere else on the row opens the detail screen for this comment's id.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId());
				Go2Util.goTo(mContext, Go2Util.join(sign, "ModHotLineStyle1Detail2", null), "", "", bundle);
			}
		});
		return view;
	}
	
	/**
	 * Builds a new three-frame looping animation, 500 ms per frame, so one cycle lasts 1.5
	 * seconds.
	 */
	public void startAnim(ImageView img){
		AnimationDrawable ad = new AnimationDrawable();
		int[] ids  = {R.drawable.audio_player_one_icon, R.drawable.audio_player_two_icon, R.drawable.audio_player_three_icon};
		for(int i = 0; i < 3; i++){
			ad.addFrame(ThemeUtil.getDrawable(ids[i]), 500);
		}
		ad.setOneShot(false);
		img.setImageDrawable(ad);
		ad.start();
	}
	
	/**
	 * Toggles playback for a row and reports it to record_handler; the redraw at the end makes
	 * getView show the new animation state.
	 */
	private void playAudio(HotLineVideoBean vbean,View view,int position) {
		HotLineAudioPlayBean bean = null;
		if (states.size() > position) {
			bean = states.get(position);
		}
		// Rows without a play flag ignore audio taps entirely.
		if(bean == null){
			return;
		}
			// A playing row stops and sends what=2 with no source.
			if(bean.isPlay_state()){
				bean.setPlay_state(false);
				record_handler.sendEmptyMessage(2);
			}else{
				bean.setPlay_state(true);
				// Before starting, AudioService is sent state "pause" and mode "live".
				Intent intent = new Intent(mContext,AudioService.class);
				intent.putExtra("state", "pause");
				intent.putExtra("mode", "live");
				mContext.startService(intent);
				// Tapping row 5 after row 2 clears row 2's flag and sends what=0 with arg1 5;
				// tapping the first row ever, or the same row again, sends what=1 instead.
				if(play_position != position && play_position > -1){
					states.get(play_position).setPlay_state(false);
					Message mg = new Message();
					mg.what = 0;
					mg.obj = vbean.getSource();
					mg.arg1 = position;
					record_handler.sendMessage(mg);
				}else{
					Message mg = new Message();
					mg.what = 1;
					mg.obj = vbean.getSource();
					mg.arg1 = position;
					record_handler.sendMessage(mg);
				}
			}
			// Recorded after both stop and start, so the next tap compares against this row.
			play_position = position;
			notifyDataSetChanged();
		
	}
	
	/**
	 * Renders each reply as one text line "name回复target: content", or "name: content" when there
	 * is no target, with separate spans for name, target and content.
	 */
	private void addAllReply(LinearLayout replyLayout,final HotLineDetailsCommentBean bean ) {
		ArrayList<HotLineReplyBean> replyList = bean.getReplyList();
		if(replyList!=null&&replyList.size()>0){
			for(int replyPosition=0;replyPosition<replyList.size();replyPosition++){
				TextView newTextView = Util.getNewTextView(mContext);
				LinearLayout.LayoutParams newpParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				newpParams.setMargins(0, 0, 0, Util.toDip(4));
				newTextView.setLayoutParams(newpParams);
				final String reply_name1 = replyList.get(replyPosition).getUsername();
				String reply_uname = replyList.get(replyPosition).getReply_uname();
				final String user_id = replyList.get(replyPosition).getUserid();
				final String replyId = replyList.get(replyPosition).getId();
				// With no target the reply word is empty, so the target spans below cover zero
				// characters.
				String reply_word = TextUtils.isEmpty(reply_uname) ? "" : "回复";
				String content = replyList.get(replyPosition).getContent();
				// For name "A", target "B" and content "hi" the text is "A回复B: hi": name spans 0
				// to 1, target spans 3 to 4, content spans 4 to 8 including ": ".
				SpannableString s = new SpannableString(reply_name1+reply_word+reply_uname+": "+content);
				  s.setSpan(new ForegroundColorSpan(Color
				  
				  .parseColor("#7e7e7e")), 0, reply_name1.length(),
				  
				  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				  // Name span is clickable but does nothing; it only removes the default
				  // underline.
				  s.setSpan(new ClickableSpan() {
						
						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);// 去除下划线
						}

						@Override
						public void onClick(View widget) {
						}
					}, 0, reply_name1.length(),
			                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  
				  s.setSpan(new ForegroundColorSpan(Color
				  
				  .parseColor("#7e7e7e")), reply_name1.length()+0+reply_word.length(),
				  reply_name1.length()+0+reply_word.length()+reply_uname.length(),
				  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				  
				  s.setSpan(new ClickableSpan() {
						
						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);// 去除下划线
						}

						@Override
						public void onClick(View widget) {
							
						}
					}, reply_name1.length()+0+reply_word.length(),
							reply_name1.length()+0+reply_word.length()+reply_uname.length(),
			                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  
				  // Only the content span acts on taps: users without a token are sent to login,
				  // their own replies open showAlert, others open the reply screen.
				  s.setSpan(new ClickableSpan() {
						
						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);// 去除下划线
						}

						@Override
						public void onClick(View widget) {
							if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
								HotLineUtil.goLogin(mContext, sign);
								return;
							}
							if (Variable.SETTING_USER_ID.equals(user_id)) {
								showAlert(bean, reply_name1, replyId);
							}else {
								goHotLinePostDetail(bean.getId(), reply_name1,replyId);
							}
						}
					}, reply_name1.length()+0+reply_word.length()+reply_uname.length(),s.length(),
		                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  s.setSpan(new ForegroundColorSpan(Color
						  
						  .parseColor("#333333")), reply_name1.length()+0+reply_word.length()+reply_uname.length(),
						  s.length(),
						  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				// Transparent highlight stops a coloured box appearing over a tapped span.
				newTextView.setHighlightColor(0x00000000);
				newTextView.setText(s);
				
				// LinkMovementMethod is what delivers taps to the ClickableSpans; without it they
				// never fire.
				newTextView.setMovementMethod(LinkMovementMethod.getInstance());
				replyLayout.addView(newTextView);
			}
			// Adds a "see all" line when the comment count exceeds 3; a non-numeric count makes
			// parseInt throw.
			if(!TextUtils.isEmpty(bean.getComment_num())&&Integer.parseInt(bean.getComment_num())>3){
				addMoreReplyLayout(replyLayout, bean.getComment_num());
			}
		}
	}
	
	/**
	 * Opens the detail screen in reply mode, passing the post id, the flag content_reply_other and
	 * the replied user's name and reply id.
	 */
	private void goHotLinePostDetail(String postId, String reply_name1,
			String replyId)  {
		Bundle bundle = new Bundle();
		bundle.putString("id", postId);
		bundle.putBoolean("content_reply_other", true);
		bundle.putString("username", reply_name1);
		bundle.putString("reply_id", replyId);
		Go2Util.goTo(mContext, Go2Util.join(sign, "ModHotLineStyle1Detail2", null), "", "", bundle);
	}
	
/**
 * Right-aligned 12sp line reading "查看全部N条回复" in blue; it has no click listener of its own.
 */
private void addMoreReplyLayout(LinearLayout replyLayout, String num) {
		TextView newTextView = Util.getNewTextView(mContext);
		LinearLayout.LayoutParams newpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		newpParams.setMargins(0, 0, 0, Util.toDip(6));
		newTextView.setLayoutParams(newpParams);
		newTextView.setGravity(Gravity.RIGHT);
		newTextView.setTextSize(12);
		newTextView.setText(Html.fromHtml("<font color=\"#0aa1df\">查看全部"+num+"条回复</font>"));
		replyLayout.addView(newTextView);
	}
	
	/**
	 * Requests deletion of reply id under postId using the "ghl_post_delete_comment" URL with both
	 * ids appended.
	 */
	public void detelePostComment(final Context mContext,String postId, String id) {
		String url=ConfigureUtils.getUrl(api_data, "ghl_post_delete_comment")+"&post_id="+postId+"&id="+id;
		DataRequestUtil.getInstance(mContext).request(url,new HGLNet.SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				// Only valid, non-empty responses containing "error" are parsed; any other success
				// response is ignored.
				if (ValidateHelper.isHogeValidData(mContext, response)
						&& !TextUtils.isEmpty(response)
						&& response.contains("error")) {
					try {
						JSONObject json = new JSONObject(response);
						String error_code = JsonUtil.parseJsonBykey(json, "error");
						String message_text = JsonUtil.parseJsonBykey(json,"message");
						// The toast shows only for error code 0, but what=4 is sent for any parsed
						// response so the owner of record_handler can reload.
						if (error_code.equals("0")) {
							CustomToast.showToast(mContext, message_text, 102);
							
						} 

						Message mg=new Message();
						mg.what=4;
						record_handler.sendMessage(mg);
						// Nothing is removed from list here; the displayed replies change only
						// when the data is refreshed elsewhere.
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}, new HGLNet.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				// Casts the context to Activity, so the adapter must be built with an Activity
				// context for the failure path.
				ValidateHelper.showFailureError((Activity)mContext, error);
			}
		});
	}
	
	/**
	 * Shows choices for the user's own reply when CAN_DELETE_MY_COMMENT is "1"; otherwise it goes
	 * straight to replying.
	 */
	private void showAlert(final HotLineDetailsCommentBean bean, final String reply_name1, final String replyId) {
		if(TextUtils.equals("1", HotLineConstants.CAN_DELETE_MY_COMMENT)){
			MMAlert.showAlert(mContext, null, mContext.getResources().getStringArray(R.array.select_statu_item), null, new MMAlert.OnAlertSelectId() {
				@Override
				public void onClick(int whichButton) {
					// Index 0 replies, index 1 asks for confirmation before deleting; other
					// indexes do nothing.
					switch (whichButton) {
					case 0:
						goHotLinePostDetail(bean.getId(), reply_name1, replyId);
						break;
					case 1:
						MMAlert.showAlert(mContext, null, "确定删除该评论?", "提示", null, null, new MMAlert.OnDialogClick() {
								
									@Override
									public void onOkListener(String content) {
										// Deletes with the comment's id as post id and the tapped
										// reply's id.
										detelePostComment(mContext, bean.getId(), replyId);
										
									}
									
									@Override
									public void onClickPreListener(EditText et) {
			
									}
									
									@Override
									public void onCancelListener(EditText et) {
			
									}
								},true);
						break;
					}	
				}
			});
		}else{
			goHotLinePostDetail(bean.getId(), reply_name1, replyId);
		}
		
	}
	
}
