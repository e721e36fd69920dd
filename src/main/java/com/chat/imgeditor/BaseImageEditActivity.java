/*
 * Builds the editor screen and sends every control to an abstract hook that a subclass implements.
 * onCreate asks loadSourceBitmap for the image before inflating anything, and finishes without a
 * layout if it gets null. Otherwise it gives the bitmap to the IMGView, wires each button and
 * colour swatch, then calls updateModeViews. MODES and MODE_VIEW_IDS pair each mode with its
 * button by index. updateModeViews and setBottomBarState use views found in onCreate, so they only
 * work after onCreate has passed the null check.
 */
package com.chat.imgeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.imgeditor.core.EditConfig;
import com.chat.imgeditor.core.IMGMode;
import com.chat.imgeditor.view.IMGView;
import com.telsatix.jusheng.R;

/**
 * The editor screen's frame: the editor view, the mode bar (pen colours, modes, size, undo) and
 * the clip bar (rotate, flip, reset, done). Subclasses say what each control does.
 */
public abstract class BaseImageEditActivity extends AppCompatActivity {
    /**
     * The order here is the left-to-right order of the swatches that addColorViews adds.
     */
    private static final int[] PEN_COLORS = {Color.RED, Color.WHITE, Color.BLACK, Color.YELLOW, Color.GREEN, Color.BLUE};
    /**
     * Must keep the same length and order as MODES: index i of one belongs to index i of the
     * other, both when wiring clicks and when marking the selected button.
     */
    private static final int[] MODE_VIEW_IDS = {R.id.imgEditDoodle, R.id.imgEditMosaic, R.id.imgEditClip,
            R.id.imgEditRound, R.id.imgEditBox, R.id.imgEditArrow};
    private static final IMGMode[] MODES = {IMGMode.DOODLE, IMGMode.MOSAIC, IMGMode.CLIP,
            IMGMode.ROUND, IMGMode.BOX, IMGMode.ARROW};

    /**
     * Protected so that subclasses can drive the editor (mode, pen colour, undo, result) from
     * their hooks.
     */
    protected IMGView editView;
    private View bottomBar;
    private View clipBar;
    private View colorBar;
    private View optionView;

    public abstract Bitmap loadSourceBitmap();

    public abstract void onCancelEdit();

    public abstract void onConfigChanged(EditConfig editConfig);

    public abstract void onEmptyAction();

    public abstract void onFlipClick();

    public abstract void onModeChanged(IMGMode mode);

    public abstract void onModeOptionClick();

    public abstract void onPenColorChanged(int color);

    public abstract void onResetClick();

    public abstract void onRotate();

    public abstract void onSaveClick();

    public abstract void onUndoClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before setContentView; on null the activity finishes and returns early, leaving
        // every view field null.
        Bitmap bitmap = loadSourceBitmap();
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.image_edit_activity);
        editView = findViewById(R.id.imgEditView);
        editView.setImageBitmap(bitmap);
        // Because a listener is set, the editor's size menu no longer applies a size itself;
        // onConfigChanged must pass the config to editView.applyConfig for it to take effect.
        editView.setOnConfigListener(this::onConfigChanged);
        // IMGView only hands touches to View's own handling in NONE mode or with no image, so this
        // click fires only then; in the drawing modes the editor consumes the touch.
        editView.setOnClickListener(v -> onEmptyAction());
        bottomBar = findViewById(R.id.imgEditBottomBar);
        clipBar = findViewById(R.id.imgEditClipBar);
        colorBar = findViewById(R.id.imgEditColors);
        optionView = findViewById(R.id.imgEditOption);
        for (int i = 0; i < MODES.length; i++) {
            // Copied into a local so that each lambda captures its own mode and not the loop
            // index.
            IMGMode mode = MODES[i];
            findViewById(MODE_VIEW_IDS[i]).setOnClickListener(v -> onModeChanged(mode));
        }
        // The cast requires the colour bar in the layout to be a LinearLayout.
        addColorViews((LinearLayout) colorBar);
        optionView.setOnClickListener(v -> onModeOptionClick());
        findViewById(R.id.imgEditUndo).setOnClickListener(v -> onUndoClick());
        findViewById(R.id.imgEditCancel).setOnClickListener(v -> onCancelEdit());
        findViewById(R.id.imgEditDone).setOnClickListener(v -> onSaveClick());
        findViewById(R.id.imgEditRotate).setOnClickListener(v -> onRotate());
        findViewById(R.id.imgEditFlip).setOnClickListener(v -> onFlipClick());
        findViewById(R.id.imgEditReset).setOnClickListener(v -> onResetClick());
        // Done in the clip bar leaves clip mode, which cuts the marked rectangle.
        findViewById(R.id.imgEditClipDone).setOnClickListener(v -> onModeChanged(IMGMode.CLIP));
        // A fresh IMGView is in NONE mode, so at start no mode button is selected, the swatches
        // are hidden, the option control is disabled and the mode bar shows.
        updateModeViews();
    }

    private void addColorViews(LinearLayout bar) {
        // 24 dp in pixels. At density 3 this gives 72 px squares, with 24 px of margin on each
        // side.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int color : PEN_COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 3, 0, size / 3, 0);
            bar.addView(swatch, params);
            swatch.setOnClickListener(v -> onPenColorChanged(color));
        }
    }

    /** 1: the clip bar replaces the mode bar; 0: the mode bar. */
    public void setBottomBarState(int state) {
        // Any state other than 1 shows the mode bar.
        clipBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
    }

    /** Marks the current mode, shows the pen colours where a pen draws, and the mode bar outside clip. */
    public void updateModeViews() {
        IMGMode mode = editView.getMode();
        for (int i = 0; i < MODES.length; i++) {
            findViewById(MODE_VIEW_IDS[i]).setSelected(MODES[i] == mode);
        }
        // MOSAIC is left out because its stroke paints with a shader made from the image, so the
        // pen colour has no visible effect there.
        boolean pen = mode == IMGMode.DOODLE || mode == IMGMode.ROUND || mode == IMGMode.BOX || mode == IMGMode.ARROW;
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not jump when the
        // mode changes.
        colorBar.setVisibility(pen ? View.VISIBLE : View.INVISIBLE);
        // The stroke-size option works in DOODLE, MOSAIC, ROUND, BOX and ARROW.
        optionView.setEnabled(mode != IMGMode.NONE && mode != IMGMode.CLIP);
        // In CLIP the bars are left as they are; showing the clip bar is up to the subclass,
        // through setBottomBarState(1).
        if (mode != IMGMode.CLIP) setBottomBarState(0);
    }
}
