/*
 * Shows a searchable list of data-center groups for one scope. The picked group goes back as an
 * activity result and, when the screen was opened through start, also to a static listener.
 * loadFirstPage opens a request in HallLoadState, and loadPage walks the paged service by cursor,
 * collecting items until no cursor remains; only then is the stored list replaced. renderGroups is
 * the one drawing path: it shows loading, error or empty status text, or one row per group whose
 * display name contains the search keyword. Search filters the loaded list in memory, so typing
 * never fetches again.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.ui.components.AvatarView;
import com.chat.hall.data.HallDataCenter;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;

import res.ColorRes;
import app.hall.module.ResIdConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import databinding.ActivityHallSelectHallBinding;

public class HallSelectHallActivity extends WKBaseActivity<ActivityHallSelectHallBinding> {
    // Held statically so the picker can report back to a caller started outside an activity.
    private static GroupPickListener pendingCallback = null;
    /**
     * Holds only the result of the last completed load; renderGroups filters it without changing
     * it.
     */
    private final List groups = new ArrayList();
    private String keyword = "";
    /**
     * Tracks the current request id and whether the state is loading, error or ready. Responses
     * whose id is no longer current are dropped.
     */
    private final HallLoadState loadState = new HallLoadState();
    /**
     * "mine" is also the fallback when the scope extra is missing or empty.
     */
    private String scope = "mine";
    /**
     * Rows whose group_no equals this value are drawn in the selected text color.
     */
    private String currentGroupNo = "";

    private final HallDataModel groupService = new HallDataModel();

    public interface GroupPickListener {
        void onGroupPicked(String groupNo, String groupName);
    }

    public static Intent createIntent(Context context, String scope, String currentGroupNo) {
        Intent intent = new Intent(context, HallSelectHallActivity.class);
        intent.putExtra("scope", scope);
        intent.putExtra("current_group_no", currentGroupNo);
        return intent;
    }

    private int dpToPx(float dp) {
        return HallViewFactory.dpToPx(this, dp);
    }

    private void onPageResult(int requestId, String error) {
        // failRequest returning false means the id is stale, so nothing is redrawn.
        if (!this.loadState.failRequest(requestId, error)) {
            return;
        }
        renderGroups();
    }

    @Override
    protected ActivityHallSelectHallBinding getViewBinding() {
        return ActivityHallSelectHallBinding.inflate(getLayoutInflater());
    }

    @Override
    protected int getTitleBg(View view) {
        return ColorRes.titleBackground;
    }

    @Override
    protected void initData() {
        loadFirstPage();
    }

    @Override
    protected void initListener() {
        this.wkVBinding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 8 hides and 0 shows the clear button, so it appears only while there is text.
                HallSelectHallActivity.this.wkVBinding.clearButton.setVisibility(TextUtils.isEmpty(charSequence) ? 8 : 0);
                HallSelectHallActivity.this.keyword = charSequence == null ? "" : charSequence.toString();
                // Filters the loaded groups again on each keystroke without a new request.
                HallSelectHallActivity.this.renderGroups();
            }
        });
        this.wkVBinding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field goes through the text watcher, which resets the keyword and
                // redraws.
                HallSelectHallActivity.this.wkVBinding.searchEdit.setText("");
            }
        });
        // showStatus enables this text only for retryable messages, so only the error state acts
        // as a retry button.
        this.wkVBinding.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HallSelectHallActivity.this.loadFirstPage();
            }
        });
    }

    @Override
    protected void initPresenter() {
        String scopeExtra = getIntent().getStringExtra("scope");
        this.scope = scopeExtra == null ? "" : scopeExtra;
        if (this.scope.isEmpty()) {
            this.scope = "mine";
        }
        String groupNoExtra = getIntent().getStringExtra("current_group_no");
        this.currentGroupNo = groupNoExtra == null ? "" : groupNoExtra;
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            // Cleared only when finishing, so the listener survives a destroy that is followed by
            // re-creation.
            pendingCallback = null;
        }
        this.loadState.reset();
        super.onDestroy();
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(ResIdConstants.selectHallTitle);
        ViewStyler.applyTitleStyle(textView);
    }

    private void onGroupClick(HallDataCenter.Group group, String title, View view) {
        Intent intent = new Intent();
        intent.putExtra("group_no", nullToEmpty(group.group_no));
        intent.putExtra("group_name", title);
        // The result extras are set before finish for callers that started this for a result; the
        // static listener, if any, gets the same values.
        setResult(RESULT_OK, intent);
        GroupPickListener listener = pendingCallback;
        // Cleared before the call, so a listener that opens a new picker keeps the callback it
        // just stored.
        pendingCallback = null;
        if (listener != null) {
            listener.onGroupPicked(nullToEmpty(group.group_no), title);
        }
        finish();
    }

    private void loadFirstPage() {
        final int requestId = this.loadState.beginRequest();
        // A zero id from beginRequest means no load starts and the screen stays as it is.
        if (requestId == 0) {
            return;
        }
        // Draws the loading status before the first page is requested.
        renderGroups();
        // An empty cursor asks for the first page. The list and cursor set are new for each load
        // and shared by all of its pages.
        loadPage("", new ArrayList<>(), new HashSet<>(), requestId);
    }

    // Follows next_cursor until exhausted; a repeated cursor ends the load as a failure.
    private void loadPage(String cursor, final List collected, final Set seenCursors, final int requestId) {
        this.groupService.getDataCenterGroups(this.scope, "", cursor, new HallDataModel.Callback() {
            public void handleGroups(HallDataCenter.Groups groups) {
                if (HallSelectHallActivity.this.isFinishing()) {
                    return;
                }
                if (HallSelectHallActivity.this.isDestroyed()) {
                    return;
                }
                // Answers that belong to an older load, for example one replaced by a retry, are
                // dropped here.
                if (!loadState.isCurrentRequest(requestId)) {
                    return;
                }
                // A null page fails the load with an empty message, which is shown as the generic
                // failure text.
                if (groups == null) {
                    onPageResult(requestId, "");
                    return;
                }
                List<HallDataCenter.Group> items = groups.items;
                if (items != null) {
                    collected.addAll(items);
                }
                String nextCursor = nullToEmpty(groups.next_cursor);
                if (!nextCursor.isEmpty()) {
                    // A cursor seen before would loop forever, so the load fails instead: pages
                    // returning cursors A, B, then A stop at the second A.
                    if (!seenCursors.add(nextCursor)) {
                        onPageResult(requestId, "");
                        return;
                    } else {
                        // Each page asks for the next one from inside its callback, so pages load
                        // strictly one after another.
                        loadPage(nextCursor, collected, seenCursors, requestId);
                        return;
                    }
                }
                // The stored list is swapped only after every page has arrived; a failed or stale
                // load leaves this.groups unchanged.
                if (!loadState.completeRequest(requestId)) {
                    return;
                }
                HallSelectHallActivity.this.groups.clear();
                HallSelectHallActivity.this.groups.addAll(collected);
                HallSelectHallActivity.this.renderGroups();
            }

            @Override
            public void onFailure(ServiceError error) {
                if (HallSelectHallActivity.this.isFinishing()) {
                    return;
                }
                if (HallSelectHallActivity.this.isDestroyed()) {
                    return;
                }
                // A null error becomes an empty message, which is shown as the generic failure
                // text.
                onPageResult(requestId, error == null ? "" : error.message);
            }

            @Override
            public void onSuccess(Object data) {
                // Casts the untyped success payload to a page of groups before handling it.
                handleGroups((HallDataCenter.Groups) data);
            }
        });
    }

    /**
     * Stores the listener statically before launching. NEW_TASK lets a context that is not an
     * activity start the picker, and since startActivity returns no result, the listener is how
     * the pick gets back.
     */
    public static void start(Context context, String scope, String currentGroupNo, GroupPickListener groupPickListener) {
        pendingCallback = groupPickListener;
        Intent intent = createIntent(context, scope, currentGroupNo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void renderGroups() {
        this.wkVBinding.listContainer.removeAllViews();
        // The state is checked in the order loading, error, ready; in any other state the list is
        // left empty.
        if (this.loadState.isLoading()) {
            showStatus(getString(ResIdConstants.groupsLoading), false);
            return;
        }
        if (this.loadState.isError()) {
            String error = this.loadState.getError();
            // An empty error uses the plain failure string; otherwise the reason is formatted into
            // the message.
            showStatus(TextUtils.isEmpty(error) ? getString(ResIdConstants.groupsLoadFailed) : getString(ResIdConstants.groupsLoadFailedReason, error), true);
            return;
        }
        if (!this.loadState.isReady()) {
            return;
        }
        // Case-insensitive substring search on the trimmed keyword: " LAB " matches a group named
        // "Hall lab".
        String query = this.keyword.trim().toLowerCase(Locale.ROOT);
        ArrayList matches = new ArrayList();
        for (HallDataCenter.Group group : (List<HallDataCenter.Group>) this.groups) {
            if (group != null) {
                String name = nullToEmpty(group.name);
                // Groups without a name are searched and shown by their group_no.
                if (name.isEmpty()) {
                    name = nullToEmpty(group.group_no);
                }
                if (!query.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(query)) {
                    continue;
                }
                matches.add(group);
            }
        }
        if (matches.isEmpty()) {
            // With no keyword, an empty result means there are no groups; with a keyword, it means
            // nothing matched.
            showStatus(getString(query.isEmpty() ? ResIdConstants.groupsEmpty : ResIdConstants.groupsNoMatch), false);
            return;
        }
        this.wkVBinding.statusText.setVisibility(8);
        for (Object obj : matches) {
            this.wkVBinding.listContainer.addView(createGroupRow((HallDataCenter.Group) obj));
        }
    }

    private View createGroupRow(final HallDataCenter.Group group) {
        String name = nullToEmpty(group.name);
        if (name.isEmpty()) {
            name = nullToEmpty(group.group_no);
        }
        final String title = name;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(dpToPx(12.0f), 0, dpToPx(16.0f), 0);
        linearLayout.setBackgroundColor(0);
        AvatarView avatarView = new AvatarView(this);
        avatarView.setSize(42.0f, 10.0f);
        avatarView.showAvatar(nullToEmpty(group.group_no), (byte) 2);
        linearLayout.addView(avatarView, new LinearLayout.LayoutParams(dpToPx(42.0f), dpToPx(42.0f)));
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextSize(14.0f);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The row for the group the caller passed as current is drawn in the selected color.
        textView.setTextColor(ContextCompat.getColor(this, TextUtils.equals(this.currentGroupNo, group.group_no) ? ColorRes.selectedText : ColorRes.primaryText));
        // Zero width with weight 1 lets the name fill the rest of the row after the avatar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, dpToPx(62.0f), 1.0f);
        layoutParams.setMargins(dpToPx(10.0f), 0, 0, 0);
        linearLayout.addView(textView, layoutParams);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGroupClick(group, title, view);
            }
        });
        return linearLayout;
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    private void showStatus(String text, boolean retryable) {
        this.wkVBinding.listContainer.removeAllViews();
        this.wkVBinding.statusText.setText(text);
        this.wkVBinding.statusText.setEnabled(retryable);
        // Retryable text is colored as an action and other status text as a hint.
        this.wkVBinding.statusText.setTextColor(ContextCompat.getColor(this, retryable ? ColorRes.actionText : ColorRes.hintText));
        this.wkVBinding.statusText.setVisibility(0);
    }
}
