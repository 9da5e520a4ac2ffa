/*
 * Shows a section of the personal page as a four-column grid of shortcut entries taken from the
 * item's manual list. On each bind, convert either removes the row from the outer list or gives
 * the nested RecyclerView a new GridLayoutManager and MineFunctionAdapter. Tapping a cell
 * navigates through RouterActivityPath and then logs a click with the outer adapter's page info.
 * Holders must come from onCreateViewHolder here, because convert reads back the view binding it
 * attaches.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.base.viewbinding.brvah.BindingHolderUtil;
import com.nornezo.cbn.common.utilcode.util.ClickUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.MineFunctionAdapter;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseItemProviderExtKt;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.LibUiItemMineListFunctionBinding;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Objects;

/**
 * 我的界面的 常用功能
 *
 */
public class MineFunctionProvider extends BaseItemProviderLayout<ProviderMultiEntity> {
    public LifecycleOwner mLifecycleOwner;
    /**
     * Reassigned on every bind that shows the grid, so it refers only to the adapter of the row
     * bound last.
     */
    public MineFunctionAdapter mineFunctionAdapter ;

    /**
     * Used both as the grid column count and as the minimum number of entries a section needs
     * before it is shown.
     */
    public static final int SPAN_COUNT = 4;

    public MineFunctionProvider(LifecycleOwner lifecycleOwner, ProLayoutEntity proLayoutEntity) {
        super(proLayoutEntity);
        mLifecycleOwner = lifecycleOwner;
    }

    @Override
    public int getLayoutId() {
        //返回App自己需要的layout
        return R.layout.lib_ui_item_mine_list_function;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定 viewBinding 方案
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Attaches the generated binding to the holder so convert can fetch it with
        // BindingHolderUtil.getBinding instead of looking views up by id.
        return BindingHolderUtil.bind(viewHolder, LibUiItemMineListFunctionBinding::bind);
    }

    @Override
    public int getItemViewType() {
        return ProviderType.MineFunctionItemProvider.getType();
    }

    @Override
    public void convert(BaseViewHolder helper, final ProviderMultiEntity data) {
        super.convert(helper, data);
        // An empty entity, or a null or empty manual list, removes the row from the outer adapter
        // rather than leaving a blank gap.
        if (ObjectUtils.isEmpty(data)) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }
        List<ManualEntity> manualList = data.getManualList();
        if (null == manualList || manualList.isEmpty()) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }

        LibUiItemMineListFunctionBinding bind = BindingHolderUtil.getBinding(helper);
        // Fewer entries than columns also remove the row: 3 entries show nothing, while 6 entries
        // fill a row of 4 and a second row of 2.
        if (manualList.size() < SPAN_COUNT) {
            BaseItemProviderExtKt.removeItem(this, helper);
        } else {
            bind.rvFunction.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
            // A fresh adapter per bind keeps a recycled holder from showing the previous row's
            // entries.
            mineFunctionAdapter = new MineFunctionAdapter(manualList);
            mineFunctionAdapter.setOnItemClickListener(new ClickUtils.OnDebouncingItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onDebouncingClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                    // The entry is read from the nested adapter's own data at the tapped position,
                    // and the debouncing listener drops rapid repeat taps.
                    ManualEntity myManual = (ManualEntity) baseQuickAdapter.getData().get(position);
                    RouterActivityPath.navigationTypeStatisitics(getContext(), myManual);
                    PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity((BaseQuickAdapter<ProviderMultiEntity, BaseViewHolder>) Objects.requireNonNull(getAdapter()));
                    // The key is "0-" plus the grid position, so the third cell logs "0-2",
                    // together with that entry, the whole section and the outer list's page info.
                    StatisitcsHelper.click("0-" + position, myManual, data, pageInfoEntity);
                }
            });
            bind.rvFunction.setAdapter(mineFunctionAdapter);
        }

    }
}
