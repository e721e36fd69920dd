/*
 * Shows a comment dialog with a text input, a send button and a switchable emoji panel, and keeps
 * a comma-separated list of recently used emojis in shared preferences. Each edit of the input is
 * copied into a CommentSendState, and updateSendState reflects that state's sending flag and
 * content on the controls. A send click takes a request from that state and hands the content to
 * the OnEmojiSelectListener. When the result callback comes back, it is handled on the UI thread,
 * and a success clears the text and dismisses the dialog. show builds the panel helper when none
 * exists yet, and the helper rebuilds the emoji grid and its recent-emoji header whenever the
 * emoji panel is sized.
 */
package com.chat.moments.views;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.config.ScreenConfig;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.moments.utils.CommentSendState;
import com.effective.android.panel.view.panel.PanelView;

import dialog.BasePanelDialog;

import emoji.EmojiAdapter;
import emoji.EmojiEntity;
import emoji.EmojiInputUtils;
import emoji.EmojiStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;

import momentsres.Colors;
import momentsres.Ids;
import momentsres.Layouts;
import momentsres.Strings;

import com.effective.android.panel.PanelSwitchHelper;

import com.effective.android.panel.view.panel.IPanelView;

import utils.ScreenUtils;

import utils.StatusBarUtils;

import theme.ColorRes;

import utils.DisplayUtils;

/**
 * The dialog is also its own key listener, so releasing Back closes it through dismiss, which
 * reports the hidden height.
 */
public class EmojiPanelDialog extends BasePanelDialog implements DialogInterface.OnKeyListener {
    private final AppCompatActivity activity;
    private final EditText inputView;
    /**
     * Holds the current input text and the in-flight send request; its sending flag locks the
     * input, the emoji toggle and emoji insertion until finishSend accepts the request.
     */
    private final CommentSendState emojiManager = new CommentSendState();
    /**
     * Receives the panel's vertical position each time the title layout changes, and false with 0
     * on dismiss.
     */
    private final OnHeightChangeListener listener;
    private final OnEmojiSelectListener selectListener;
    /**
     * Recreated by setupEmojiViews on each size change of the emoji panel; onEmojiItemClick reads
     * items from it, so it stays null until the emoji panel is first sized.
     */
    private EmojiAdapter emojiAdapter;


    public static interface OnHeightChangeListener{
        public void onHeightChanged(boolean isShow, int height);
    }

    public static interface OnEmojiSelectListener{
        void onEmojiSelected(String emoji);

        /**
         * Given the content to send and a callback for the outcome; the callback can be called
         * from any thread, since the dialog reposts it with runOnUiThread.
         */
        void onSendRequested(String content, OnSendResultListener resultListener);
    }

    public static interface OnSendResultListener{
        void onResult(boolean success);
    }

    public EmojiPanelDialog(AppCompatActivity activity, String hint, OnHeightChangeListener listener, OnEmojiSelectListener selectListener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setOnKeyListener(this);
        this.selectListener = selectListener;
        this.inputView = this.rootView.findViewById(Ids.inputView);
        this.inputView.setHint(hint);
        this.rootView.findViewById(Ids.cancelBtn).setOnClickListener(this::onCancelClick);
        this.inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit is copied into the send state first, so updateSendState judges the
                // latest text.
                emojiManager.setContent(editable.toString());
                updateSendState();
            }
        });
        this.rootView.findViewById(Ids.sendBtn).setOnClickListener(v -> onSendClick(selectListener, activity, v));

        this.rootView.findViewById(Ids.titleLayout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(listener!=null) {
                    // Reports the title layout's top plus the screen height minus the status bar
                    // height; for example top 400, screen 2000 and status bar 80 give 2320.
                    int height =top+ScreenUtils.getScreenHeight(activity)- StatusBarUtils.getStatusBarHeight(EmojiPanelDialog.this.getContext());
                    listener.onHeightChanged(true, height);
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return Layouts.emoji_panel_layout;
    }


    private void onCancelClick(View view) {
        dismiss();
    }

    private void onClearClick(View view) {
        insertEmoji("");
    }

    private void onSendClick(OnEmojiSelectListener selectListener, AppCompatActivity activity, View view) {
        // Without a listener nothing can carry the content, so no request is started and the state
        // is untouched.
        if (selectListener == null) {
            return;
        }

        // A null request means no send was started, so the press is ignored.
        CommentSendState.Request comment = emojiManager.startSend();
        if (comment == null) {
            return;
        }

        // Refreshing before the call locks the input and shows the sending label while the request
        // is outstanding.
        updateSendState();
        // The result is tagged with this request so finishSend can match it later.
        selectListener.onSendRequested(comment.content, success -> runSendFinished(activity, comment, success));
    }

    private void runSendFinished(AppCompatActivity activity, CommentSendState.Request comment, boolean success) {
        // The handler touches views, so it is moved to the UI thread whatever thread delivers the
        // result.
        activity.runOnUiThread(() -> onSendFinished(comment, success, activity));

    }
    private void onSendFinished(CommentSendState.Request comment, boolean success, AppCompatActivity activity) {
        // finishSend decides by request id whether this result still counts; on false the views
        // are left as they are.
        if (!emojiManager.finishSend(comment.id, success)) {
            return;
        }
        // A finishing or destroyed activity can no longer host the dialog, so no views are
        // updated.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (success) {
            // Clearing the text runs the TextWatcher, which also empties the send state's content
            // before the refresh below.
            inputView.setText("");
        }
        updateSendState();
        // A failed send keeps the dialog open with its text.
        if (success) {
            dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Back is acted on when released; the down event returns false and goes to default
        // handling.
        if(keyEvent.getAction() ==KeyEvent.ACTION_UP) {
            if (i == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void show() {
        // Showing on a finishing or destroyed activity is skipped.
        if(activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        updateSendState();
        // The helper is built once and reused on later shows.
        if(panelHelper==null) {
            // Keyboard heights are saved as the keyboard pops up, and panel changes keep the emoji
            // toggle's selected state in step with the open panel.
            panelHelper = new PanelSwitchHelper.Builder(this.activity.getWindow(), this.rootView).addKeyboardStateListener((isPopup, keyboardHeight) -> saveKeyboardHeight(isPopup, keyboardHeight)).addPanelChangeListener(new OnPanelChangeListener() {
                @Override
                public void onPanel(IPanelView panel) {
                    if(panel instanceof PanelView){
                        rootView.findViewById(Ids.emojiClickView).setSelected(((PanelView)panel).getId()==Ids.bl_panel_emoji);
                    }

                }

                @Override
                public void onNone() {
                    // When neither the keyboard nor a panel is shown, the dialog closes as well.
                    rootView.findViewById(Ids.emojiClickView).setSelected(false);
                    dismiss();
                }

                @Override
                public void onKeyboard() {
                    rootView.findViewById(Ids.emojiClickView).setSelected(false);
                }
                @Override
                public void onPanelSizeChange(IPanelView panel, boolean isKeyboardShowing, int previousKeyboardHeight, int currentKeyboardHeight, int colorViewHeight, int contentViewHeight) {
                    // Only the emoji panel's size drives the stored keyboard height and the emoji
                    // grid.
                    if(panel instanceof PanelView && ((PanelView)panel).getId()==Ids.bl_panel_emoji){
                        ScreenConfig.setKeyboardHeight(contentViewHeight);
                        RelativeLayout layDetail = rootView.findViewById(Ids.layDetail);
                        // The emoji area is 30dp shorter than the panel content; for example 900
                        // px of content at density 3 gives 810 px.
                        layDetail.getLayoutParams().height = contentViewHeight - DisplayUtils.dip2px(30);
                        AppCompatImageView im_delete = rootView.findViewById(Ids.deleteBtn);
                        View ll_delete = rootView.findViewById(Ids.ll_delete);
                        RecyclerView notifyEmojiView =  rootView.findViewById(Ids.notifyEmojiView);
                        setupEmojiViews(im_delete, ll_delete, notifyEmojiView);
                    }

                }
            }).logTrack(true).build(true);
        }
        super.show();
        // Posting waits for the input to be laid out; the keyboard is not raised if the dialog was
        // closed meanwhile or a send is in progress.
        inputView.post(()->{
            if(isShowing() && !emojiManager.isSending()) {
                panelHelper.toKeyboardState();
            }
        });


    }
    /**
     * Hide events and zero heights are ignored, so a closed keyboard does not overwrite the stored
     * height.
     */
    private static void saveKeyboardHeight(boolean isPopup, int height) {
        if (isPopup && height > 0) {
            ScreenConfig.setKeyboardHeight( height);
        }
    }

    private void setupEmojiViews(AppCompatImageView deleteImage, View clearLayout, RecyclerView notifyEmojiView) {
        // Width handed to both adapters is the screen width minus eight times 30dp; for example
        // 1080 px at density 3 gives 1080 - 720 = 360.
        int maxWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(30) * 8;
        ColorRes.setImageTint(getContext(), deleteImage, Colors.colorIconTint);
        List<EmojiEntity> emojiList = new ArrayList<>();
        // Three groups are fetched by prefix and joined in this order into one list.
        List<EmojiEntity> people = EmojiStore.getInstance().getEmojiList("0_");
        List<EmojiEntity> objects = EmojiStore.getInstance().getEmojiList("1_");
        List<EmojiEntity> symbols = EmojiStore.getInstance().getEmojiList("2_");
        emojiList.addAll(people);
        emojiList.addAll(objects);
        emojiList.addAll(symbols);
        emojiAdapter = new EmojiAdapter(new java.util.ArrayList(), maxWidth);
        emojiAdapter.setList(emojiList);

        notifyEmojiView.setLayoutManager(new StaggeredGridLayoutManager(8, StaggeredGridLayoutManager.VERTICAL));
        notifyEmojiView.setAdapter(emojiAdapter);
        // The footer goes in first; the recent-emoji header is added afterwards by
        // showRecentEmojis.
        emojiAdapter.addFooterView(createFooterView());
        showRecentEmojis(maxWidth);

        emojiAdapter.setOnItemClickListener(this::onEmojiItemClick);
        // The clear control calls insertEmoji with an empty string, which deletes one character.
        clearLayout.setOnClickListener(this::onClearClick);
    }

    private void onRecentItemClick(EmojiAdapter viewAdapter, BaseQuickAdapter adapter, View view, int position) {
        insertEmoji(((EmojiEntity) viewAdapter.getItem(position)).getText());
    }

    private void onEmojiItemClick(BaseQuickAdapter adapter, View view, int position) {
        insertEmoji(((EmojiEntity) emojiAdapter.getItem(position)).getText());
    }



    /**
     * Ignored entirely while a send is in progress.
     */
    private void insertEmoji(String emojiStr) {
        if (emojiManager.isSending()) {
            return;
        }
        if (!TextUtils.isEmpty(emojiStr)) {
            // The caret ends up after the inserted text; for example caret 3 plus a two-character
            // emoji gives 5.
            int curPosition = inputView.getSelectionStart();
            Editable editable = inputView.getText();
            Objects.requireNonNull(editable);
            String content = editable.toString();
            new StringBuilder(content).insert(curPosition, emojiStr);
            EmojiInputUtils.insert(inputView, emojiStr, getContext());
            inputView.setSelection(curPosition + emojiStr.length());

            // Moves this emoji to the front of the stored list and drops its earlier copy, so
            // "a,b,c" with "b" becomes "b,a,c".
            String oldContent = WKSharedPreferencesUtil.getInstance().getString("common_used_emojis");
            String newContent = "";
            if (!TextUtils.isEmpty(oldContent)) {
                // When the stored value is exactly this emoji, the loop is skipped and the result
                // becomes "b,".
                if (oldContent.contains(",") || !oldContent.equals(emojiStr)) {
                    for (String oldEmoji : oldContent.split(",")) {
                        if (!oldEmoji.equals(emojiStr)) {
                            if (TextUtils.isEmpty(newContent)) {
                                newContent = oldEmoji;
                            } else {
                                newContent = newContent + "," + oldEmoji;
                            }
                        }
                    }
                }
            }
            // The new emoji always leads; with nothing left behind it the string ends in a comma,
            // which showRecentEmojis skips.
            newContent = emojiStr+","+newContent;
            WKSharedPreferencesUtil.getInstance().putString("common_used_emojis", newContent);

        } else {
            // An empty string acts as delete: a DEL key-down event removes the character before
            // the caret.
            inputView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        // The listener is told even for the empty string sent by the clear control.
        if (selectListener != null) {
            selectListener.onEmojiSelected(emojiStr);
        }
    }

    /**
     * Shows at most 32 known emojis from the stored list in a header grid above the main grid,
     * then writes back the entries the loop walked over.
     */
    private void showRecentEmojis(int maxWidth) {
        String oldContent = WKSharedPreferencesUtil.getInstance().getString("common_used_emojis");
        String newContent = "";
        List<EmojiEntity> emojiList = new ArrayList<>();
        if (!TextUtils.isEmpty(oldContent)) {
            // A single entry without a comma is shown if known and kept as is.
            if (!oldContent.contains(",")) {
                EmojiEntity emoji = EmojiStore.getInstance().getEmoji(oldContent);
                if (emoji != null) {
                    emojiList.add(emoji);
                }
                newContent = oldContent;
            } else {
                String[] emojis = oldContent.split(",");
                for (String str : emojis) {
                    // Stops at 32 collected emojis; entries after that point are dropped from the
                    // stored list.
                    if (emojiList.size() == 32) {
                        break;
                    }
                    // Empty pieces, such as the one after a trailing comma, are skipped and not
                    // written back.
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }
                    // Entries unknown to EmojiStore are not shown but still stay in the stored
                    // list.
                    EmojiEntity emoji = EmojiStore.getInstance().getEmoji(str);
                    if (emoji != null) {
                        emojiList.add(emoji);
                    }
                    if (TextUtils.isEmpty(newContent)) {
                        newContent = str;
                    } else {
                        newContent = newContent + "," + str;
                    }
                }
            }
        }

        // With nothing to show, no header is added and the stored value is left as it was.
        if (emojiList.isEmpty()) {
            return;
        }
        // Removes the header from a previous build before adding the new one.
        emojiAdapter.removeAllHeaderView();
        View recentView = LayoutInflater.from(getContext()).inflate(baseres.Layouts.recentEmojiLayout, null);
        RecyclerView recyclerView = recentView.findViewById(baseres.Ids.emojiRecycler);
        EmojiAdapter recentAdapter = new EmojiAdapter(new ArrayList(),maxWidth);
        recentAdapter.addData(emojiList);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(8, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(recentAdapter);
        emojiAdapter.addHeaderView(recentView);

        // Writing back the walked entries trims the stored list, for example "b,a," becomes "b,a".
        WKSharedPreferencesUtil.getInstance().putString("common_used_emojis", newContent);

        // Recent items are read from the recent adapter, not the main emoji adapter.
        recentAdapter.setOnItemClickListener((adapter, view, position) -> onRecentItemClick(recentAdapter, adapter, view, position));
    }

    private View createFooterView() {
        View moreEmoj = LayoutInflater.from(getContext()).inflate(Layouts.emoji_footer_layout, null);
        return moreEmoj;
    }

    private void updateSendState() {
        boolean sending = emojiManager.isSending();
        // Send is enabled only when no send is in progress and the text has non-whitespace
        // content.
        boolean enabled = !sending && !emojiManager.getContent().trim().isEmpty();
        TextView sendButton = rootView.findViewById(Ids.sendBtn);
        sendButton.setText(sending ? Strings.sending : Strings.send);
        sendButton.setEnabled(enabled);
        // The disabled state shows at 45% opacity.
        sendButton.setAlpha(enabled ? 1F : 0.45F);
        // While sending, typing and opening the emoji panel are blocked.
        inputView.setEnabled(!sending);
        rootView.findViewById(Ids.emojiClickView).setEnabled(!sending);
    }

    @Override
    public void dismiss() {
        // Cancel, Back, onNone and a successful send all close through here, so the listener
        // always hears that the panel is hidden.
        if(listener!=null)
            listener.onHeightChanged(false, 0);
        super.dismiss();

    }
}
