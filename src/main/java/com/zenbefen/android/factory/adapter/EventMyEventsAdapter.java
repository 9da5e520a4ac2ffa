/*
 * Binds each EventMainBean in the inherited items list to a recycled row showing the poster,
 * activity time, place, sign-up counts, status and action buttons. A constructor flag picks one of
 * two modes. When true, the first operation bar offers a sign-up list or edit link chosen by
 * getStatus. When false, the second bar offers cancel, re-apply or view-reason actions chosen by
 * the same status, while row taps are gated on getPost_status instead. Colors and card spacing
 * come from module_data and sizes from screen width, and every navigation goes through Go2Util
 * with the sign prefix; cancelling calls the enroll endpoint from api_data and reports success
 * with a local "Event_Updata" broadcast.
 */
package com.zenbefen.android.factory.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Map;

public class EventMyEventsAdapter extends DataListAdapter {
	/**
	 * Configuration map read for the button and title colors and for the card spacing attributes.
	 */
	private Map<String, String> module_data;
	private Context mContext;
	private LayoutInflater inflate;
	/**
	 * Avatar side and cover image side in pixels, fixed in the constructor from screen width.
	 */
	private int user_photo_size, index_pic_size;
	/**
	 * bntColor comes from module_data and is applied to the status text and the rejection dialog's
	 * OK button.
	 */
	private int tv_color, bntColor;
	/**
	 * Chooses the row mode; the default true is always overwritten by the constructor argument.
	 */
	private boolean is_create_activity = true;
	/**
	 * Cast to BaseSimpleActivity inside row click handlers to show toasts, so any other activity
	 * type makes those clicks throw ClassCastException.
	 */
	private Activity mActivity;
	/**
	 * Source of the enroll URL that cancelSignUp builds its request from.
	 */
	private Map<String, String> api_data;
	/**
	 * Prefix joined with a target page name by Go2Util.join for every navigation from this
	 * adapter.
	 */
	private String sign;
	/**
	 * Rejection dialog, built on the first showDialog call and reused after; the view field keeps
	 * its content view so later calls can swap the message.
	 */
	private Dialog dlg;
	private View view;

	public EventMyEventsAdapter(Map<String, String> module_data, Map<String, String> api_data, String sign, Context context, Activity mActivity, boolean is_create_activity, LayoutInflater inflate) {
		this.mContext = context;
		this.mActivity = mActivity;
		this.inflate = inflate;
		this.is_create_activity = is_create_activity;
		this.module_data = module_data;
		bntColor = EventConstants.getButtonBg(module_data);
		tv_color = EventConstants.getTitleColor(module_data);
		this.sign = sign;
		this.api_data = api_data;

		// Example: with Variable.WIDTH at 720, the avatar is 72 px and the cover 216 px; the int
		// cast truncates any fraction.
		user_photo_size = (int) (0.1 * Variable.WIDTH);
		index_pic_size = (int) (0.3 * Variable.WIDTH);
	}

	@Override
	public void appendData(ArrayList addItem) {
		super.appendData(addItem);
	}

	@Override
	public void clearData() {
		super.clearData();
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		RecordHolder holder = null;
		if (view == null) {
			holder = new RecordHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.event_mine_list_item_layout, null);
			holder.event_mine_main_content_layout = (LinearLayout) view.findViewById(R.id.event_mine_main_content_layout);
			holder.event_mine_item_head_content_layout = (RelativeLayout) view.findViewById(R.id.event_mine_item_head_content_layout);
			holder.event_mine_item_head_img = (CircleImageView) view.findViewById(R.id.event_mine_item_head_img);
			holder.event_mine_item_name_tv = (TextView) view.findViewById(R.id.event_mine_item_name_tv);
			holder.event_mine_item_time_tv = (TextView) view.findViewById(R.id.event_mine_item_time_tv);
			holder.event_mine_item_status_tv = (TextView) view.findViewById(R.id.event_mine_item_status_tv);
			holder.event_mine_item_content_layout = (LinearLayout) view.findViewById(R.id.event_mine_item_content_layout);
			holder.event_mine_item_title_tv = (TextView) view.findViewById(R.id.event_mine_item_title_tv);
			holder.event_mine_item_content_rl = (RelativeLayout) view.findViewById(R.id.event_mine_item_content_rl);
			holder.event_mine_item_content_iv = (ImageView) view.findViewById(R.id.event_mine_item_content_iv);
			holder.event_mine_item_content_play_iv = (ImageView) view.findViewById(R.id.event_mine_item_content_play_iv);
			holder.event_mine_item_signup_content_rl = (RelativeLayout) view.findViewById(R.id.event_mine_item_signup_content_rl);
			holder.event_mine_item_signup_time_tv = (TextView) view.findViewById(R.id.event_mine_item_signup_time_tv);
			holder.event_mine_item_signup_location_tv = (TextView) view.findViewById(R.id.event_mine_item_signup_location_tv);
			holder.event_mine_item_signup_people_tv = (TextView) view.findViewById(R.id.event_mine_item_signup_people_tv);
			holder.event_mine_item_shenhe_people_tv = (TextView) view.findViewById(R.id.event_mine_item_shenhe_people_tv);
			holder.event_mine_item_opre_layout1 = (RelativeLayout) view.findViewById(R.id.event_mine_item_opre_layout1);
			holder.event_mine_item_edit_tv = (TextView) view.findViewById(R.id.event_mine_item_edit_tv);
			holder.event_mine_item_bottom_divder = view.findViewById(R.id.event_mine_item_bottom_divder);
			holder.event_mine_item_opre_layout2 = (RelativeLayout) view.findViewById(R.id.event_mine_item_opre_layout2);
			holder.event_mine_item_lookreason_tv = (TextView) view.findViewById(R.id.event_mine_item_lookreason_tv);
			holder.event_mine_item_signup_looknamelist_tv = (TextView) view.findViewById(R.id.event_mine_item_signup_looknamelist_tv);
			view.setTag(holder);
		} else {
			holder = (RecordHolder) view.getTag();
		}
		// Every element must be an EventMainBean; any other type throws ClassCastException at this
		// cast.
		final EventMainBean bean = (EventMainBean) items.get(position);
		// Both spacing attributes default to "0", so the layout's own margins stay unless the
		// configuration sets a positive value.
		int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
		int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.event_mine_main_content_layout.getLayoutParams();
		// Scaled through Util.parseSize320, the sides get the horizontal space and the top gets
		// the vertical space, with no bottom margin.
		if (card_horizontal_space > 0 || card_vertical_space > 0) {
			layoutParams.setMargins(Util.parseSize320((float) card_horizontal_space), Util.parseSize320(card_vertical_space), Util.parseSize320((float) card_horizontal_space), 0);
			holder.event_mine_main_content_layout.setLayoutParams(layoutParams);
		}
		// The divider between cards takes the scaled vertical spacing as its height.
		LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) holder.event_mine_item_bottom_divder.getLayoutParams();
		if (card_vertical_space > 0) {
			bottomParams.height = Util.parseSize320(card_vertical_space);
			holder.event_mine_main_content_layout.setLayoutParams(layoutParams);
		}

		// The first row drops its top margin so the list does not open with a gap above the first
		// card.
		if (position == 0 && card_vertical_space > 0) {
			layoutParams.setMargins(card_horizontal_space, 0, card_horizontal_space, 0);
			holder.event_mine_main_content_layout.setLayoutParams(layoutParams);
		}

		// Only the last row hides its divider; both branches set visibility, so a recycled row
		// regains its divider when moved off the end.
		if (position == getCount() - 1) {
			holder.event_mine_item_bottom_divder.setVisibility(View.GONE);
		} else {
			holder.event_mine_item_bottom_divder.setVisibility(View.VISIBLE);
		}
		// Forces the avatar to a square of user_photo_size before loading it at that size with a
		// default placeholder.
		RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) holder.event_mine_item_head_img.getLayoutParams();
		headParams.height = user_photo_size;
		headParams.width = user_photo_size;
		holder.event_mine_item_head_img.setLayoutParams(headParams);

		EventCommonUtil.loadImage(mContext, bean.getAvatar(), holder.event_mine_item_head_img, user_photo_size, user_photo_size, R.drawable.event_default_user_2x);
		// Appending "" turns a null username into the text "null" rather than passing null to
		// setText.
		holder.event_mine_item_name_tv.setText(bean.getUsername() + "");
		if (!TextUtils.isEmpty(bean.getCreate_time())) {
			try {
				// create_time holds seconds; appending "000" makes it milliseconds before parsing,
				// so "1700000000" becomes 1700000000000. Non-numeric text is caught and the date
				// field is left untouched.
				holder.event_mine_item_time_tv.setText(DataConvertUtil.getRefrshTime(Long.parseLong(bean.getCreate_time() + "000"), "yyyy-MM-dd"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(bean.getStart_time())) {
			// Joins the start date as month and day with the start hour and minute; when there is
			// no end time a space separates the two parts. A parse failure leaves add empty, which
			// blanks the field.
			String add = "";
			try {
				add = DataConvertUtil.timestampToString(Long.parseLong(bean.getStart_time() + "000"), "MM月dd日") + DataConvertUtil.timestampToString(Long.parseLong(bean.getStart_time() + "000"), "HH:mm");
				if (TextUtils.isEmpty(bean.getEnd_time())) {
					add = DataConvertUtil.timestampToString(Long.parseLong(bean.getStart_time() + "000"), "MM月dd日") + " " + DataConvertUtil.timestampToString(Long.parseLong(bean.getStart_time() + "000"), "HH:mm");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			holder.event_mine_item_signup_time_tv.setText(add);
		}
		holder.event_mine_item_signup_location_tv.setText(bean.getAct_address());

		// An empty count shows as zero, so "" gives "0人已报名" and "12" gives "12人已报名".
		holder.event_mine_item_signup_people_tv.setText(TextUtils.isEmpty(bean.getEnroll_num()) ? "0人已报名" : bean.getEnroll_num() + "人已报名");
		if (!TextUtils.isEmpty(bean.getEnroll_not_audit_num())) {
			// Only the leading number is colored, since the span runs from 0 to the count's
			// length; "3人待审核" colors just "3".
			holder.event_mine_item_shenhe_people_tv.setText(SpannableStringUtil.addColor(mContext, bean.getEnroll_not_audit_num() + "人待审核", 0, bean.getEnroll_not_audit_num().length(), Color.parseColor("#fab482")));
		}
		bean.getPicList();
		// The cover image is a square of index_pic_size and its container is set to the same
		// height.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.event_mine_item_content_iv.getLayoutParams();
		params.width = index_pic_size;
		params.height = index_pic_size;
		ViewGroup.LayoutParams reParams = holder.event_mine_item_content_rl.getLayoutParams();
		reParams.height = index_pic_size;
		// The cover image loads only when the bean carries an index picture.
		if (bean.getIndexpic() != null) {
			ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), holder.event_mine_item_content_iv);
		}


		// A non-empty act_title is prepended to the title; otherwise the fixed "【活动】" prefix is
		// used.
		if (!TextUtils.isEmpty(bean.getAct_title())) {
			holder.event_mine_item_title_tv.setText(bean.getAct_title() + bean.getTitle());
		} else {
			holder.event_mine_item_title_tv.setText("【活动】" + bean.getTitle());
		}

		holder.event_mine_item_status_tv.setTextColor(bntColor);
		// The three action buttons all get the same light gray drawable built from identical
		// arguments.
		holder.event_mine_item_edit_tv.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(Color.parseColor("#f0f0f0"), Color.parseColor("#f0f0f0"), 5, 5, 5, 5));
		holder.event_mine_item_lookreason_tv.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(Color.parseColor("#f0f0f0"), Color.parseColor("#f0f0f0"), 5, 5, 5, 5));
		holder.event_mine_item_signup_looknamelist_tv.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(Color.parseColor("#f0f0f0"), Color.parseColor("#f0f0f0"), 5, 5, 5, 5));

		String status = bean.getStatus();
		// Create mode shows the first operation bar with the activity status text, and the second
		// bar is hidden.
		if (is_create_activity) {
			holder.event_mine_item_opre_layout1.setVisibility(View.VISIBLE);
			holder.event_mine_item_opre_layout2.setVisibility(View.GONE);
			if (!Util.isEmpty(bean.getAct_status_text())) {
				holder.event_mine_item_status_tv.setText(bean.getAct_status_text());
			}
			// Status "1" turns the button into a link to the sign-up name list for this post id;
			// every other status offers editing under "edit_id".
			if (TextUtils.equals("1", bean.getStatus())) {
				holder.event_mine_item_edit_tv.setText("查看报名");
				holder.event_mine_item_edit_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("post_id", bean.getId());
						Go2Util.goTo(mContext, Go2Util.join(sign, "EventSignUpNameList", null), "", "", bundle);
					}
				});
			} else {
				holder.event_mine_item_edit_tv.setText("编辑");
				holder.event_mine_item_edit_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("edit_id", bean.getId());
						Go2Util.goTo(mContext, Go2Util.join(sign, "EventEdit", null), "", "", bundle);
					}
				});
			}
			// Row tap in create mode: status "1" opens the detail page, "2" toasts that review
			// failed, and any other value toasts that review is still pending.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.equals("1", bean.getStatus())) {
						Bundle bundle = new Bundle();
						bundle.putString("id", bean.getId());
						Go2Util.goTo(mContext, Go2Util.join(sign, "ModEventStyle1Detail1", null), "", "", bundle);
					} else if (TextUtils.equals("2", bean.getStatus())) {
						((BaseSimpleActivity) mActivity).showToast("抱歉，活动审核未通过，您可以选择其他活动参与报名", 0);
					} else {
						((BaseSimpleActivity) mActivity).showToast("该活动正在审核中，请耐心等候", 0);
					}
				}
			});
		} else {
			// Join mode swaps the bars and shows the enrollment status text.
			holder.event_mine_item_opre_layout1.setVisibility(View.GONE);
			holder.event_mine_item_opre_layout2.setVisibility(View.VISIBLE);
			if (!Util.isEmpty(bean.getEnroll_status_text())) {
				holder.event_mine_item_status_tv.setText(bean.getEnroll_status_text());
			}
			// In join mode, the buttons are only reconfigured when status is non-empty. Their
			// listeners are cleared first, so an empty status leaves buttons that do nothing.
			holder.event_mine_item_lookreason_tv.setVisibility(View.GONE);
			holder.event_mine_item_lookreason_tv.setOnClickListener(null);
			holder.event_mine_item_signup_looknamelist_tv.setOnClickListener(null);
			if (!TextUtils.isEmpty(status)) {
				// Statuses "1" and "0" both bind a cancel action behind a confirmation; "2" shows
				// the reason button and a re-apply link. Any other non-empty status keeps the
				// cleared listeners.
				if (TextUtils.equals("1", status)) {
					holder.event_mine_item_lookreason_tv.setVisibility(View.GONE);
					holder.event_mine_item_signup_looknamelist_tv.setText("取消报名");
					holder.event_mine_item_signup_looknamelist_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only the OK callback acts, passing this bean's post id to
							// cancelSignUp; the other two callbacks do nothing.
							MMAlert.showAlert(mContext, null, "确认取消吗?", "提示", "确定", "取消", new MMAlert.OnDialogClick() {
								@Override
								public void onOkListener(String content) {
									cancelSignUp(bean.getPost_id());
								}

								@Override
								public void onClickPreListener(EditText editText) {

								}

								@Override
								public void onCancelListener(EditText editText) {

								}
							}, true);
						}
					});
				} else if (TextUtils.equals("2", status)) {
					holder.event_mine_item_lookreason_tv.setText("查看理由");
					holder.event_mine_item_lookreason_tv.setVisibility(View.VISIBLE);
					holder.event_mine_item_lookreason_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the shared rejection dialog, filled with this bean's reason.
							showDialog(bean);
						}
					});
					holder.event_mine_item_signup_looknamelist_tv.setText("重新报名");
					holder.event_mine_item_signup_looknamelist_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// Re-applying passes the post id under "id" to the sign-up page.
							bundle.putString("id", bean.getPost_id());
							Go2Util.goTo(mContext, Go2Util.join(sign, "EventSignUp", null), "", "", bundle);
						}
					});
				} else if (TextUtils.equals("0", status)) {
					holder.event_mine_item_lookreason_tv.setVisibility(View.GONE);
					holder.event_mine_item_signup_looknamelist_tv.setText("取消报名");
					holder.event_mine_item_signup_looknamelist_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MMAlert.showAlert(mContext, null, "确认取消吗?", "提示", "确定", "取消", new MMAlert.OnDialogClick() {
								@Override
								public void onOkListener(String content) {
									cancelSignUp(bean.getPost_id());
								}

								@Override
								public void onClickPreListener(EditText editText) {

								}

								@Override
								public void onCancelListener(EditText editText) {

								}
							}, true);
						}
					});
				}
			}
			// Row tap in join mode checks getPost_status, not the enrollment status, and uses the
			// same three-way split as create mode.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.equals("1", bean.getPost_status())) {
						Bundle bundle = new Bundle();
						bundle.putString("id", bean.getPost_id());
						Go2Util.goTo(mContext, Go2Util.join(sign, "ModEventStyle1Detail1", null), "", "", bundle);
					} else if (TextUtils.equals("2", bean.getPost_status())) {
						((BaseSimpleActivity) mActivity).showToast("抱歉，活动审核未通过，您可以选择其他活动参与报名", 0);
					} else {
						((BaseSimpleActivity) mActivity).showToast("该活动正在审核中，请耐心等候", 0);
					}
				}
			});
		}

		return view;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable across data changes.
		return position;
	}

	/**
	 * Caches a row's child views in its tag so reused rows skip findViewById on each bind.
	 */
	public class RecordHolder {
		private LinearLayout event_mine_main_content_layout;
		private RelativeLayout event_mine_item_head_content_layout;
		private CircleImageView event_mine_item_head_img;
		private TextView event_mine_item_name_tv, event_mine_item_time_tv;
		private TextView event_mine_item_status_tv;

		private LinearLayout event_mine_item_content_layout;
		private TextView event_mine_item_title_tv;
		private RelativeLayout event_mine_item_content_rl;
		private ImageView event_mine_item_content_iv, event_mine_item_content_play_iv;
		private RelativeLayout event_mine_item_signup_content_rl;
		private TextView event_mine_item_signup_time_tv, event_mine_item_signup_location_tv, event_mine_item_signup_people_tv, event_mine_item_shenhe_people_tv;

		private RelativeLayout event_mine_item_opre_layout1;
		private TextView event_mine_item_edit_tv;
		private View event_mine_item_bottom_divder;

		private RelativeLayout event_mine_item_opre_layout2;
		private TextView event_mine_item_lookreason_tv, event_mine_item_signup_looknamelist_tv;
	}

	/**
	 * The first call inflates the dialog layout, fills the title, reason and OK button color, and
	 * shows it through MMAlert at 65% of screen width. Later calls find the message view in the
	 * kept layout, replace only the reason text and show the same dialog again. The OK button only
	 * dismisses, so the dialog object survives for reuse.
	 */
	private void showDialog(EventMainBean bean) {
		if (dlg == null) {
			int width = (int) (0.65 * Variable.WIDTH);
			view = inflate.inflate(R.layout.event_myevent_repulse_dialog, null);
			TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
			TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
			TextView dialog_ok_btn = (TextView) view.findViewById(R.id.dialog_ok_btn);
			dialog_msg.setEnabled(false);
			dialog_msg.setText(bean.getRepluse_reason());
			dialog_title.setText("被拒原因");
			dialog_ok_btn.setTextColor(bntColor);
			dlg = MMAlert.showAlert(mContext, view, false, width, 0);
			dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} else {
			TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
			dialog_msg.setText(bean.getRepluse_reason());
			dlg.show();
		}
	}

	/**
	 * Builds the delete request by appending the post id and op=del to the configured enroll URL,
	 * sent through the shared DataRequestUtil instance. A valid response is announced as a local
	 * "Event_Updata" broadcast carrying the raw result; a network error shows a failure toast.
	 */
	private void cancelSignUp(String post_id) {
		String url = ConfigureUtils.getUrl(api_data, "bbs_enroll_create") + "&post_id=" + post_id + "&op=del";
		DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String result) {
				// Only responses accepted by ValidateHelper.isHogeValidData lead to the broadcast;
				// a rejected response gets no toast from this method.
				if (ValidateHelper.isHogeValidData(mContext, result)) {
					try {
						Intent intent = new Intent();
						intent.setAction("Event_Updata");
						intent.putExtra("result", result);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
						CustomToast.showToast(mContext, "取消报名失败", 101);
					}
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				CustomToast.showToast(mContext, "取消报名失败", 101);
			}
		});
	}
}
