package com.chat.base.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telsatix.jusheng.R;

/**
 * The base of the app's screens: a title bar (layout wk_base_activity) above the subclass's view
 * binding. onCreate calls the hooks in the order initPresenter, initView, initListener, initData.
 */
public abstract class WKBaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    /** Click on the title bar's back area. */
    public static final int BACK_FROM_TITLE = 1;
    /** The system back key or gesture. */
    public static final int BACK_FROM_SYSTEM = 2;

    protected VB wkVBinding;
    public LoadingPopup loadingPopup;
    private TextView titleRightTv;
    private Button titleRightBtn;
    private ProgressBar titleRightLoading;

    protected abstract VB getViewBinding();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wk_base_activity);
        wkVBinding = getViewBinding();
        FrameLayout content = findViewById(R.id.baseContentLayout);
        content.addView(wkVBinding.getRoot(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loadingPopup = new LoadingPopup(this);
        initPresenter();
        initTitleBar();
        initView();
        initListener();
        initData();
        initData(savedInstanceState);
    }

    private void initTitleBar() {
        View topLayout = findViewById(R.id.topLayout);
        topLayout.setBackgroundColor(ContextCompat.getColor(this, getTitleBg(topLayout)));
        View leftLayout = findViewById(R.id.titleLeftLayout);
        if (isHiddenBackLayout()) {
            findViewById(R.id.titleIcon).setVisibility(View.GONE);
        }
        leftLayout.setOnClickListener(v -> backListener(BACK_FROM_TITLE));
        setTitle((TextView) findViewById(R.id.titleView));

        titleRightTv = findViewById(R.id.titleRightTv);
        titleRightBtn = findViewById(R.id.titleRightBtn);
        titleRightLoading = findViewById(R.id.titleRightLoading);
        String rightText = getRightTvText(titleRightTv);
        if (rightText != null && !rightText.isEmpty()) {
            titleRightTv.setText(rightText);
            titleRightTv.setVisibility(View.VISIBLE);
            titleRightTv.setOnClickListener(v -> rightLayoutClick());
        }
        String buttonText = getRightBtnText(titleRightBtn);
        if (buttonText != null && !buttonText.isEmpty()) {
            titleRightBtn.setText(buttonText);
            titleRightBtn.setVisibility(View.VISIBLE);
            titleRightBtn.setOnClickListener(v -> rightButtonClick());
        }
    }

    /** The title text view; the subclass sets its text and style. */
    protected void setTitle(TextView titleTv) {
    }

    /** The colour resource of the title bar's background. */
    protected int getTitleBg(View titleBar) {
        return R.color.wk_title_bar_bg;
    }

    /** Text of the title bar's right text; none (null or empty) hides it. */
    protected String getRightTvText(TextView textView) {
        return "";
    }

    /** Text of the title bar's right button; none (null or empty) hides it. */
    protected String getRightBtnText(Button button) {
        return "";
    }

    protected boolean isHiddenBackLayout() {
        return false;
    }

    protected void rightLayoutClick() {
    }

    protected void rightButtonClick() {
    }

    /** Back from the title bar or the system; closes the screen unless a subclass says otherwise. */
    protected void backListener(int clickId) {
        finish();
    }

    @Override
    public void onBackPressed() {
        backListener(BACK_FROM_SYSTEM);
    }

    protected void initPresenter() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    protected void initAdapter(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /** Shows the loading spinner in place of the right text or button. */
    protected void showTitleRightLoading() {
        titleRightTv.setEnabled(false);
        titleRightBtn.setEnabled(false);
        titleRightLoading.setVisibility(View.VISIBLE);
    }

    protected void hideTitleRightLoading() {
        titleRightLoading.setVisibility(View.GONE);
        titleRightTv.setEnabled(true);
        titleRightBtn.setEnabled(true);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textResId) {
        showToast(getString(textResId));
    }

    /** A message with one confirm button; the listener (may be null) runs on confirm. */
    protected void showDialog(String msg, @Nullable DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.wk_base_confirm, listener)
                .show();
    }

    @Override
    protected void onDestroy() {
        Dialog dialog = loadingPopup;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
