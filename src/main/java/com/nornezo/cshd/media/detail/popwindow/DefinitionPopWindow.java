/*
 * Shows a half-screen popup with three definition rows and keeps the highlighted row in step with
 * PlayViewModel's current definition. Stream codes map to rows in definitionCodes order (120 to
 * row 0, 110 to row 1, any other code to row 2). LiveData updates and row clicks both go through
 * changeForSelectedSpeed, which recolours the rows, records the row in selectedDefinition and
 * reports the row index, not the code, to IChangeDefinitionListener. setFileList hides rows whose
 * stream is absent or has no play URL, and each show or dismiss hides the system navigation bar
 * again.
 */
package com.nornezo.cshd.media.detail.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.nornezo.cbn.common.utilcode.util.TimeUtils;
import com.nornezo.cshd.R;
import com.nornezo.cshd.media.detail.constant.DetailsConstant;
import com.nornezo.cshd.databinding.WasuPopDefinitionBinding;
import com.nornezo.cshd.media.detail.viewmodel.PlayViewModel;
import com.nornezo.cshd.net.entity.channel.VodFileInfoVo;

import java.util.List;

public class DefinitionPopWindow extends PopupWindow implements View.OnClickListener {

    private Display display;
    private Typeface typeface;
    /**
     * -1 matches no row, so the first selection always recolours and reports.
     */
    private int selectedDefinition = -1;
    private final WasuPopDefinitionBinding popSpeedBinding;
    public static final int INT = 3;
    /**
     * Row order of llRoot children; index i is the row for code definitionCodes[i].
     */
    private int[] definitionCodes = {DetailsConstant.Definition.SHD, DetailsConstant.Definition.HD, DetailsConstant.Definition.SD};

    private PlayViewModel playViewModel;
    private final Activity activity;
    /**
     * Receives definition codes from the ViewModel; 110 maps to row 1, 120 to row 0, and any other
     * code, 100 included, to row 2.
     */
    private Observer<Integer> observer = new Observer<Integer>() {
        @Override
        public void onChanged(Integer integer) {
            int row;
            if (integer == DetailsConstant.Definition.HD) {
                row = 1;
            } else if (integer == DetailsConstant.Definition.SHD) {
                row = 0;
            } else {
                row = 2;
            }

            changeForSelectedSpeed(row);
        }
    };

    public DefinitionPopWindow(Activity activity) {
        popSpeedBinding = WasuPopDefinitionBinding.inflate(LayoutInflater.from(activity), null, false);
        setContentView(popSpeedBinding.getRoot());
        if (activity instanceof ViewModelStoreOwner) {
            // Taken from the activity's ViewModelStore, so this is the same PlayViewModel instance
            // any other code gets from that activity.
            playViewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(PlayViewModel.class);
        }
        // Observing through the activity's lifecycle means updates arrive only while it is at
        // least started.
        playViewModel.getCurrentDefinition().observe(new LifecycleOwner() {
            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                if (activity instanceof FragmentActivity) {
                    return ((FragmentActivity) activity).getLifecycle();
                }
                return null;
            }
        }, observer);

        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    // Removing the observer on destroy detaches this popup from the ViewModel,
                    // which can outlive the activity across configuration changes.
                    playViewModel.getCurrentDefinition().removeObserver(observer);
                }
            });
        }
        this.activity = activity;
        display = activity.getWindowManager().getDefaultDisplay();
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Width is half the display width, for example 960 px on a 1920 px wide display.
        setWidth(display.getWidth() / 2);
        // Not focusable, and touches outside the popup close it.
        setFocusable(false);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationSpeed);

        popSpeedBinding.llFirst.setOnClickListener(this);
        popSpeedBinding.llSecond.setOnClickListener(this);
        popSpeedBinding.llThird.setOnClickListener(this);
        // initUI recolours the rows at once, so it must run after the binding and the row
        // listeners are set up.
        initUI();
    }


    private void changeForSelectedSpeed(int position) {

        // Re-selecting the current row returns early, so neither the colours nor the listener fire
        // again.
        if (selectedDefinition == position) {//选择同一个清晰度，停止
            return;
        }

        // Each row is a ViewGroup: in the chosen row the first TextView gets the main highlight
        // colour and later ones a second highlight colour, while other rows get white and a second
        // light colour. Children that are not TextViews, and rows that are not ViewGroups, are
        // left untouched.
        for (int i = 0; i < popSpeedBinding.llRoot.getChildCount(); i++) {
            if (position == i && popSpeedBinding.llRoot.getChildAt(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildCount(); j++) {
                    if (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j) instanceof TextView) {
                        if (j == 0) {
                            ((TextView) (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j))).setTextColor(Color.parseColor("#FF4F4A"));

                        } else {
                            ((TextView) (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j))).setTextColor(Color.parseColor("#90FF4F4A"));
                        }
                    }
                }
            } else if (popSpeedBinding.llRoot.getChildAt(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildCount(); j++) {
                    if (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j) instanceof TextView) {
                        if (j == 0) {
                            ((TextView) (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j))).setTextColor(Color.parseColor("#ffffff"));

                        } else {
                            ((TextView) (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j))).setTextColor(Color.parseColor("#90ffffff"));
                        }

                    }
                }
            }
        }

        selectedDefinition = position;
        // The listener receives the row index 0 to 2, not the stream code.
        if (iChangeDefinitionListener != null) {
            iChangeDefinitionListener.onChangeDefinition(selectedDefinition);
        }
    }

    private void initUI() {
        // Reads the current code synchronously so the popup opens with the matching row
        // highlighted before any LiveData callback arrives.
        Integer value = playViewModel.getCurrentDefinition().getValue();
        int row;
        if (value == DetailsConstant.Definition.HD) {
            row = 1;
        } else if (value == DetailsConstant.Definition.SHD) {
            row = 0;
        } else {
            row = 2;
        }
        changeForSelectedSpeed(row);
    }


    /**
     * 切换清晰度不触发外部回调事件
     *
     * @param position
     */
    public void changeForSelectedSpeedWithoutListener(int position) {

        // Because selectedDefinition is updated at the end, a later changeForSelectedSpeed for the
        // same row will also return early and never report it.
        if (selectedDefinition == position) {
            return;
        }

        for (int i = 0; i < popSpeedBinding.llRoot.getChildCount(); i++) {
            // Here every TextView in the chosen row gets the highlight colour, and secondary text
            // in other rows gets a grey, so the colouring differs from changeForSelectedSpeed.
            if (position == i && popSpeedBinding.llRoot.getChildAt(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildCount(); j++) {
                    if (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j) instanceof TextView) {
                        ((TextView) (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j))).setTextColor(Color.parseColor("#FF4F4A"));
                    }
                }
            } else if (popSpeedBinding.llRoot.getChildAt(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildCount(); j++) {
                    if (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j) instanceof TextView) {
                        if (j == 0) {
                            ((TextView) (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j))).setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            ((TextView) (((ViewGroup) popSpeedBinding.llRoot.getChildAt(i)).getChildAt(j))).setTextColor(Color.parseColor("#767676"));
                        }
                    }
                }
            }
        }

        selectedDefinition = position;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Each close hides the system navigation bar again through TimeUtils; showAsDropDown does
        // the same after showing.
        TimeUtils.hideSystemNavigationBar(activity);
    }

    @Override
    public void onClick(View v) {

        // Clicks from any view other than the three rows set isReturn and keep the popup open.
        boolean isReturn = false;

        if (v.getId() == R.id.ll_first) {

            changeForSelectedSpeed(0);
        } else if (v.getId() == R.id.ll_second) {
            changeForSelectedSpeed(1);

        } else if (v.getId() == R.id.ll_third) {
            changeForSelectedSpeed(2);
        } else {
            isReturn = true;
        }

        if (!isReturn) {
            // The popup closes 200 ms after the rows have been recoloured and the listener called.
            popSpeedBinding.getRoot().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 200);

        }

    }

    public void setFileList(List<VodFileInfoVo> fileList) {
        // A null or empty list changes nothing, so rows keep their earlier visibility.
        if (fileList != null && fileList.size() > 0) {

            // For each code in row order, the row ends visible only if some entry has that type
            // and a non-empty play URL; with several matching entries the last one decides.
            // Entries scanned before the first match set the row GONE, and once isType is true
            // that check no longer applies, so a row with no match at all stays GONE.
            for (int i = 0; i < definitionCodes.length; i++) {
                boolean isType = false;
                for (int j = 0; j < fileList.size(); j++) {
                    if (fileList.get(j).getType() == definitionCodes[i]) {
                        if (TextUtils.isEmpty(fileList.get(j).getPlayUrl())) {
                            // 链接不合法
                            popSpeedBinding.llRoot.getChildAt(i).setVisibility(View.GONE);

                        } else {
                            // 链接合法
                            popSpeedBinding.llRoot.getChildAt(i).setVisibility(View.VISIBLE);

                        }
                        isType = true;
                    }
                    if (!isType) {
                        // 没有
                        popSpeedBinding.llRoot.getChildAt(i).setVisibility(View.GONE);
                    }
                }

            }

        }

    }

    @Override
    public void showAsDropDown(View parent, int xOff, int yOff) {
        super.showAsDropDown(parent, xOff, yOff);
        TimeUtils.hideSystemNavigationBar(activity);
    }


    /**
     * 弹出清晰度的浮窗
     *
     * @param view
     */
    public void showPopupWindow(View view) {
        if (activity != null) {
            // The display is re-read on every call, so the width follows the current display size,
            // for example after rotation.
            display = activity.getWindowManager().getDefaultDisplay();
            setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            setWidth(display.getWidth() / 2);
        }
        // Acts as a toggle: calling while showing closes the popup instead. The x offset shifts it
        // right of the anchor by half the display width.
        if (!isShowing()) {
            showAsDropDown(view, display.getWidth() / 2, 0);
        } else {
            dismiss();
        }
    }

    public void setiChangeDefinitionListener(IChangeDefinitionListener iChangeDefinitionListener) {
        this.iChangeDefinitionListener = iChangeDefinitionListener;
    }

    private IChangeDefinitionListener iChangeDefinitionListener;

    public interface IChangeDefinitionListener {
        void onChangeDefinition(int position);
    }

}
