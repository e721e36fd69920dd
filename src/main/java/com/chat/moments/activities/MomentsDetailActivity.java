/*
 * Shows a single moment, named by the "momentNo" extra, and handles expanding its text, liking and
 * unliking it through a popup, commenting or replying through an emoji input dialog, and deleting
 * it after confirmation. initPresenter reads the moment number, initView builds the adapter,
 * initListener wires it, and initData fetches the detail and appends it on status 200. Each
 * successful MomentService result changes the Moments object held by the adapter in place and then
 * calls notifyItemChanged, adding the header count to the data index. replyTarget is set just
 * before showCommentDialog and decides whether the dialog sends a comment or a reply.
 */
package com.chat.moments.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.config.ScreenConfig;
import com.chat.moments.entity.Moments;
import com.chat.moments.entity.MomentsPraise;
import com.chat.moments.entity.MomentsReply;
import com.chat.moments.utils.MomentTextHelper;
import com.chat.moments.views.EmojiPanelDialog;
import com.chat.moments.views.OptionPopupWindow;

import app.res.id.ColorRes;
import app.res.id.MomentSession;
import app.res.id.StringRes;
import app.res.id.ViewResIds;

import app.moments.adapter.MomentsDetailAdapter;

import databinding.MomentsDetailBinding;

import presenter.MomentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import utils.DialogHelper;
import utils.DisplayUtils;
import utils.ListUtils;

public class MomentsDetailActivity extends WKBaseActivity<MomentsDetailBinding> {

    private MomentsDetailAdapter adapter;
    private String momentNo;
    /**
     * Reply being answered; null means a comment on the moment itself.
     */
    private MomentsReply replyTarget;
    /**
     * Input dialogs cached by "momentNo:rootSid"; all are dismissed and cleared in onDestroy.
     */
    private final Map<String, EmojiPanelDialog> commentDialogs = new HashMap<>();

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.moment_detail_title);
    }

    @Override
    protected MomentsDetailBinding getViewBinding() {
        return MomentsDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void backListener(int type) {
        super.backListener(type);
        finishPage();
    }

    @Override
    protected void initData() {
        super.initData();
        MomentService.getInstance().getMomentDetail(momentNo, (status, msg, moments) -> onDetailLoaded(status, msg, moments));
    }

    @Override
    protected void initListener() {
        // Uses the adapter, so initView must have run first.
        adapter.addChildClickViewIds(ViewResIds.expand_view, ViewResIds.action_view, ViewResIds.delete_view);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onItemChildClick(baseQuickAdapter, view, position));
        adapter.setOnReplyListener((str, reply, h) -> onReplyRequested(str, reply, h));
    }

    @Override
    protected void initPresenter() {
        momentNo = getIntent().getStringExtra("momentNo");
    }

    @Override
    protected void initView() {
        adapter = new MomentsDetailAdapter(true, new ArrayList<>());
        initAdapter(wkVBinding.recyclerView, adapter);
    }

    private void onDetailLoaded(int status, String msg, Moments moments) {
        if (status == 200) {
            adapter.addData(moments);
        } else {
            // On failure, nothing is added to the list and only the message dialog is shown.
            showDialog(msg, null);
        }
    }

    /**
     * The parameter named type is the index in the adapter's data, not an adapter position; the
     * header count is added before notifying.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int type) {
        Moments moments = (Moments) adapter.getItem(type);
        if (moments == null) {
            return;
        }
        if (view.getId() == ViewResIds.expand_view) {
            moments.isExpand = !moments.isExpand;
            // Adapter position = header count + data index; for example, with one header, data
            // index 0 is position 1.
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + type);
        } else if (view.getId() == ViewResIds.action_view) {
            // isPraise is true when the logged-in uid is among the likes; the popup receives it.
            boolean isPraise = false;
            if (ListUtils.isNotEmpty(moments.likes)) {
                for (MomentsPraise praise : moments.likes) {
                    if (praise.uid.equals(AppConfig.getInstance().getUid())) {
                        isPraise = true;
                        break;
                    }
                }
            }
            PopupWindow popupWindow = new OptionPopupWindow(this, isPraise, (status) -> onLikeOrCommentClick(view, moments, adapter, type, status));
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Placed 160dp left of the view's screen x and centered vertically on it for a
                // 34dp-high popup. For example, a 50px view at density 1 gives y = top + (50 - 34)
                // / 2 = top + 8.
                popupWindow.showAtLocation(view, 0, location[0] - DisplayUtils.dp2px(160.0F), location[1] + (view.getHeight() - DisplayUtils.dp2px(34.0F)) / 2);
            }
        } else if (view.getId() == ViewResIds.delete_view) {
            // onDeleteConfirmed treats status 1 as confirmation; any other status does nothing.
            DialogHelper.getInstance()
                    .showDialog(this, getString(StringRes.delete_moment_tip), getString(StringRes.delete_moment_tip), true, "", getString(StringRes.delete), 0, ContextCompat.getColor(this, ColorRes.delete_text), (status) -> onDeleteConfirmed(moments, adapter, type, status));
        }
    }

    private void onLikeOrCommentClick(View boxView, Moments moments, BaseQuickAdapter adapter, int position, int status) {
        // Status 1 means comment was chosen; any other status toggles the like.
        if (status == 1) {
            // Scroll the item so it stays visible above the input panel
            int[] location = new int[2];
            boxView.getLocationOnScreen(location);
            // Scroll distance = view's screen y + keyboard height + 88dp - screen height. For
            // example, y 1200, keyboard 800, 88dp as 264px and screen 2000 give 264px down; a
            // negative result scrolls up.
            wkVBinding.recyclerView.smoothScrollBy(0, location[1] + ScreenConfig.getKeyboardHeight() + DisplayUtils.dp2px(88.0F) - DisplayUtils.getScreenHeight());
            replyTarget = null;
            showCommentDialog(getString(StringRes.comment_hint));
        } else if (ListUtils.isNotEmpty(moments.likes)) {
            for (MomentsPraise praise : moments.likes) {
                if (praise.uid.equals(AppConfig.getInstance().getUid())) {
                    MomentService.getInstance().cancelPraise(moments.moment_no, (status2, msg) -> onPraiseRemoved(moments, adapter, position, status2, msg));
                    return;
                }
            }
            MomentService.getInstance().praise(moments.moment_no, (status2, msg) -> onPraiseAdded(moments, adapter, position, status2, msg));
        } else {
            MomentService.getInstance().praise(moments.moment_no, (status2, msg) -> onPraiseAdded(moments, adapter, position, status2, msg));
        }
    }

    private void onPraiseAdded(Moments moments, BaseQuickAdapter adapter, int type, int status, String msg) {
        if (status != 200) {
            showToast(msg);
            return;
        }
        // likes can be null when nobody has liked the moment yet.
        if (moments.likes == null) {
            moments.likes = new ArrayList<>();
        }
        moments.likes.add(new MomentsPraise(AppConfig.getInstance().getUid(), AppConfig.getInstance().getUserName()));
        // The like text is rebuilt from the updated list so the row shows the change after
        // notifyItemChanged.
        moments.praiseSpan = MomentTextHelper.getInstance().buildPraiseSpan(MomentSession.getInstance().getContext(), moments.likes);
        adapter.notifyItemChanged(type + adapter.getHeaderLayoutCount());
    }

    private void onPraiseRemoved(Moments moments, BaseQuickAdapter adapter, int type, int status, String msg) {
        if (status != 200) {
            showToast(msg);
            return;
        }
        // Removes only the first entry with the logged-in uid.
        int count = moments.likes.size();
        for (int i = 0; i < count; i++) {
            if (moments.likes.get(i).uid.equals(AppConfig.getInstance().getUid())) {
                moments.likes.remove(i);
                break;
            }
        }
        moments.praiseSpan = MomentTextHelper.getInstance().buildPraiseSpan(MomentSession.getInstance().getContext(), moments.likes);
        adapter.notifyItemChanged(type + adapter.getHeaderLayoutCount());
    }

    private void onDeleteConfirmed(Moments moments, BaseQuickAdapter adapter, int position, int status) {
        if (status == 1) {
            MomentService.getInstance().deleteMoment(moments.moment_no, (status2, msg) -> onMomentRemoved(adapter, position, status2, msg));
        }
    }

    private void onMomentRemoved(BaseQuickAdapter adapter, int position, int status, String msg) {
        if (status == 200) {
            // removeAt uses the data index captured when the delete was clicked.
            adapter.removeAt(position);
        } else {
            showToast(msg);
        }
    }

    private void onReplyRequested(String tag, MomentsReply reply, int count) {
        // count is used as a screen y coordinate, like location[1] in onLikeOrCommentClick, but
        // with a 48dp margin instead of 88dp.
        wkVBinding.recyclerView.smoothScrollBy(0, count + ScreenConfig.getKeyboardHeight() + DisplayUtils.dp2px(48.0F) - DisplayUtils.getScreenHeight());
        replyTarget = reply;
        showCommentDialog(String.format(getString(StringRes.reply_hint_format), reply.name));
    }

    private void finishPage() {
        finish();
    }

    private void showCommentDialog(String title) {
        // Values are captured at creation, so a cached dialog keeps sending to the moment and
        // reply target it was built for, even after replyTarget changes.
        String finalMomentNo = momentNo;
        MomentsReply finalReply = replyTarget;
        String rootSid = finalReply == null ? "" : finalReply.sid;
        String replyUid = finalReply == null ? "" : finalReply.uid;
        String replyName = finalReply == null ? "" : finalReply.name;
        String loginUid = AppConfig.getInstance().getUid();
        // One input dialog is kept per moment and reply target
        String cacheKey = finalMomentNo + ":" + rootSid;
        EmojiPanelDialog dialog = commentDialogs.get(cacheKey);
        if (dialog != null) {
            dialog.show();
            return;
        }
        dialog = new EmojiPanelDialog(this, title, (show, height) -> onCommentDialogEvent(show, height), new EmojiPanelDialog.OnEmojiSelectListener() {
            @Override
            public void onEmojiSelected(String content) {
            }

            @Override
            public void onSendRequested(String content, EmojiPanelDialog.OnSendResultListener listener) {
                // For a plain comment, rootSid, replyUid and replyName are all empty strings.
                MomentService.getInstance().comment(finalMomentNo, content, rootSid, replyUid, replyName, (status2, msg, sid) -> sendComment(loginUid, listener, finalMomentNo, content, replyUid, replyName, status2, msg, sid));
            }

            private void sendComment(String loginUid, EmojiPanelDialog.OnSendResultListener listener, String momentNo, String content, String replyUid, String replyName, int status, String msg, String sid) {
                // Results for a different logged-in account are dropped; otherwise the dialog is
                // told the outcome before the activity state is checked.
                if (!TextUtils.equals(loginUid, AppConfig.getInstance().getUid())) {
                    return;
                }
                listener.onResult(status == 200);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (status != 200) {
                    showToast(TextUtils.isEmpty(msg) ? getString(StringRes.comment_failed) : msg);
                    return;
                }
                // Finds the moment by moment_no and appends a reply with the sid returned by the
                // server; reply_uid and reply_name are set only when answering someone.
                int count = adapter.getData().size();
                for (int j = 0; j < count; j++) {
                    if (adapter.getData().get(j).moment_no.equals(momentNo)) {
                        if (adapter.getData().get(j).comments == null) {
                            adapter.getData().get(j).comments = new ArrayList<>();
                        }
                        MomentsReply reply = new MomentsReply();
                        reply.sid = sid;
                        reply.uid = AppConfig.getInstance().getUid();
                        reply.name = AppConfig.getInstance().getUserName();
                        reply.content = content;
                        if (!TextUtils.isEmpty(replyUid)) {
                            reply.reply_uid = replyUid;
                            reply.reply_name = replyName;
                        }
                        adapter.getData().get(j).comments.add(reply);
                        adapter.notifyItemChanged(j + adapter.getHeaderLayoutCount());
                        break;
                    }
                }
            }
        });
        commentDialogs.put(cacheKey, dialog);
        dialog.show();
    }

    /**
     * The show/height callback of the dialog is accepted and ignored.
     */
    private static void onCommentDialogEvent(boolean show, int height) {
    }

    @Override
    protected void onDestroy() {
        // Dismisses showing dialogs so no dialog window stays attached to the destroyed activity.
        for (EmojiPanelDialog dialog : commentDialogs.values()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        commentDialogs.clear();
        super.onDestroy();
    }
}
