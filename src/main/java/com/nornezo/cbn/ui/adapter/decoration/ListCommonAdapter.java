/*
 * Multi-type adapter over the manual list of one ProviderMultiEntity. Each item's showType is
 * mapped to a view type, and the constructor registers the item providers that render those types.
 * The source entity is kept so callers can read the group's other data through the getter.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderShowTypeKt;
import com.nornezo.cbn.ui.adapter.decoration.provider.HeadItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.PlainTextItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.ServiceLiveProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.ServiceWelfareProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.VideoItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.WrapBigHorizontalImageItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.WrapSmallImageTextItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.WrapSmallVideoTextItemProvider;
import com.nornezo.cbn.ui.adapter.decoration.provider.WrapTitleBigImageItemProvider;
import com.nornezo.library.adapter.base.BaseProviderMultiAdapter;

import java.util.List;

public class ListCommonAdapter extends BaseProviderMultiAdapter<ManualEntity> {
    private final ProviderMultiEntity providerMultiEntity;

    public ListCommonAdapter(ProviderMultiEntity providerMultiEntity) {
        super(providerMultiEntity.getManualList());
        this.providerMultiEntity = providerMultiEntity;

        // These nine providers are the layouts this adapter can show; a new show type also needs
        // its provider added to this list.
        addItemProvider(new WrapTitleBigImageItemProvider());
        addItemProvider(new WrapSmallImageTextItemProvider());
        addItemProvider(new WrapSmallVideoTextItemProvider());
        addItemProvider(new PlainTextItemProvider());
        addItemProvider(new WrapBigHorizontalImageItemProvider());
        addItemProvider(new ServiceLiveProvider());
        addItemProvider(new ServiceWelfareProvider());
        addItemProvider(new HeadItemProvider());
        addItemProvider(new VideoItemProvider());
    }

    @Override
    public int getItemType(List<? extends ManualEntity> data, int position) {
        ManualEntity entity = data.get(position);
        // Looks up the show-type value for the entity's raw showType and returns its numeric type,
        // which becomes the view type for this position.
        return ProviderShowTypeKt.getProviderShowType(entity.getShowType()).getShowType();
    }

    public ProviderMultiEntity getProviderMultiEntity() {
        return providerMultiEntity;
    }
}
