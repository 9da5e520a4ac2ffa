/*
 * Displays picked images and videos as a grid of square cells followed by an add cell, and turns
 * taps into picker and delete callbacks. Every cell comes from the items list: file beans in
 * order, then one add-file placeholder while the count is under the limit. appendData and
 * removeData restore that placeholder after each change. Unless multiTypeUpload is on, both the
 * limit and the add dialog follow the type of the first element in the list. Tapping the add cell
 * opens an MMAlert whose choice goes to OnOperationListener, and tapping a delete icon reports the
 * bean to OnDeleteListener before removing it.
 */
package com.zenbefen.android.factory.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.Moments2SelectFileBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.SizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Moments2SelectResourceAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    /**
     * Type strings compared against Moments2SelectFileBean.getType() to pick limits, icons,
     * dialogs and the video overlay.
     */
    public static final String FILE_TYPE_IMAGE = "image";
    public static final String FILE_TYPE_VIDEO = "video";
    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates a different layout for
     * each.
     */
    public static final int ITEM_TYPE_ADD_FILE = 0;
    public static final int ITEM_TYPE_FILE = 1;

    public int maxImgCount;
    public int maxVideoCount;
    /**
     * Sum of the image and video limits; with the defaults 9 + 1 it is 10. Used in multi-type mode
     * and for any type that is neither image nor video.
     */
    public int maxFileCount;
    /**
     * Side length in pixels of every square cell, computed once in the constructor.
     */
    public int indexWidth;
    /**
     * Defaults used by the one-argument constructor.
     */
    public static final int MAX_VIDEO_COUNT = 1;
    public static final int MAX_IMG_COUNT = 9;

    /**
     * Backing list for all cells; the add-file placeholder, when present, is always the last
     * element.
     */
    private List<Moments2SelectFileBean> items = new ArrayList<>();
    private OnDeleteListener onDeleteListener;
    private OnOperationListener mOnSelectListener;
    /**
     * When true, the combined limit applies and the add cell always offers the four-option dialog;
     * it starts false.
     */
    private boolean multiTypeUpload = false;
    private Context mContext;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public Moments2SelectResourceAdapter(Context context) {
        this(context, MAX_IMG_COUNT, MAX_VIDEO_COUNT);
    }


    public Moments2SelectResourceAdapter(Context context, int maxImgCount, int maxVideoCount) {
        mContext = context;
        // Splits the width into three columns after 48dp of total spacing. For example, if
        // Variable.WIDTH is 1080 and 48dp converts to 144 px, each cell is (1080 - 144) / 3 = 312
        // px.
        indexWidth = (Variable.WIDTH - SizeUtils.dp2px(48.0F)) / 3;
        this.maxImgCount = maxImgCount;
        this.maxVideoCount = maxVideoCount;
        this.maxFileCount = maxImgCount + maxVideoCount;
        // Starts with only the placeholder so an empty grid still shows the add cell.
        items.add(new Moments2SelectFileBean(true));
    }

    /**
     * Wraps one bean in a list so the single and bulk paths share the same limit logic.
     */
    public void appendData(Moments2SelectFileBean data) {
        List<Moments2SelectFileBean> dataList = new ArrayList<>();
        dataList.add(data);
        appendData(dataList);
    }

    public void appendData(List<Moments2SelectFileBean> data) {
        if (data == null || data.size() == 0) return;
        // Inserts just before the last element, which is the add placeholder while there is room.
        items.addAll(items.size() - 1, data);
        // The limit comes from the type of the first appended bean and is compared with the size
        // including the placeholder. With 8 images plus the placeholder, appending 1 image gives
        // 10 > 9, so the placeholder is dropped and 9 images remain.
        if (items.size() > getMaxFileSize(data.get(0).getType())) {
            items.remove(items.size() - 1);
        } else {
            // Re-adds the placeholder if an earlier fill had removed it and room remains.
            if (!items.get(items.size() - 1).isAddFile()) {
                items.add(new Moments2SelectFileBean(true));
            }
        }
        // Full refresh, because both the inserted range and the placeholder may have changed.
        notifyDataSetChanged();
    }

    /**
     * Removes the cell at position and then restores the placeholder if room has opened up.
     */
    public void removeData(int position) {
        items.remove(position);
        // With a video limit of 1, the list [video] becomes empty after a delete, so only the
        // placeholder is put back.
        if (items.size() == 0) {
            items.add(new Moments2SelectFileBean(true));
        } else if (items.size() < getMaxFileSize(items.get(0).getType()) && !items.get(items.size() - 1).isAddFile()) {
            items.add(new Moments2SelectFileBean(true));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, placeholder included, so changes made by the caller affect the
     * adapter directly.
     */
    public List<Moments2SelectFileBean> getAllData() {
        return items;
    }

    /**
     * Multi-type mode uses the combined total. Otherwise image and video use their own limits, and
     * any other type falls back to the total.
     */
    private int getMaxFileSize(String type) {
        if (multiTypeUpload) {
            return maxFileCount;
        }
        switch (type) {
            case FILE_TYPE_IMAGE:
                return maxImgCount;
            case FILE_TYPE_VIDEO:
                return maxVideoCount;
        }
        return maxFileCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Picks the view type from the bean's add-file flag, not from its position, so the
        // placeholder is recognised wherever it sits.
        return items.get(position).isAddFile() ? ITEM_TYPE_ADD_FILE : ITEM_TYPE_FILE;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_TYPE_ADD_FILE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moments2_pic_list_item_add, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moments2_pic_list_item, parent, false);
        }
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position) {
        final Moments2SelectFileBean item = items.get(position);
        // Forces every cell to be a square of indexWidth, overriding the size in the inflated
        // layout.
        holder.itemView.getLayoutParams().width = indexWidth;
        holder.itemView.getLayoutParams().height = (int) (indexWidth * 1.0f);
        if (item.isAddFile()) {
            ImageView mAddResource = (ImageView) holder.retrieveView(R.id.iv_select);
            // A size of 1 means only the placeholder exists, so no type is fixed yet and the
            // all-types icon is shown.
            if (multiTypeUpload || items.size() == 1) {
                mAddResource.setImageResource(R.drawable.moments2_select_all_icon);
            } else {
                // Any first type other than image, including video, gets the video icon.
                if (TextUtils.equals(items.get(0).getType(), FILE_TYPE_IMAGE)) {
                    mAddResource.setImageResource(R.drawable.moments2_select_image_icon);
                } else {
                    mAddResource.setImageResource(R.drawable.moments2_select_video_icon);
                }
            }
            mAddResource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //多媒体模式，先选择视频图片类型
                    if (multiTypeUpload) {
                        showSelectTypeDialog("default");
                    } else {
                        if (items.size() > 0) {
                            Moments2SelectFileBean data = items.get(0);
                            // When nothing has been picked, element 0 is the placeholder itself,
                            // so its type decides which dialog opens.
                            showSelectTypeDialog(data.getType());
                        } else {
                            showSelectTypeDialog("default");
                        }
                    }
                }
            });
        } else {
            RoundImageView imageView = (RoundImageView) holder.retrieveView(R.id.iv_index);
            // Videos show a play overlay and a bitmap already held by the bean. Images are loaded
            // from the local file path, with a loading drawable meanwhile.
            if (TextUtils.equals(item.getType(), FILE_TYPE_VIDEO)) {
                holder.setVisibility(R.id.iv_play, true);
                imageView.setImageBitmap(item.getBitmap());
            } else {
                holder.setVisibility(R.id.iv_play, false);
                ImageLoaderUtil.loadingImg(mContext, new File(item.getIndexPic()), imageView, ImageLoaderUtil.loading_50);
            }
            holder.retrieveView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time. The bounds check guards against stale
                    // positions after earlier removals, and removal happens only when a delete
                    // listener is set.
                    if (position < items.size() && onDeleteListener != null) {
                        // The listener receives the bean before it leaves the list.
                        onDeleteListener.setOnDeleteListener(items.get(position));
                        removeData(position);
                    }
                }
            });
        }
    }

    private void showSelectTypeDialog(String type) {
        // Without a select listener no dialog is shown at all.
        if (null == mOnSelectListener) return;
        switch (type) {
            case FILE_TYPE_IMAGE:
                // Image dialog: button 0 is take photo and button 1 is select photo; any other
                // index does nothing.
                MMAlert.showAlert(mContext, "", mContext.getResources().getStringArray(R.array.select_photo_opr_item_ios), null,
                        new MMAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        mOnSelectListener.takePhoto();
                                        break;
                                    case 1:
                                        mOnSelectListener.selectPhoto();
                                        break;
                                }
                            }
                        });
                break;
            case FILE_TYPE_VIDEO:
                // Video dialog: button 0 is take video and button 1 is select video.
                MMAlert.showAlert(mContext, "", mContext.getResources().getStringArray(R.array.select_video_opr_item_ios), null,
                        new MMAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        mOnSelectListener.takeVideo();
                                        break;
                                    case 1:
                                        mOnSelectListener.selectVideo();
                                        break;
                                }
                            }
                        });
                break;
            default:
                // Used for the default type and for any unmatched type. Buttons 0 to 3 map to take
                // photo, select photo, take video and select video, in that order.
                MMAlert.showAlert(mContext, "", mContext.getResources().getStringArray(R.array.select_all_opr_item_ios), null,
                        new MMAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        mOnSelectListener.takePhoto();
                                        break;
                                    case 1:
                                        mOnSelectListener.selectPhoto();
                                        break;
                                    case 2:
                                        mOnSelectListener.takeVideo();
                                        break;
                                    case 3:
                                        mOnSelectListener.selectVideo();
                                        break;
                                }
                            }
                        });
                break;
        }
    }

    public void setOnSelectListener(OnOperationListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Abstract class with empty bodies, so callers override only the actions they support;
     * unhandled picks do nothing.
     */
    public static abstract class OnOperationListener {
        public void takePhoto() {
        }

        public void takeVideo() {
        }

        public void selectPhoto() {
        }

        public void selectVideo() {
        }
    }

    /**
     * Receives each bean that is about to be removed through its delete icon.
     */
    public interface OnDeleteListener {
        void setOnDeleteListener(Moments2SelectFileBean bean);
    }
}
