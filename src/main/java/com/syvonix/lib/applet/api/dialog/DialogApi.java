/*
 * Serves the two dialog APIs a mini-program may call, showModal and showActionSheet, by building a
 * ConfirmDialog or a BottomSheet from the JSON parameters and reporting the user's choice through
 * the ICallback. invoke posts the work to the activity's UI thread, where each show method builds,
 * shows and records its dialog in a shared list. Each dialog's dismiss listener takes itself back
 * out of that list, and onDestroy dismisses whatever is still recorded and drops the list, which
 * invoke creates again on its next call.
 */
package com.syvonix.lib.applet.api.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.api.CallbackHandlerKt;
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet;
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener;
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.utils.ColorUtil;
import com.syvonix.lib.applet.utils.ThemeModeUtil;
import com.syvonix.lib.applet.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogApi extends BaseApi {

    /**
     * Supplies the activity for the context and the UI config used to style the action sheet.
     */
    private final Host host;
    /**
     * Dialogs currently on screen; created lazily by invoke and set to null by onDestroy, so the
     * dismiss listeners check it for null before removing.
     */
    private List<Dialog> dialogs;

    public DialogApi(Host host) {
        super(host.getActivity());
        this.host = host;
    }

    /**
     * Event names this module answers; invoke shows nothing and calls no callback for any other
     * event.
     */
    @Override
    public String[] apis() {
        return new String[]{
                "showModal",
                "showActionSheet"
        };
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        FLog.d("DialogModule", "invoke(" + event + ") param=" + param);
        // The list is made here, before the UI-thread work is posted, so the show methods can add
        // to it without a check.
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        // the dialogs are views: made on the main thread whatever thread the call comes on
        host.getActivity().runOnUiThread(() -> {
            if ("showModal".equals(event)) {
                showModal(param, callback);
            } else if ("showActionSheet".equals(event)) {
                showActionSheet(param, callback);
            }
        });
    }

    private void showModal(JSONObject param, final ICallback callback) {
        String title = param.optString("title");
        String content = param.optString("content");
        String placeholderText = param.optString("placeholderText");
        boolean editable = param.optBoolean("editable");
        // A missing showCancel counts as true, so the cancel button appears unless the caller sets
        // it false; missing button texts fall back to the localized cancel and confirm strings.
        boolean showCancel = param.optBoolean("showCancel", true);
        String cancelText = param.optString("cancelText", getContext().getString(R.string.fin_applet_cancel));
        String cancelColor = param.optString("cancelColor", "");
        String confirmText = param.optString("confirmText", getContext().getString(R.string.fin_applet_confirm));
        String confirmColor = param.optString("confirmColor", "");

        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());

        // With cancelling and outside taps both disabled, back press and touching outside cannot
        // close the modal, leaving its buttons as the way to answer.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setTitle(title);
        confirmDialog.setContent(content, editable, placeholderText);

        if (showCancel) {
            // An empty color string keeps the dialog's own button color; only a non-empty value is
            // passed on.
            if (!TextUtils.isEmpty(cancelColor)) {
                confirmDialog.setCancelColor(cancelColor);
            }
            confirmDialog.setCancelButton(cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject res = new JSONObject();
                    try {
                        res.put("confirm", false);
                        res.put("cancel", true);
                    } catch (JSONException e) {
                    }
                    // Cancel is reported as success, with confirm false and cancel true.
                    callback.onSuccess(res);
                }
            });
        } else {
            confirmDialog.hideCancelButton();
        }

        if (!TextUtils.isEmpty(confirmColor)) {
            confirmDialog.setConfirmColor(confirmColor);
        }
        confirmDialog.setConfirmButton(confirmText, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String content, boolean editable) {
                JSONObject res = new JSONObject();
                try {
                    res.put("confirm", true);
                    // The typed text is added as content only when the dialog reports the field
                    // editable; otherwise the result holds just confirm true and cancel false.
                    if (editable) {
                        res.put("content", content);
                    }
                    res.put("cancel", false);
                } catch (JSONException e) {
                }
                callback.onSuccess(res);
            }
        });


        // Removing on dismiss keeps the list to dialogs still shown; the null check covers a
        // dismiss after onDestroy has dropped the list.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogs != null) {
                    dialogs.remove(confirmDialog);
                }
            }
        });

        confirmDialog.show();

        dialogs.add(confirmDialog);
    }

    @Override
    public void onDestroy() {
        // Dismisses every recorded dialog, then clears and nulls the list so later dismiss
        // callbacks find nothing to remove.
        if (dialogs != null) {
            for (Dialog showDialog : dialogs) {
                showDialog.dismiss();
            }
            dialogs.clear();
            dialogs = null;
        }
    }

    private void showActionSheet(JSONObject param, final ICallback callback) {
        Context context = getContext();
        final List<MenuItem> items = new ArrayList<>();
        String alertText = param.optString("alertText");
        JSONArray itemList = param.optJSONArray("itemList");
        // A missing itemColor gives an empty string, which leaves item text uncoloured; parseRGBA
        // is given black as its fallback.
        String itemColor = param.optString("itemColor");

        if (itemList != null) {
            for (int i = 0, len = itemList.length(); i < len; i++) {
                String title = itemList.optString(i);
                // Empty titles are skipped, but kept items keep their itemList index as id, so
                // tapIndex matches the caller's array; for example ["A", "", "B"] gives ids 0 and
                // 2, and the cancel item id 3.
                if (!TextUtils.isEmpty(title)) {
                    SpannableString span = new SpannableString(title);
                    if (!itemColor.isEmpty()) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorUtil.parseRGBA(itemColor, Color.BLACK));
                        span.setSpan(foregroundColorSpan, 0, title.length(), 0);
                    }
                    items.add(new BottomSheetMenuItem(context, i, span, null));
                }
            }
            // The trailing cancel item's id is itemList's length, which no kept item's index can equal
            items.add(new BottomSheetMenuItem(context, itemList.length(), context.getString(R.string.fin_applet_cancel), null));
        }

        // items is empty only when itemList was missing, and then nothing is shown; an empty
        // itemList still yields a sheet holding just the cancel item.
        if (!items.isEmpty()) {
            BottomSheet.Builder builder =
                    new BottomSheet.Builder(context, ThemeModeUtil.getBottomSheetStyle(host.getFinAppConfig().getUiConfig(), context))
                            .setMenuItems(items)
                            .setListener(new BottomSheetListener() {
                                // Set when a real item is tapped, so the dismissal that follows
                                // does not also report a cancel; each sheet gets its own listener
                                // and flag.
                                private boolean itemSelected;

                                @Override
                                public void onSheetShown(@NonNull BottomSheet bottomSheet, @Nullable Object object) {

                                }

                                @Override
                                public void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem menuItem, @Nullable Object object) {
                                    JSONObject res = new JSONObject();
                                    // The cancel item is the last item in the list; its id
                                    // differs from every real item's original index.
                                    if (menuItem.getItemId() != items.get(items.size() - 1).getItemId()) {
                                        try {
                                            res.put("tapIndex", menuItem.getItemId());
                                        } catch (JSONException e) {
                                        }
                                        itemSelected = true;
                                        callback.onSuccess(res);
                                    }
                                }

                                @Override
                                public void onSheetDismissed(@NonNull BottomSheet bottomSheet, @Nullable Object object, int dismissEvent) {
                                    // Dismissal without a real pick, whether by the cancel item or
                                    // by closing the sheet, ends the call through cancelAsFail.
                                    if (!itemSelected) {
                                        CallbackHandlerKt.cancelAsFail(callback);
                                    }
                                }
                            });

            // The title is shown only when alertText is non-empty.
            if (!TextUtils.isEmpty(alertText)) {
                builder.setTitle(alertText);
            }

            final BottomSheet bottomSheet = builder.create();

            // As with the modal, the sheet leaves the list on dismiss, guarded against the list
            // having been dropped.
            bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogs != null) {
                        dialogs.remove(bottomSheet);
                    }
                }
            });

            bottomSheet.show();

            dialogs.add(bottomSheet);
        }
    }
}
