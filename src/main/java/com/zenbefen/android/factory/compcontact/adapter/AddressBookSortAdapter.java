/*
 * Binds a sorted contact list. Rows of member type 1 are letter headers, and all other rows are
 * members showing an avatar, a name, an app nickname and an action button. The button's label and
 * click behaviour follow the member status: 0 sends an SMS invite with the configured message, 1
 * posts a follow request through focusOnMember, and 2 does nothing. A successful follow writes
 * status 2 back into the item and rebinds the row, so convert redraws it as followed.
 */
package com.zenbefen.android.factory.compcontact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbefen.android.factory.compcontact.R;
import com.zenbefen.android.factory.compcontact.bean.AddressBookMember;
import com.zenbefen.android.factory.constant.ContactModuleData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.util.AppUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBookSortAdapter extends BaseQuickAdapter<AddressBookMember, BaseViewHolder> {
    private boolean isShowTag = true;
    private Context mContext;
    private Map<String,String> moduleData;

    public AddressBookSortAdapter(Context context, List<AddressBookMember> data, Map<String,String> module_data) {
        super(R.layout.contact_address_book_sort_item, data);
        this.mContext = context;
        moduleData = module_data;
    }

    /**
     * This does not trigger a rebind, so the new value applies only to rows bound afterwards.
     */
    public void setShowTag(boolean showTag) {
        isShowTag = showTag;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AddressBookMember item) {
        RelativeLayout rlContent = (RelativeLayout) helper.itemView.findViewById(R.id.user_rl_content);
        TextView sortTagTv = (TextView) helper.itemView.findViewById(R.id.user19_sort_item_flag);

        //1 表示分组标签
        if (item.getMemberType() == 1) {
            // Header rows hide the member content and show the member name upper-cased as the
            // section letter, or show nothing when isShowTag is false.
            sortTagTv.setVisibility(isShowTag ? View.VISIBLE : View.GONE);
            rlContent.setVisibility(View.GONE);
            sortTagTv.setText(item.getMemberName().toUpperCase());
        } else {
            sortTagTv.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);


            // The avatar loads at 40x40, with the default head image resource passed alongside the
            // URL.
            ImageLoaderUtil.loadingImgWithOutAnim(mContext,item.getHeadImageURL(),
                    (ImageView) helper.itemView.findViewById(R.id.user19_sort_item_iv),
                    R.drawable.contact_default_head_image,40,40);

            ((TextView) helper.itemView.findViewById(R.id.user19_sort_item_name)).setText(item.getMemberName());

            TextView tvAppName = (TextView) helper.itemView.findViewById(R.id.user19_sort_item_app_name);
            TextView tvUser19AddressBookMemberStatus = (TextView) helper.itemView.findViewById(R.id.tv_user19_address_book_member_status);
            // Views are recycled, so every branch resets the button label, text colour and
            // app-name text for this item.
            switch (item.getMemberStatues()){
                case 0://未注册
                    tvUser19AddressBookMemberStatus.setText("邀请");
                    tvUser19AddressBookMemberStatus.setTextColor(Color.WHITE);
                    tvUser19AddressBookMemberStatus.setBackground(mContext.getDrawable(R.drawable.contact_address_book_invite));
                    tvAppName.setText("未注册");
                    break;
                case 1://未关注
                    tvUser19AddressBookMemberStatus.setText("关注");
                    tvUser19AddressBookMemberStatus.setTextColor(Color.WHITE);
                    tvUser19AddressBookMemberStatus.setBackground(mContext.getDrawable(R.drawable.contact_address_book_focus_on));
                    tvAppName.setText(AppUtils.getAppName() + ":" + item.getAppNickname());
                    break;
                case 2://已关注
                    tvUser19AddressBookMemberStatus.setText("已关注");
                    tvUser19AddressBookMemberStatus.setTextColor(Color.argb(255,153,153,153));
                    tvUser19AddressBookMemberStatus.setBackground(mContext.getDrawable(R.drawable.contact_address_book_has_focus_on));
                    tvAppName.setText(AppUtils.getAppName() + ":" + item.getAppNickname());
                    break;
                default:
                    tvUser19AddressBookMemberStatus.setTextColor(Color.WHITE);
                    tvUser19AddressBookMemberStatus.setText("未匹配");
                    tvAppName.setText(AppUtils.getAppName() + ":远方的云");
                    break;
            }

            tvUser19AddressBookMemberStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read at click time, not bind time, so after a successful
                    // follow another click on the same row falls into case 2 and does nothing.
                    switch (item.getMemberStatues()){
                        case 0://发送短信邀请
                            ToastUtil.showToast(mContext,"邀请");
                            // The SMS body is the contacts_invite_message value from the module
                            // data, or empty if it is unset.
                            Util.sendMsg(mContext,item.getPhoneNumber(), ConfigureUtils.getMultiValue(moduleData,ContactModuleData.contacts_invite_message,""));
                            break;
                        case 2://已关注
                            break;
                        case 1://未关注，发送关注
                            focusOnMember(item,tvUser19AddressBookMemberStatus,helper);
                            break;
                        default:
                            ToastUtil.showToast(mContext,"未匹配");
                            break;
                    }
                }
            });

        }
    }

    private void focusOnMember(AddressBookMember addressBookMember,TextView tvStatus,BaseViewHolder helper){
        // The request sends the member id and app nickname, with fixed service and content signs,
        // to the configured contacts_follow_content_operate URL.
        String url = ConfigureUtils.getUrl(moduleData,"api/contacts_follow_content_operate");
        HashMap<String, Object> params = new HashMap<>();
        params.put("service_sign","follow");
        params.put("content_sign","member");

        params.put("content_id",addressBookMember.getMemberId());
        params.put("title",addressBookMember.getAppNickname());

        DataRequestUtil.getInstance(mContext).post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String resData) {
                ToastUtil.showToast(mContext,"关注成功");
                // The button is updated at once, and notifyItemChanged then rebinds the row so
                // that convert also applies the grey text colour of case 2.
                tvStatus.setText("已关注");
                addressBookMember.setMemberStatues(2);
                tvStatus.setBackground(mContext.getDrawable(R.drawable.contact_address_book_has_focus_on));

                notifyItemChanged(helper.getAdapterPosition());
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // On failure only a toast is shown; the status stays 1, so the user can tap again
                // to retry.
                ToastUtil.showToast(mContext,"关注失败："+errorMsg);
            }
        }, params);
    }
}
