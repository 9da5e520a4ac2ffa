// Stand-in for androidx.databinding.ViewDataBinding: finds the bound views of a layout, keeps the variables and runs the
// generated executeBindings when a variable or an observed LiveData changes.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding extends BaseObservable {
    static final int BINDING_TAG = 0x7fff0001;

    private final View mRoot;
    private final Object mBindingComponent;
    private final LiveData<?>[] mLiveData;
    private final Observer<Object>[] mLiveObservers;
    private LifecycleOwner mLifecycleOwner;
    private boolean mPendingRebind;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRebind = () -> {
        synchronized (ViewDataBinding.this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    @SuppressWarnings("unchecked")
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
        mLiveData = new LiveData[localFieldCount];
        mLiveObservers = new Observer[localFieldCount];
    }

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this((Object) bindingComponent, root, localFieldCount);
    }

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (mLifecycleOwner == owner) return;
        mLifecycleOwner = owner;
        for (int i = 0; i < mLiveData.length; i++) {
            LiveData<?> ld = mLiveData[i];
            if (ld != null) {
                unregister(i);
                register(i, ld);
            }
        }
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public void executePendingBindings() {
        if (hasPendingBindings()) executeBindings();
    }

    public void unbind() {
        for (int i = 0; i < mLiveData.length; i++) unregister(i);
    }

    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        if (Looper.myLooper() == Looper.getMainLooper() && mLifecycleOwner == null) {
            mHandler.post(mRebind);
        } else {
            mHandler.post(mRebind);
        }
    }

    protected void setRootTag(View view) {
        view.setTag(BINDING_TAG, this);
    }

    protected void setRootTag(View[] views) {
        for (View v : views) v.setTag(BINDING_TAG, this);
    }

    static ViewDataBinding getBinding(View v) {
        if (v == null) return null;
        Object o = v.getTag(BINDING_TAG);
        return o instanceof ViewDataBinding ? (ViewDataBinding) o : null;
    }

    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        if (mLiveData[localFieldId] == observable) return false;
        unregister(localFieldId);
        if (observable != null) register(localFieldId, observable);
        return true;
    }

    protected boolean updateRegistration(int localFieldId, Object observable) {
        if (observable instanceof LiveData) return updateLiveDataRegistration(localFieldId, (LiveData<?>) observable);
        return false;
    }

    private void unregister(int id) {
        LiveData<?> ld = mLiveData[id];
        Observer<Object> ob = mLiveObservers[id];
        if (ld != null && ob != null) ld.removeObserver(ob);
        mLiveData[id] = null;
        mLiveObservers[id] = null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void register(int id, LiveData<?> ld) {
        mLiveData[id] = ld;
        Observer<Object> ob = value -> {
            if (onFieldChange(id, ld, 0)) requestRebind();
        };
        mLiveObservers[id] = ob;
        if (mLifecycleOwner != null) ((LiveData) ld).observe(mLifecycleOwner, ob);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(view, layoutId, (DataBindingComponent) bindingComponent);
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapChildren(root, bindings, viewsWithIds, true);
        return bindings;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View r : roots) mapChildren(r, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapChildren(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            try {
                index = Integer.parseInt(((String) tag).substring("binding_".length()));
            } catch (NumberFormatException ignored) {
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) mapChildren(g.getChildAt(i), bindings, viewsWithIds, false);
        }
    }

    protected static boolean safeUnbox(Boolean b) {
        return b != null && b;
    }

    protected static int safeUnbox(Integer i) {
        return i == null ? 0 : i;
    }

    protected static long safeUnbox(Long l) {
        return l == null ? 0L : l;
    }

    protected static float safeUnbox(Float f) {
        return f == null ? 0f : f;
    }

    protected static double safeUnbox(Double d) {
        return d == null ? 0.0 : d;
    }

    protected static char safeUnbox(Character c) {
        return c == null ? '\u0000' : c;
    }

    protected static int getBuildSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
