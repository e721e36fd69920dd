/*
 * Builds the app's dialogs in code, without layouts: two-button confirmations and a one-line input
 * on AlertDialog, a list of rows in a material BottomSheetDialog, a PopupMenu for long presses,
 * and the image viewer popup. Listeners receive plain values: the button index, the typed text, or
 * the item's own click action. Each method makes a new dialog on every call and keeps no reference
 * to it, so the singleton holds no state.
 */
package utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.chat.base.entity.BottomSheetItem;
import com.chat.base.entity.ImagePopupBottomSheetItem;
import com.chat.base.entity.PopupMenuItem;
import com.chat.base.views.CustomImageViewerPopup;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/** The app's dialogs: confirm, input, bottom sheet, long-press menu and the image viewer. */
public class DialogHelper {
    private static final DialogHelper INSTANCE = new DialogHelper();

    /** index 0 = left button, 1 = right button. */
    public interface IClick {
        void onClick(int index);
    }

    public interface IInputClick {
        void onResult(String content);
    }

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public static DialogHelper instance() {
        return INSTANCE;
    }

    public void show(Context context, String title, String message, boolean cancelable, String leftText, String rightText,
                     int leftColor, int rightColor, IClick click) {
        // Only forwards, so show and showDialog behave the same.
        showDialog(context, title, message, cancelable, leftText, rightText, leftColor, rightColor, click);
    }

    /** Empty button texts fall back to 取消 / 确定; a colour of 0 keeps the theme's. */
    public void showDialog(Context context, String title, String message, boolean cancelable, String leftText, String rightText,
                           int leftColor, int rightColor, IClick click) {
        // show() must run before tinting. AlertDialog creates its buttons only when shown, so
        // getButton would return null earlier and the colours would be lost.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(TextUtils.isEmpty(leftText) ? "取消" : leftText, (d, w) -> {
                    // When the dialog is cancelable, cancelling by back or an outside touch
                    // reaches neither handler, so click gets no index at all.
                    if (click != null) click.onClick(0);
                })
                .setPositiveButton(TextUtils.isEmpty(rightText) ? "确定" : rightText, (d, w) -> {
                    if (click != null) click.onClick(1);
                })
                .show();
        tint(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), leftColor);
        tint(dialog.getButton(AlertDialog.BUTTON_POSITIVE), rightColor);
    }

    private static void tint(Button button, int color) {
        // 0 is read as "no colour", so fully transparent black can never be applied.
        if (button != null && color != 0) button.setTextColor(color);
    }

    public void showInputDialog(Context context, String title, String message, String text, String hint, int maxLength,
                                IInputClick click) {
        EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(hint);
        // A maxLength of 0 or less leaves the field unlimited.
        if (maxLength > 0) input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (!TextUtils.isEmpty(text)) {
            input.setText(text);
            // Puts the cursor after the preset text so that typing continues it.
            input.setSelection(input.length());
        }
        // The field sits in a padded box because setView would otherwise place it flush against
        // the dialog edges.
        int pad = DisplayUtils.dp(20);
        LinearLayout box = new LinearLayout(context);
        box.setPadding(pad, DisplayUtils.dp(8), pad, 0);
        box.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(message) ? null : message)
                .setView(box)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> click.onResult(input.getText().toString()))
                .show();
    }

    public void showBottomSheet(Context context, String title, boolean showCancel, List<BottomSheetItem> items) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // The title is a plain row with no click handler, so tapping it does nothing and does not
        // close the sheet.
        if (!TextUtils.isEmpty(title)) list.addView(row(context, title, 0));
        for (BottomSheetItem item : items) {
            TextView row = row(context, item.text, item.iconResId);
            row.setOnClickListener(v -> {
                // The sheet is dismissed before the item's action runs. An item without an action
                // still closes the sheet.
                dialog.dismiss();
                if (item.click != null) item.click.run();
            });
            list.addView(row);
        }
        if (showCancel) {
            TextView cancel = row(context, "取消", 0);
            cancel.setOnClickListener(v -> dialog.dismiss());
            list.addView(cancel);
        }
        dialog.setContentView(list);
        dialog.show();
    }

    private static TextView row(Context context, String text, int iconResId) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(DisplayUtils.dp(52));
        row.setPadding(DisplayUtils.dp(20), 0, DisplayUtils.dp(20), 0);
        // An icon id of 0 means no icon. The icon goes on the start edge, which is the right side
        // in right-to-left layouts.
        if (iconResId != 0) {
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
            row.setCompoundDrawablePadding(DisplayUtils.dp(12));
        }
        return row;
    }

    /** Gives the view its long-press menu: a long-press shows the items anchored on it. */
    public void showPopupMenu(View view, List<PopupMenuItem> items) {
        // Only installs the listener; nothing is shown until the long press. Returning true
        // consumes it, so no click follows on release.
        view.setOnLongClickListener(v -> {
            showMenu(v, items);
            return true;
        });
    }

    /** Shows the menu now, anchored on the view. */
    public void showMenu(View view, List<PopupMenuItem> items) {
        PopupMenu menu = new PopupMenu(view.getContext(), view);
        for (int i = 0; i < items.size(); i++) {
            PopupMenuItem item = items.get(i);
            // Index i serves as both the item id and its order, which is how the click handler
            // finds the item again.
            menu.getMenu().add(Menu.NONE, i, i, item.text);
            if (item.iconResId != 0) menu.getMenu().getItem(i).setIcon(item.iconResId);
        }
        menu.setOnMenuItemClickListener(menuItem -> {
            // The list is read again at click time by that id, so it must not be reordered or
            // shortened while the menu is open.
            PopupMenuItem item = items.get(menuItem.getItemId());
            if (item.click != null) item.click.onClick();
            return true;
        });
        menu.show();
    }

    public void showImagePopup(Context context, List<String> urls, List<? extends ImageView> imageViews, ImageView from, int position,
                               List<ImagePopupBottomSheetItem> items,
                               ImagePopupBottomSheetItem.IImageLongMenuClickListener longMenuListener, Object extra) {
        // This overload gives the viewer the long-menu listener and no action listener; the one
        // below does the reverse.
        new CustomImageViewerPopup(context, urls, position, items, null, longMenuListener).show();
    }

    public void showImagePopup(Context context, List<String> urls, List<? extends ImageView> imageViews, ImageView from, int position,
                               List<ImagePopupBottomSheetItem> items, CustomImageViewerPopup.ActionListener listener, Object extra) {
        new CustomImageViewerPopup(context, urls, position, items, listener, null).show();
    }
}
