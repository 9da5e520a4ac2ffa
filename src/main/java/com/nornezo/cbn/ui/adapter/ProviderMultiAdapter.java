/*
 * Renders a list of floors, where each ProviderMultiEntity is drawn by the item provider
 * registered for its type. The constructor registers every provider once, before any data arrives.
 * Each provider gets its own layout value, and some also get the lifecycle objects they need.
 * getItemType then maps each floor to a registered type, so a floor with an unknown type never
 * reaches a missing provider.
 */
package com.nornezo.cbn.ui.adapter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.EmptyProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.ItemLiveCommonHeaderProvide;
import com.nornezo.cbn.ui.adapter.decoration.provider.ItemLiveOneProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.ItemVerticalFourProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.ItemVerticalThreeProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.ListItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.MineFunctionProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.MultiTopicOneItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.MultiTopicTwoItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.SingleTopicItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.SingleTopicThreeItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.SingleTopicTwoItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.VideoListAreaItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.WrapHorizontalImageItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.WrapImageItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.WrapPointImageItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.WrapScrollPointImageItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.WrapScrollTitleImageItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.WrapTitleImageItemProvider;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.library.adapter.base.BaseProviderMultiAdapter;
import com.nornezo.library.adapter.base.provider.BaseItemProvider;

import java.util.List;

/**
 * 楼层列表适配器：每个楼层（ProviderMultiEntity）按其 type 交给对应的 provider；没有 provider 的类型用空布局
 */
public class ProviderMultiAdapter extends BaseProviderMultiAdapter<ProviderMultiEntity> {

    /**
     * Creates the adapter with no initial data. The lifecycle and owner are passed only to the
     * providers whose constructors take them, and each provider receives the result of its own
     * layout.copy() call rather than the shared instance.
     */
    public ProviderMultiAdapter(Lifecycle lifecycle, LifecycleOwner lifecycleOwner, ProLayoutEntity layoutEntity) {
        super(null);
        // A null layoutEntity is replaced by new ProLayoutEntity(0f, 0f), so the copy() calls
        // below never run on null.
        ProLayoutEntity layout = layoutEntity == null ? new ProLayoutEntity(0f, 0f) : layoutEntity;
        // Registered first, as the fallback target for types that have no provider of their own.
        addItemProvider(new EmptyProvider<>());
        addItemProvider(new ItemLiveCommonHeaderProvide(lifecycleOwner, layout.copy()));
        addItemProvider(new ItemLiveOneProvider(layout.copy()));
        addItemProvider(new ItemVerticalThreeProvider(layout.copy()));
        addItemProvider(new ItemVerticalFourProvider(layout.copy()));
        addItemProvider(new ListItemProvider(layout.copy()));
        addItemProvider(new MineFunctionProvider(lifecycleOwner, layout.copy()));
        addItemProvider(new MultiTopicOneItemProvider(layout.copy()));
        addItemProvider(new MultiTopicTwoItemProvider(lifecycle, lifecycleOwner, layout.copy()));
        addItemProvider(new SingleTopicItemProvider(lifecycle, lifecycleOwner, layout.copy()));
        addItemProvider(new SingleTopicTwoItemProvider(lifecycle, lifecycleOwner, layout.copy()));
        addItemProvider(new SingleTopicThreeItemProvider(lifecycle, lifecycleOwner, layout.copy()));
        addItemProvider(new VideoListAreaItemProvider(layout.copy()));
        addItemProvider(new WrapHorizontalImageItemProvider(layout.copy()));
        addItemProvider(new WrapImageItemProvider(layout.copy()));
        addItemProvider(new WrapPointImageItemProvider(layout.copy()));
        addItemProvider(new WrapScrollPointImageItemProvider(layout.copy()));
        addItemProvider(new WrapScrollTitleImageItemProvider(layout.copy()));
        addItemProvider(new WrapTitleImageItemProvider(layout.copy()));
    }

    @Override
    protected int getItemType(List<? extends ProviderMultiEntity> data, int position) {
        // Looks up a provider for the floor's own type. For example, a type with no registered
        // provider gets null here, and the method returns 0, so the type-0 provider draws that
        // floor instead of the lookup failing at bind time.
        int type = data.get(position).getType();
        BaseItemProvider<ProviderMultiEntity> provider = getItemProvider(type);
        return provider == null ? 0 : type;
    }
}
