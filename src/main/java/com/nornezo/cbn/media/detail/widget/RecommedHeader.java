/*
 * Shows a grid of recommended items from a shared view model inside this RelativeLayout. Each
 * constructor runs init, which takes PlayViewModel from the hosting context and observes its
 * recommend list. Every non-empty list gets its item types marked and is bound through setData,
 * which builds a fresh adapter and picks two or three columns. Item clicks go to the IItemClick
 * listener with the bean, its position and its view type. The observer is removed when the host
 * activity is destroyed.
 */
package com.nornezo.cbn.media.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.GridLayoutManager;

import com.nornezo.cshd.media.detail.adapter.DetailRecommendAdapter;
import com.nornezo.cbn.ui.adapter.decoration.GridSpaceItemDecoration;
import com.nornezo.cshd.databinding.WasuHeaderRecommedBinding;
import com.nornezo.cshd.media.detail.viewmodel.PlayViewModel;
import com.nornezo.cshd.net.entity.detail.DetailsBean;
import com.nornezo.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import com.nornezo.library.adapter.base.listener.OnItemClickListener;

public class RecommedHeader extends RelativeLayout {
    private List<DetailsBean> detailsBeans;
    private WasuHeaderRecommedBinding headerRecommedBinding;
    private PlayViewModel playViewModel;
    private DetailRecommendAdapter detailsAdapter;
    private Context context;
    private IItemClick iItemClick;

    public RecommedHeader(Context context) {
        super(context);
        init(context);


    }

    private void init(Context context) {
        this.context = context;
        headerRecommedBinding = WasuHeaderRecommedBinding.inflate(LayoutInflater.from(context), this, true);
        // The context must be a ViewModelStoreOwner or this cast throws ClassCastException;
        // anything else using the same owner gets the same PlayViewModel instance.
        playViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(PlayViewModel.class);
        // Updates follow the activity's lifecycle, so LiveData delivers them only while that
        // activity is at least started, and hands over the latest list when it becomes active.
        playViewModel.getRecommedList().observe(new LifecycleOwner() {
            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                if (context instanceof FragmentActivity) {
                    return ((FragmentActivity) context).getLifecycle();
                }
                return null;
            }
        }, observer);
        // Only an activity host gets this cleanup hook; on its ON_DESTROY the observer is detached
        // from the recommend list.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public void onCreat(){
                }
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy(){
                    playViewModel.getRecommedList().removeObserver(observer);

                }

            });
        }

    }

    /**
     * Field initializers run before the constructor body, so this is already assigned when init
     * passes it to observe.
     */
    private Observer<? super List<DetailsBean>> observer = new Observer<List<DetailsBean>>() {

        @Override
        public void onChanged(List<DetailsBean> detailsBeans) {
            // Null or empty lists are ignored, so whatever was shown before stays on screen.
            if (detailsBeans == null || detailsBeans.size() <= 0) {
                return;
            }
            // Keeps the received list object itself; getData returns it and clearData empties that
            // same object.
            RecommedHeader.this.detailsBeans = detailsBeans;

            for (DetailsBean bean : RecommedHeader.this.detailsBeans) {
                // newsType 5 maps to item type 1 and any other value to 0, so newsTypes [5, 2]
                // become item types [1, 0].
                if (bean.getNewsType() == 5) {
                    bean.setItemType(1);
                } else {
                    bean.setItemType(0);
                }
            }


            setData();
        }
    };

    /**
     * Runs on every non-empty update; it reapplies the 20dp side padding and replaces the adapter
     * rather than updating the old one.
     */
    private void setData() {
        headerRecommedBinding.rvRecommend.setPadding(AutoSizeUtils.dp2px(getContext(), 20), 0, AutoSizeUtils.dp2px(getContext(), 20), 0);
        detailsAdapter = new DetailRecommendAdapter(detailsBeans);
        // Only the first item decides the grid: a list starting with newsType 5 gets 2 columns and
        // anything else gets 3, whatever the later items hold.
        if (detailsBeans.get(0).getNewsType() == 5) {
            headerRecommedBinding.rvRecommend.setLayoutManager(new GridLayoutManager(getContext(), 2));
            // Spacing is added only while the list has no decoration, so repeated updates don't
            // stack gaps.
            if (headerRecommedBinding.rvRecommend.getItemDecorationCount() == 0) {
                headerRecommedBinding.rvRecommend.addItemDecoration(new GridSpaceItemDecoration(2, AutoSizeUtils.dp2px(getContext(), 10), 10));
            }
        } else {
            headerRecommedBinding.rvRecommend.setLayoutManager(new GridLayoutManager(getContext(), 3));
            if (headerRecommedBinding.rvRecommend.getItemDecorationCount() == 0) {
                headerRecommedBinding.rvRecommend.addItemDecoration(new GridSpaceItemDecoration(3, AutoSizeUtils.dp2px(getContext(), 10), AutoSizeUtils.dp2px(getContext(), 10)));
            }
        }
        headerRecommedBinding.rvRecommend.setAdapter(detailsAdapter);
        // The handler reads the detailsBeans field at click time, so it always sees the latest
        // stored list.
        detailsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (iItemClick != null) {
                    // Skips positions past the end of the list, such as after clearData has
                    // emptied it but the view has not yet redrawn.
                    if (position < detailsBeans.size()) {
                        DetailsBean detailsBean = detailsBeans.get(position);
                        iItemClick.onItemClick(detailsBean, position, adapter.getItemViewType(position));
                    }
                }
            }
        });

    }

    /**
     * Does nothing before the first non-empty list arrives, since the list and the adapter are
     * both still null until then.
     */
    public void clearData() {
        if (getData() != null && detailsAdapter != null) {
            getData().clear();
            detailsAdapter.notifyDataSetChanged();
        }

    }

    public List<DetailsBean> getData() {
        return detailsBeans;
    }

    public void setiItemClick(IItemClick iItemClick) {
        this.iItemClick = iItemClick;
    }

    public interface IItemClick {
        void onItemClick(DetailsBean detailsBean, int position, int itemType);
    }

    /**
     * Inflation from XML uses this path, so views declared in layouts also subscribe to the view
     * model.
     */
    public RecommedHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public RecommedHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public RecommedHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }
}
