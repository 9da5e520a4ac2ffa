/*
 * Shows the episode list of a TV or variety title on the detail page and keeps it in step with a
 * shared PlayViewModel. The view model comes from the hosting context, and its details LiveData
 * drives each rebuild. A new TV or variety bean is laid out as a horizontal strip, a 6-column grid
 * or a 5-column pop grid, depending on the flags that setGridData and setPopData leave set. The
 * current-index LiveData then marks one VodInfoVo as playing, scrolls to it and rebinds the
 * adapters. Item clicks and the all-episodes button report back through IItemClickListener.
 */
package com.nornezo.cshd.media.detail.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.WasuItemDetailsEpisodesBinding;
import com.nornezo.cshd.media.detail.viewmodel.PlayViewModel;
import com.nornezo.cshd.net.entity.channel.VodInfoVo;
import com.nornezo.cshd.net.entity.detail.DetailsBean;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;
import com.nornezo.cshd.media.detail.constant.DetailsConstant.VideoType;

/**
 * 设置季集表头或列表
 */
public class EpisodesHeader extends LinearLayout {

    /**
     * Receives item clicks with their list position and taps on the all-episodes button; while it
     * is null, clicks are ignored.
     */
    private IItemClickListener iItemClickListener;

    private WasuItemDetailsEpisodesBinding itemDetailsEpisodesBinding;

    private Context context;

    private PlayViewModel playViewModel;
    private DetailsBean detailsBean;
    private TVAdapter tvAdapter;
    /**
     * Index last applied by changeForCurrentView; -1 means none, which lets the next posted index
     * through even if it equals the one before.
     */
    private int currentIndex = -1;
    /**
     * Shared between the horizontal strip and the vertical variety list; setGridData and
     * setPopData switch this same instance to vertical instead of making a new one.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Recreated by each setGridData or setPopData call and attached to the list only for TV
     * titles.
     */
    private GridLayoutManager gridLayoutManager;
    private VarietyAdapter varietyAdapter;
    private ScrollView scrollView;
    /**
     * Layout mode flags read by the details observer and both adapters; isGridData is never
     * cleared, isPopData only by setPopData(false), and isGridData is checked first when both are
     * set.
     */
    private boolean isPopData;
    private boolean isGridData;

    /**
     * Rebuilds the list when the view model publishes new details; null beans and types other than
     * TV or variety leave the current list in place.
     */
    private Observer<DetailsBean> observer = new Observer<DetailsBean>() {
        @Override
        public void onChanged(DetailsBean detailsBean) {
            if (detailsBean != null) {
                if (detailsBean.getNewsType() == VideoType.TV ||
                        detailsBean.getNewsType() == VideoType.VARIETY) {
                    // Reset so that the next index post, including the re-post after a grid or pop
                    // rebuild, is applied to the new list instead of being skipped as unchanged.
                    currentIndex = -1;
                    EpisodesHeader.this.detailsBean = detailsBean;
                    if (isGridData) {
                        setGridData(EpisodesHeader.this.detailsBean,context);
                    } else if (isPopData) {
                        setPopData(EpisodesHeader.this.detailsBean,context);
                    } else {
                        setData(EpisodesHeader.this.detailsBean,context);
                    }

                }
            }
        }
    };
    private Observer<Integer> indexObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer index) {
            // -1 from the view model means no episode is chosen, so the existing playing marks are
            // kept.
            if (index != -1) {
                changeForCurrentView(index);
            }

        }
    };

    /**
     * 当前正在播放
     * @param index
     */
    private void changeForCurrentView(int index) {
        // Same index as last time: the flags are already set, so the scroll and full rebind are
        // skipped.
        if (currentIndex == index) return;
        if (detailsBean == null) return;
        currentIndex = index;
        // The bounds check is size() > index; for a list of 3, indexes 0 to 2 pass and 3 marks
        // nothing.
        if ((detailsBean.getNewsType() == VideoType.TV ||
                detailsBean.getNewsType() == VideoType.VARIETY) && detailsBean.getVodList() != null && detailsBean.getVodList().size() > index) {
            // Every item's flag is rewritten, so only the item at index ends up true; with 3 items
            // and index 1 the flags become false, true, false, which the adapters read in convert.
            for (int i = 0; i < detailsBean.getVodList().size(); i++) {
                if (index == i) {
                    detailsBean.getVodList().get(i).setPlaying(true);
                } else {
                    detailsBean.getVodList().get(i).setPlaying(false);
                }
            }
            if (tvAdapter != null && detailsBean.getNewsType() == VideoType.TV) {
                // Both managers are scrolled when they exist, since the current mode decides which
                // one is attached to the list.
                if (linearLayoutManager != null)
                    linearLayoutManager.scrollToPosition(index);
                if (gridLayoutManager != null)
                        gridLayoutManager.scrollToPosition(index);
                // notifyDataSetChanged rebinds every row, which is how the old playing row loses
                // its PlayTipView and the new one gains it.
                tvAdapter.notifyDataSetChanged();
            }
            // Variety lists always use the linear manager: horizontal in the strip, vertical in
            // grid or pop mode.
            if (varietyAdapter != null && detailsBean.getNewsType() == VideoType.VARIETY) {
                if (linearLayoutManager != null)
                    linearLayoutManager.scrollToPosition(index);
                varietyAdapter.notifyDataSetChanged();
            }
        }
    }


    public EpisodesHeader(Context context) {
        super(context);
        init(context);
    }

    public EpisodesHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpisodesHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EpisodesHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        itemDetailsEpisodesBinding = WasuItemDetailsEpisodesBinding.inflate(LayoutInflater.from(context), this, true);
        // The context must be a ViewModelStoreOwner, normally the hosting activity, so this view
        // shares one PlayViewModel instance with the rest of the page.
        playViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(PlayViewModel.class);
        // The anonymous LifecycleOwner lends the activity's lifecycle, so LiveData delivers
        // details only while the activity is at least started and drops the observer when it is
        // destroyed.
        playViewModel.getCurrentDtailsBean().observe(new LifecycleOwner() {
            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                if (context instanceof FragmentActivity){
                    return ((FragmentActivity) context).getLifecycle();
                }else {
                    return null;
                }
            }
        }, observer);
        // The index observer and the destroy-time cleanup are registered only when the host is a
        // FragmentActivity.
        if (context instanceof  FragmentActivity){
            ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public void onCreat(){}

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy(){
                    // Both observers are detached from the view model when the activity reaches
                    // ON_DESTROY.
                    playViewModel.getCurrentDtailsBean().removeObserver(observer);
                    playViewModel.getCurrentIndex().removeObserver(indexObserver);
                }
            });
            playViewModel.getCurrentIndex().observe(new LifecycleOwner() {
                @NonNull
                @Override
                public Lifecycle getLifecycle() {
                    if (context instanceof FragmentActivity){
                        return ((FragmentActivity) context).getLifecycle();
                    }else {
                        return null;
                    }

                }
            },indexObserver);
        }
    }

    /**
     * Builds the default horizontal strip; it is called only from the details observer, which has
     * already stored the bean in the field this method reads instead of its parameter.
     */
    private void setData(@NonNull DetailsBean detailsBean, @NonNull Context context) {
        // Orientation is set only when the manager is created here, so it stays as setGridData or
        // setPopData last left it.
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        if (this.detailsBean.getNewsType() == VideoType.TV) {
            itemDetailsEpisodesBinding.rvEpisodes.setLayoutManager(linearLayoutManager);
            tvAdapter = new TVAdapter(this.detailsBean.getVodList());
            itemDetailsEpisodesBinding.rvEpisodes.setAdapter(tvAdapter);
        } else if (this.detailsBean.getNewsType() == VideoType.VARIETY) {
            itemDetailsEpisodesBinding.rvEpisodes.setLayoutManager(linearLayoutManager);
            varietyAdapter = new VarietyAdapter(this.detailsBean.getVodList());
            itemDetailsEpisodesBinding.rvEpisodes.setAdapter(varietyAdapter);
        }

        initEvent();
    }

    /**
     * Scrolls to the view model's current index in grid or pop mode; detailsBean and the matching
     * manager must already be set by setGridData or setPopData. In strip mode it does nothing.
     */
    public void setCurrentPosition() {
        if (isPopData || isGridData) {
            if (detailsBean.getNewsType() == VideoType.TV) {
                gridLayoutManager.scrollToPosition(playViewModel.getCurrentIndex().getValue());
            }else if (detailsBean.getNewsType() == VideoType.VARIETY){
                linearLayoutManager.scrollToPosition(playViewModel.getCurrentIndex().getValue());
            }

        }

    }

    /**
     * Switches to the full grid: hides the top row, lays TV episodes out 6 per row and variety
     * items as a vertical list, and through isGridData makes every later details update rebuild
     * the same way.
     */
    public void setGridData(@NonNull DetailsBean detailsBean, @NonNull Context context) {
        isGridData = true;
        this.detailsBean = detailsBean;
        itemDetailsEpisodesBinding.rlEpisodesTop.setVisibility(View.GONE);
        gridLayoutManager = new GridLayoutManager(context, 6);
        if (this.detailsBean.getNewsType() == VideoType.TV) {
            itemDetailsEpisodesBinding.rvEpisodes.setLayoutManager(gridLayoutManager);
            tvAdapter = new TVAdapter(this.detailsBean.getVodList());
            itemDetailsEpisodesBinding.rvEpisodes.setAdapter(tvAdapter);

        } else if (this.detailsBean.getNewsType() == VideoType.VARIETY) {
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(context);
            }
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            itemDetailsEpisodesBinding.rvEpisodes.setLayoutManager(linearLayoutManager);
            varietyAdapter = new VarietyAdapter(this.detailsBean.getVodList());
            itemDetailsEpisodesBinding.rvEpisodes.setAdapter(varietyAdapter);
        }

        initEvent();
        // re-post the current index so the new list marks the playing item
        playViewModel.getCurrentIndex().setValue(playViewModel.getCurrentIndex().getValue());
    }

    /**
     * Marks pop mode before any data arrives, so the next details update is routed to setPopData;
     * passing false only clears the flag, and the top row stays hidden.
     */
    public void setPopData(boolean isPopData) {
        itemDetailsEpisodesBinding.rlEpisodesTop.setVisibility(View.GONE);
        this.isPopData = isPopData;

    }


    /**
     * Pop variant of setGridData with the same steps, but TV episodes go 5 per row and both
     * adapters apply pop styling to rows.
     */
    public void setPopData(@NonNull DetailsBean detailsBean, @NonNull Context context) {
        isPopData = true;
        this.detailsBean = detailsBean;
        itemDetailsEpisodesBinding.rlEpisodesTop.setVisibility(View.GONE);

        gridLayoutManager = new GridLayoutManager(context, 5);
        if (this.detailsBean.getNewsType() == VideoType.TV) {
            itemDetailsEpisodesBinding.rvEpisodes.setLayoutManager(gridLayoutManager);
            tvAdapter = new TVAdapter(this.detailsBean.getVodList());
            itemDetailsEpisodesBinding.rvEpisodes.setAdapter(tvAdapter);


        } else if (this.detailsBean.getNewsType() == VideoType.VARIETY) {
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(context);
            }
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            itemDetailsEpisodesBinding.rvEpisodes.setLayoutManager(linearLayoutManager);
            varietyAdapter = new VarietyAdapter(this.detailsBean.getVodList());
            itemDetailsEpisodesBinding.rvEpisodes.setAdapter(varietyAdapter);
        }

        initEvent();
        // re-post the current index so the new list marks the playing item
        playViewModel.getCurrentIndex().setValue(playViewModel.getCurrentIndex().getValue());
    }

    /**
     * Each rebuild sets a new listener on the all-episodes button, replacing the old one; it reads
     * iItemClickListener at click time, so a listener set later still receives the tap.
     */
    private void initEvent() {
        itemDetailsEpisodesBinding.ivAllEpisodes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iItemClickListener != null) {
                    iItemClickListener.onAllEpisodeClick();
                }
            }
        });
    }




    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setiItemClickListener(IItemClickListener iItemClickListener) {
        this.iItemClickListener = iItemClickListener;
    }


    /**
     * Episode-number cells for TV titles; rows read the enclosing view's isPopData flag and click
     * listener.
     */
    public class TVAdapter extends BaseQuickAdapter<VodInfoVo, BaseViewHolder> {

        public TVAdapter(List<VodInfoVo> vodInfoVos) {
            super(R.layout.wasu_item_details_episodes_episode, vodInfoVos);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, final VodInfoVo vodInfoVo) {
            TextView episode = baseViewHolder.itemView.findViewById(R.id.tv_episode);
            PlayTipView playTipView = baseViewHolder.itemView.findViewById(R.id.pt_episode);
            String title = vodInfoVo.getEpisode();
            episode.setText(title);
            // Pop mode restyles the cell as a 60dp square with the pop selector and white text.
            if (isPopData) {
                episode.setBackgroundResource(R.drawable.selector_pop_episodes);
                episode.setTextColor(Color.parseColor("#ffffff"));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) episode.getLayoutParams();
                layoutParams.width = AutoSizeUtils.dp2px(getContext(), 60);
                layoutParams.height = AutoSizeUtils.dp2px(getContext(), 60);
                episode.setLayoutParams(layoutParams);

            }

            // While playing, the number is replaced by the animated PlayTipView and the cell is
            // selected; the else branch restores text, selection and visibility because cells are
            // recycled.
            if (vodInfoVo.isPlaying()) {
                playTipView.setVisibility(View.VISIBLE);
                episode.setText("");
                episode.setSelected(true);
            } else {
                playTipView.setVisibility(View.GONE);
                episode.setText(title);
                episode.setSelected(false);
            }

            baseViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iItemClickListener != null) {
                        // The position comes from indexOf on the adapter data, which returns the
                        // first element equal to this VodInfoVo under its equals.
                        iItemClickListener.onItemClick(getData().indexOf(vodInfoVo));
                    }
                }
            });
        }
    }

    /**
     * 综艺和体育剧集adapter
     */
    public class VarietyAdapter extends BaseQuickAdapter<VodInfoVo, BaseViewHolder> {

        /**
         * Rows with image, title, episode and score for variety titles, sharing the enclosing
         * view's mode flags and listener.
         */
        public VarietyAdapter(List<VodInfoVo> vodInfoVos) {
            super(R.layout.wasu_lib_ui_item_episode, vodInfoVos);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, final VodInfoVo vodInfoVo) {
            TextView episode = baseViewHolder.itemView.findViewById(R.id.episode);
            TextView name = baseViewHolder.itemView.findViewById(R.id.name);
            TextView update = baseViewHolder.itemView.findViewById(R.id.update);
            TextView score = baseViewHolder.itemView.findViewById(R.id.score);
            TextView description = baseViewHolder.itemView.findViewById(R.id.description);
            ImageView image = baseViewHolder.itemView.findViewById(R.id.image);
            PlayTipView playTipView = baseViewHolder.itemView.findViewById(R.id.pt_episode);
            // Grid and pop modes show the title in the update view instead of name; both views get
            // the same text, so either one can be shown.
            if (isPopData || isGridData) {
                name.setVisibility(View.GONE);
                update.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(vodInfoVo.getTitle())) {
                name.setText("");
                update.setText("");
            } else {
                name.setText(vodInfoVo.getTitle());
                update.setText(vodInfoVo.getTitle());
            }

            if (TextUtils.isEmpty(vodInfoVo.getEpisode())) {
                episode.setText("");
                // Episode and score are hidden when empty and made visible again otherwise, since
                // views are recycled.
                episode.setVisibility(View.GONE);
            } else {
                episode.setText(vodInfoVo.getEpisode());
                episode.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(vodInfoVo.getScore())) {
                score.setText("");
                score.setVisibility(View.GONE);
            } else {
                score.setText(vodInfoVo.getScore());
                score.setVisibility(View.VISIBLE);
            }

            // Loaded through the shared image loader with fit-XY scaling and the given placeholder
            // drawable; the description view is always hidden in this list.
            CommonImageLoader.getInstance().displayFitXYImage(context, vodInfoVo.getImg(), image, 1, R.drawable.lib_ui_ic_placeholder_normal);
            description.setVisibility(View.GONE);


            // Playing rows get the highlight color on name and update; other rows get the pop
            // color resource in pop mode and the default one otherwise, so a recycled row never
            // keeps the highlight.
            if (vodInfoVo.isPlaying()) {
                playTipView.setVisibility(View.VISIBLE);
                name.setTextColor(getResources().getColor(R.color.lib_ui_color_ff4f4a));
                update.setTextColor(getResources().getColor(R.color.lib_ui_color_ff4f4a));
            } else {
                playTipView.setVisibility(View.GONE);
                if (isPopData) {
                    update.setTextColor(getResources().getColor(R.color.lib_ui_color_ffffff));
                    name.setTextColor(getResources().getColor(R.color.lib_ui_color_ffffff));
                } else {
                    name.setTextColor(getResources().getColor(R.color.lib_ui_color_000000));
                    update.setTextColor(getResources().getColor(R.color.lib_ui_color_000000));
                }

            }

            baseViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iItemClickListener != null) {
                        iItemClickListener.onItemClick(getData().indexOf(vodInfoVo));
                    }
                }
            });
        }
    }




    /**
     * Callbacks to the hosting page: onItemClick gets the index of the tapped VodInfoVo in the
     * list, and onAllEpisodeClick gets the tap on the all-episodes button.
     */
    public interface IItemClickListener {
        void onItemClick(int position);

        void onAllEpisodeClick();
    }
}
