/*
 * Declares the views and two LiveData string variables of the home advertisement list-item layout,
 * and offers static ways to obtain the binding. A caller can inflate a new copy of the layout or
 * bind a view that already exists. The view fields are fixed in the constructor, while the two
 * variables change only through abstract setters, so a subclass decides how a new value reaches
 * the views. Overloads without a component argument supply DataBindingUtil's default component,
 * and every path ends in ViewDataBinding's inflateInternal or bind with the
 * recycler_item_home_advertisement layout id.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_hogeview.view.HogeImageView;
import com.zenbefen.android.lib_hogeview.view.HogeTextView;

import org.libpag.PAGView;

public abstract class RecyclerItemHomeAdvertisementBinding extends ViewDataBinding {
  @NonNull
  public final HogeImageView advertisement;

  @NonNull
  public final ConstraintLayout clEnter;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final PAGView enter;

  @NonNull
  public final HogeTextView enterText;

  @NonNull
  public final HogeTextView skip;

  @NonNull
  public final RelativeLayout videoContainer;

  /**
   * Holds the current pag-name LiveData. Read it with getPagName and replace it only through
   * setPagName so the binding learns of the change.
   */
  @Bindable
  public MutableLiveData<String> mPagName;

  /**
   * Holds the current skip-text LiveData. Replace it only through setSkipText so the binding
   * learns of the change.
   */
  @Bindable
  public MutableLiveData<String> mSkipText;

  /**
   * The local field count tells the parent how many observable fields the subclass watches. The
   * views arrive already found and cast, and are stored unchanged.
   */
  public RecyclerItemHomeAdvertisementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HogeImageView advertisement, ConstraintLayout clEnter,
      ConstraintLayout container, PAGView enter, HogeTextView enterText, HogeTextView skip,
      RelativeLayout videoContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advertisement = advertisement;
    this.clEnter = clEnter;
    this.container = container;
    this.enter = enter;
    this.enterText = enterText;
    this.skip = skip;
    this.videoContainer = videoContainer;
  }

  /**
   * Abstract so a subclass can register the LiveData and mark the views for update before storing
   * it. Null is accepted.
   */
  public abstract void setPagName(@Nullable MutableLiveData<String> pagName);

  @Nullable
  public MutableLiveData<String> getPagName() {
    return mPagName;
  }

  public abstract void setSkipText(@Nullable MutableLiveData<String> skipText);

  @Nullable
  public MutableLiveData<String> getSkipText() {
    return mSkipText;
  }

  @NonNull
  public static RecyclerItemHomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot false, root only supplies layout parameters
    // and the item view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemHomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns whatever binding inflateInternal creates for this layout id, typed by the explicit
    // type argument.
    return ViewDataBinding.<RecyclerItemHomeAdvertisementBinding>inflateInternal(inflater, R.layout.recycler_item_home_advertisement, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerItemHomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemHomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemHomeAdvertisementBinding>inflateInternal(inflater, R.layout.recycler_item_home_advertisement, null, false, component);
  }

  public static RecyclerItemHomeAdvertisementBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerItemHomeAdvertisementBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind returns for this layout id. The view must come
    // from that layout for the cast to hold.
    return (RecyclerItemHomeAdvertisementBinding)bind(component, view, R.layout.recycler_item_home_advertisement);
  }
}
