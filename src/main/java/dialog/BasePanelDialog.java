/*
 * Sets up a full-width dialog anchored to the bottom, whose content view is inflated from a layout
 * id that the subclass supplies.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.effective.android.panel.PanelSwitchHelper;

/**
 * A bottom dialog holding an input row and switchable panels; subclasses name the layout and build
 * panelHelper on it.
 */
public abstract class BasePanelDialog extends Dialog {
    protected final View rootView;
    protected PanelSwitchHelper panelHelper;

    public BasePanelDialog(AppCompatActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getLayoutId runs inside the base constructor, before the subclass's fields are
        // initialized, so it must return a value that does not depend on them.
        rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // Resize mode lets the window shrink when the soft keyboard opens, keeping the input
            // row above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public abstract int getLayoutId();
}
