/*
 * Dialog fragment base class that hides the dialog's title bar, inflates a view binding chosen
 * from the subclass's generic type, and calls the subclass's initView before returning the binding
 * root as the content view. The binding is cleared in onDestroyView, so getBinding returns null
 * outside the view's lifetime.
 */
package com.nornezo.cbn.base.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.base.viewbinding.ViewBindingUtil;

public abstract class BaseDialogFragment<VB extends ViewBinding> extends DialogFragment {
    public VB mViewBinding;
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the dialog gets its content view, which is why
        // this comes before inflation.
        getDialog().requestWindowFeature (Window.FEATURE_NO_TITLE);
        mViewBinding = ViewBindingUtil.inflateWithGeneric(BaseDialogFragment.this, getLayoutInflater(), container, false);
        // Runs after mViewBinding is assigned, so initView can reach views through the binding.
        initView();
        return mViewBinding.getRoot();
    }

    public abstract void initView();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewBinding = null;
    }

    public VB getBinding(){
        return mViewBinding;
    }

}
