package com.syvonix.mop.plugins.maps.adapter;

/**
 * Wraps one data object for MultiTypeAdapter. The view type doubles as the layout resource that
 * gets inflated.
 */
public abstract class AdapterItem<D> {
    private final D data;

    public AdapterItem(D data) {
        this.data = data;
    }

    public D getData() {
        return this.data;
    }

    /**
     * Get the type of item view that will be inflated and controlled by the view holder returned by
     * {@link AdapterItem#getHolderFactory()}.
     */
    public abstract int getViewType();

    /**
     * The returned creator is cached per view type by the adapter, so items sharing a type must be
     * able to share one creator.
     */
    public abstract ViewHolderCreator getHolderFactory();
}
