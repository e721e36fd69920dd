/*
 * Builds and runs a report form that is laid out in code and shown over an anchor view. The form
 * has a title, a value input, an optional count picker and quick-fill tags, an optional member
 * picker, an optional screenshot box, and cancel and submit buttons; the statistic type's method
 * and flags decide which parts appear. createReportDialog passes its arguments to a private
 * builder, and that builder's buildDialog assembles the views, shows the dialog and returns it.
 * Submitting validates a draft, uploads each image that has no asset id yet, one at a time, then
 * sends the report with the collected ids and hands the result to the SubmitListener. A shared
 * SequenceGate marks the form busy while submitting and numbers each asynchronous picker request,
 * so callbacks from older requests are dropped.
 */
package com.chat.hall.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import resources.ColorRes;
import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;

import com.chat.base.glide.ChooseMimeType;
import com.chat.hall.data.HallReportSubmission;
import com.chat.hall.data.HallSettings;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.HallRequestPayloads;
import com.chat.hall.service.ServiceError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import utils.ImageLoader;
import utils.PickedFile;

import utils.PermissionHelper;
import utils.ToastHelper;

/**
 * Used only through its static factory and its nested types; nothing here creates an instance of
 * it.
 */
abstract class ReportDialog {

    /**
     * Called at most once per successful submit, and only if the dialog was still showing when the
     * server answered; by then the tracking state has been reset and the dialog has been asked to
     * close.
     */
    interface SubmitListener {
        void onSubmit(HallReportSubmission.Submission result);
    }

    /**
     * Forwards every argument unchanged to a new builder and returns a dialog that buildDialog has
     * already shown, so the caller must not show it again. runStatus is kept as the builder's
     * extra and sent back as the draft's run status. defaultSelectedKeys seeds the member
     * selection after passing through ReportUtils.distinctNonEmpty.
     */
    static Dialog createReportDialog(
            Activity activity,
            View anchor,
            HallDataModel reportService,
            String reportId,
            HallSettings.StatisticType statisticType,
            String runStatus,
            List<OptionItem> memberOptions,
            List<String> defaultSelectedKeys,
            boolean showRemark,
            SubmitListener callback) {
        ReportDialogBuilder builder = new ReportDialogBuilder(
                activity,
                anchor,
                reportService,
                reportId,
                statisticType,
                runStatus,
                memberOptions,
                defaultSelectedKeys,
                showRemark,
                callback
        );
        return builder.buildDialog();
    }

    /**
     * One member choice: value is the key stored in selectedKeys and sent as a member id, and
     * label is the text shown in the picker and the summary. Both fields turn null into an empty
     * string, so the equals and isEmpty checks further down never meet null. An empty label makes
     * the picker and the summary fall back to the value.
     */
    static final class OptionItem {
        final String value;
        final String label;

        OptionItem(String value, String label) {
            this.value = value == null ? "" : value;
            this.label = label == null ? "" : label;
        }
    }

    /**
     * Owns every view and all mutable state of one dialog. Click handlers and asynchronous
     * callbacks all work on these fields. Most entry points first check canInteract or isActive,
     * so a late click or a callback that arrives after dismissal or during a submit does nothing.
     */
    private static final class ReportDialogBuilder {
        private final Activity activity;
        private final View anchor;
        private final HallDataModel reportService;
        private final String reportId;
        /**
         * The caller's runStatus, with null turned into an empty string; buildPayload copies it
         * into every draft, and buildPayloadKey includes it.
         */
        private final String extra;
        /**
         * Copied into a new list, so later changes to the caller's list do not change the picker;
         * indexes in this list line up with the checked arrays used by showOptionsDialog and
         * onOptionsPicked.
         */
        private final List<OptionItem> options;
        private final boolean showRemark;
        private final SubmitListener callback;
        /**
         * Values of the chosen members, in selection order. onOptionsPicked replaces the whole
         * list, and buildSelectedSummary and buildPayload read it.
         */
        private final List<String> selectedKeys = new ArrayList<>();

        private final HallSettings.StatisticType statisticType;
        /**
         * Images chosen for this report, in the order they were picked. pickAssets asks the picker
         * for at most nine minus the current count, and the add button stops responding once the
         * list holds nine.
         */
        private final List<ReportUtils.ImageFile> assets = new ArrayList<>();
        /**
         * Maps an image uri to the asset id the server returned for it. A retried submit skips
         * every uri found here, and removal or detach sends deletes for these ids. The map is
         * cleared only after a successful submit or on detach.
         */
        private final Map<String, String> uploadedIds = new LinkedHashMap<>();
        /**
         * Maps an image uri to the client token generated for its upload. While an upload for that
         * uri has not yet produced an id, each retry reuses the same token. The entry goes away
         * when the image is removed, after a successful submit, or on detach.
         */
        private final Map<String, String> pendingTokens = new HashMap<>();
        /**
         * Does two jobs: nextSeq and isCurrentSeq number asynchronous picker requests so stale
         * results are ignored, and tryAcquire, release, isHeld and isIdle act as the busy lock
         * taken for the length of a submit.
         */
        private final SequenceGate permissionGuard = new SequenceGate();

        private Dialog dialog;
        private LinearLayout rootLayout;
        private LinearLayout assetsContainer;
        private PopupHelper.ActionRow listener;
        private EditText input;
        private TextView countView;
        private PopupWindow popup;
        /**
         * Count chosen in the group_sum popup. It starts at 1, the popup offers only 1 to 3, and
         * formatGroupSum receives it when the draft is built.
         */
        private int selectedCount = 1;
        private TextView submitButton;
        /**
         * Request id sent with submitReport. It is empty until the first submit, and is reset by
         * removeAsset and after a successful submit so that the next submit gets a new id.
         */
        private String sessionId = "";
        /**
         * Payload key that the current sessionId was generated for; sendReport compares it to
         * decide whether the id can be reused.
         */
        private String lastKey = "";

        /**
         * Turns null strings and a null list into empty values and copies the options list; no
         * views exist until buildDialog runs.
         */
        ReportDialogBuilder(
                Activity activity,
                View anchor,
                HallDataModel reportService,
                String reportId,
                HallSettings.StatisticType statisticType,
                String extra,
                List<OptionItem> memberOptions,
                List<String> defaultSelectedKeys,
                boolean showRemark,
                SubmitListener callback) {
            this.activity = activity;
            this.anchor = anchor;
            this.reportService = reportService;
            this.reportId = reportId == null ? "" : reportId;
            this.statisticType = statisticType;
            this.extra = extra == null ? "" : extra;
            this.options = memberOptions == null ? new ArrayList<>() : new ArrayList<>(memberOptions);
            this.showRemark = showRemark;
            this.callback = callback;
            this.selectedKeys.addAll(ReportUtils.distinctNonEmpty(defaultSelectedKeys));
        }

        /**
         * Lays out a 16dp close icon, a bold title with weight 1, and a 16dp blank view at the
         * right. The blank view balances the icon's width, so the centered title sits in the
         * middle of the row rather than to the right of it.
         */
        private void addTitleRow(LinearLayout parent) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            ImageView closeIcon = new ImageView(activity);
            closeIcon.setImageResource(DrawableIds.closeIcon);
            closeIcon.setColorFilter(ContextCompat.getColor(activity, ColorRes.textPrimary));
            closeIcon.setContentDescription(activity.getString(ResIdConstants.cancel));
            // Closing goes through dismissDialog, so the icon does nothing while a submit holds
            // the guard.
            closeIcon.setOnClickListener(this::onCloseClick);
            row.addView(closeIcon, new LinearLayout.LayoutParams(dp(16), dp(16)));

            TextView title = createTextView(
                    getTypeLabel(),
                    15f,
                    ContextCompat.getColor(activity, ColorRes.textTitle)
            );
            title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            title.setGravity(Gravity.CENTER);
            title.setMaxLines(2);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            View placeholder = new View(activity);
            row.addView(placeholder, new LinearLayout.LayoutParams(dp(16), dp(16)));
            row.setMinimumHeight(dp(18));
            parent.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }

        /**
         * The method name chooses the hint and the keyboard. A group_sum statistic also gets the
         * count picker inside the same bordered row, to the right of the input, which takes all
         * remaining width through weight 1.
         */
        private void addInputRow(LinearLayout parent) {
            LinearLayout inputRow = new LinearLayout(activity);
            inputRow.setOrientation(LinearLayout.HORIZONTAL);
            inputRow.setGravity(Gravity.CENTER_VERTICAL);
            inputRow.setBackgroundResource(DrawableIds.inputBackground);
            inputRow.setPadding(dp(12), 0, dp(12), 0);
            inputRow.setMinimumHeight(dp(40));

            input = new EditText(activity);
            input.setBackground(null);
            input.setPadding(0, 0, 0, 0);
            input.setMinimumHeight(dp(40));
            input.setTextSize(14f);
            input.setIncludeFontPadding(false);
            input.setHint(ReportUtils.inputHint(getMethodName()));
            input.setTextColor(ContextCompat.getColor(activity, ColorRes.textPrimary));
            input.setHintTextColor(ContextCompat.getColor(activity, ColorRes.textHint));

            // Only numeric_sum limits the keyboard to numbers with a decimal point; every branch
            // keeps the field to a single line.
            if ("numeric_sum".equals(getMethodName())) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                input.setSingleLine(true);
            } else if ("text".equals(getMethodName())) {
                input.setSingleLine(true);
            } else {
                input.setSingleLine(true);
            }
            inputRow.addView(input, new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
            ));

            if ("group_sum".equals(getMethodName())) {
                inputRow.addView(createCountView());
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, dp(15), 0, 0);
            parent.addView(inputRow, params);
        }

        /**
         * Shows the current count next to a down arrow and makes the whole row the click target.
         * The row is passed to showCountPopup as its anchor, and countView is kept so
         * onCountSelected can update the number.
         */
        private View createCountView() {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            countView = createTextView(
                    String.valueOf(selectedCount),
                    14f,
                    ContextCompat.getColor(activity, ColorRes.textPrimary)
            );
            row.addView(countView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            ImageView arrow = new ImageView(activity);
            arrow.setImageResource(DrawableIds.arrowDownIcon);
            arrow.setColorFilter(ContextCompat.getColor(activity, ColorRes.textPrimary));
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(dp(12), dp(7));
            arrowParams.setMargins(dp(6), 0, 0, 0);
            row.addView(arrow, arrowParams);

            row.setOnClickListener(this::showCountPopup);
            return row;
        }

        /**
         * Closes any earlier popup first, so at most one count popup exists. Items 1 to 3 are
         * built with the current count highlighted. The popup is created focusable, with outside
         * touch enabled and a transparent background drawable, so a touch outside closes it. It is
         * 100dp wide and dropped 70dp to the left of the anchor's left edge.
         */
        private void showCountPopup(View anchor) {
            dismissPopup();
            if (!canInteract()) {
                return;
            }

            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundResource(DrawableIds.popupBackground);
            content.setPadding(0, dp(6), 0, dp(6));

            for (int count = 1; count <= 3; count++) {
                // A per-iteration copy is needed because the lambda below can only capture an
                // effectively final variable, and count keeps changing.
                int value = count;
                TextView item = createTextView(
                        String.valueOf(count),
                        14f,
                        ContextCompat.getColor(activity, ColorRes.textPrimary)
                );
                item.setGravity(Gravity.CENTER);
                // Rows that are not selected get color 0, which is fully transparent, so only the
                // current count shows the highlight.
                item.setBackgroundColor(count == selectedCount
                        ? ContextCompat.getColor(activity, ColorRes.selectedBackground)
                        : 0);
                item.setMinimumHeight(dp(35));
                item.setPadding(0, dp(6), 0, dp(6));
                item.setOnClickListener(view -> onCountSelected(value, view));
                content.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }

            popup = new PopupWindow(content, dp(100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            popup.setElevation(dp(8));
            // Clears the field when the popup closes on its own, for example after an outside
            // touch, so dismissPopup does not hold a popup that is already gone.
            popup.setOnDismissListener(this::onPopupDismissed);
            popup.showAsDropDown(anchor, dp(-70), 0);
        }

        /**
         * Ignored while busy or after dismissal. Otherwise it records the count, updates the
         * visible number and closes the popup. For example, tapping 3 makes the next draft use
         * selectedCount 3.
         */
        private void onCountSelected(int value, View view) {
            if (!canInteract()) {
                return;
            }
            selectedCount = value;
            if (countView != null) {
                countView.setText(String.valueOf(value));
            }
            dismissPopup();
        }

        private void onPopupDismissed() {
            popup = null;
        }

        /**
         * Computes how many more images may be picked, for example 6 current images allow 3 more,
         * and returns at zero. Each call takes a new sequence number that the permission and
         * picker callbacks check, so only the newest request can add images. When the activity is
         * not a FragmentActivity, the permission request is skipped and picking starts at once.
         */
        private void pickAssets() {
            if (!canInteract()) {
                return;
            }
            final int maxCount = 9 - assets.size();
            if (maxCount <= 0) {
                return;
            }

            int seq = permissionGuard.nextSeq();
            PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted(boolean granted) {
                    // The grant can arrive long after the request, so the dialog must still be
                    // showing and this must still be the newest request; a denial does nothing.
                    if (!granted || !isActive() || !permissionGuard.isCurrentSeq(seq)) {
                        return;
                    }
                    pickImages(maxCount, seq);
                }

                @Override
                public void onDenied(boolean alwaysDenied) {
                }
            };

            if (!(activity instanceof FragmentActivity)) {
                pickImages(maxCount, seq);
                return;
            }
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            String rationale = activity.getString(ResIdConstants.screenshotHint);
            // From Android 13 (TIRAMISU) image access needs READ_MEDIA_IMAGES; earlier versions
            // ask for READ_EXTERNAL_STORAGE. The same callback and rationale text are used in both
            // cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionHelper.getInstance().requestPermission(
                        permissionCallback,
                        fragmentActivity,
                        rationale,
                        Manifest.permission.READ_MEDIA_IMAGES
                );
            } else {
                PermissionHelper.getInstance().requestPermission(
                        permissionCallback,
                        fragmentActivity,
                        rationale,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                );
            }
        }

        /**
         * Checks again before opening the picker and again when it returns, because time passes in
         * both places. Images that come back after the dialog is gone, after a newer request, or
         * as a null list are dropped.
         */
        private void pickImages(int maxCount, int seq) {
            if (!isActive() || !permissionGuard.isCurrentSeq(seq)) {
                return;
            }

            ImageLoader.getInstance().pickImages((FragmentActivity) activity, maxCount, false, ChooseMimeType.img, false, new ImageLoader.PickCallback() {
                @Override
                public void onPicked(List<PickedFile> files) {
                    if (!isActive() || !permissionGuard.isCurrentSeq(seq) || files == null) {
                        return;
                    }
                    onImagesPicked(files);
                }

                @Override
                public void onCancel() {
                }
            });
        }

        /**
         * Builds a candidate list from the current images plus the new ones. It skips empty paths
         * and any uri already in the candidate list, which also catches duplicates within the same
         * batch. The mime type comes from the file name and the size from File.length, which is 0
         * for a path that is not a file. The whole candidate list is validated together: on error
         * the toast is shown and the entire batch is dropped, otherwise it replaces the assets.
         */
        private void onImagesPicked(List<PickedFile> files) {
            List<ReportUtils.ImageFile> nextAssets = new ArrayList<>(assets);
            for (PickedFile item : files) {
                String uri = item == null || item.path == null ? "" : item.path;
                if (uri.isEmpty()) {
                    continue;
                }

                boolean exists = false;
                for (ReportUtils.ImageFile asset : nextAssets) {
                    if (asset.uri.equals(uri)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ReportUtils.ImageFile asset = new ReportUtils.ImageFile(
                            uri,
                            ReportUtils.mimeTypeFromName(new File(uri).getName()),
                            new File(uri).length()
                    );
                    nextAssets.add(asset);
                }
            }

            // Validation sees the combined list, so limits checked by ReportUtils.validateImages
            // apply to existing and new images together rather than to each batch alone.
            String validationError = ReportUtils.validateImages(collectsScreenshots(), nextAssets);
            if (validationError != null) {
                showToast(validationError);
                return;
            }

            assets.clear();
            assets.addAll(nextAssets);
            refreshAssetList();
        }

        /**
         * Ignored while busy. Otherwise it drops the image, its asset id and its pending token. It
         * clears sessionId and lastKey so the next submit gets a new request id, asks the server
         * to delete the asset if one was uploaded, and redraws the box.
         */
        private void removeAsset(ReportUtils.ImageFile removed) {
            if (!canInteract() || removed == null) {
                return;
            }
            assets.remove(removed);
            String assetId = uploadedIds.remove(removed.uri);
            pendingTokens.remove(removed.uri);
            sessionId = "";
            lastKey = "";
            deleteAsset(assetId);
            refreshAssetList();
        }

        /**
         * Copies the ids before clearing both maps and then sends a delete for each one; the
         * results are ignored. Called when the root view is detached, so anything uploaded but not
         * submitted is deleted.
         */
        private void deleteAllAssets() {
            List<String> ids = new ArrayList<>(uploadedIds.values());
            uploadedIds.clear();
            pendingTokens.clear();
            for (String assetId : ids) {
                deleteAsset(assetId);
            }
        }

        /**
         * Null or empty ids belong to images that were never uploaded and are skipped. Both
         * callbacks are empty, so a failed delete is silent and leaves no state to undo.
         */
        private void deleteAsset(String assetId) {
            if (assetId == null || assetId.isEmpty()) {
                return;
            }
            reportService.deleteReportAsset(reportId, assetId, new HallDataModel.Callback<HallReportSubmission.AssetDeleteResult>() {
                @Override
                public void onFailure(ServiceError error) {
                }

                @Override
                public void onSuccess(HallReportSubmission.AssetDeleteResult data) {
                }
            });
        }

        /**
         * Cancel and submit share the row equally by weight, with a 9dp gap before submit.
         * submitButton is kept in a field so setBusy can disable it and switch its text.
         */
        private void addButtons(LinearLayout parent) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);

            TextView cancel = createTextView(
                    activity.getString(ResIdConstants.cancel),
                    16f,
                    ContextCompat.getColor(activity, ColorRes.textPrimary)
            );
            cancel.setGravity(Gravity.CENTER);
            styleButton(cancel);
            cancel.setBackgroundResource(DrawableIds.cancelButtonBackground);
            cancel.setOnClickListener(this::onCancelClick);
            row.addView(cancel, new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
            ));

            submitButton = createTextView(
                    activity.getString(ResIdConstants.submit),
                    16f,
                    ContextCompat.getColor(activity, android.R.color.white)
            );
            submitButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            submitButton.setGravity(Gravity.CENTER);
            submitButton.setTag("hall-report-confirm");
            styleButton(submitButton);
            submitButton.setBackgroundResource(DrawableIds.confirmButtonBackground);
            submitButton.setOnClickListener(this::onSendClick);
            LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
            );
            sendParams.setMargins(dp(9), 0, 0, 0);
            row.addView(submitButton, sendParams);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rowParams.setMargins(0, dp(15), 0, 0);
            parent.addView(row, rowParams);
        }

        private void styleButton(TextView button) {
            button.setMinimumHeight(dp(40));
            button.setPadding(0, dp(8), 0, dp(8));
        }

        /**
         * Null or empty messages, such as a validation result with nothing to report, show no
         * toast.
         */
        private void showToast(String message) {
            if (message == null || message.isEmpty()) {
                return;
            }
            ToastHelper.getInstance().show(message);
        }

        /**
         * Builds a draft from the current form, stops with a toast if ReportUtils.validateDraft
         * returns an error, chooses the request id, marks the form busy and starts the upload
         * chain at index 0. The chain ends either in submitPayload or in a failure that clears the
         * busy state.
         */
        private void sendReport() {
            if (!canInteract()) {
                return;
            }
            ReportUtils.ReportDraft draft = buildPayload();
            String validationError = ReportUtils.validateDraft(draft);
            if (validationError != null) {
                showToast(validationError);
                return;
            }

            // Keep the same request id while the payload is unchanged.
            String key = buildPayloadKey(draft);
            // A new id is made when any submitted field or image changed, or when removeAsset or a
            // successful submit cleared sessionId. For example, a retry with the same text and
            // images after a network failure keeps the old id, while editing the text produces a
            // new one.
            if (!key.equals(lastKey) || sessionId.isEmpty()) {
                lastKey = key;
                sessionId = HallRequestPayloads.newRequestId();
            }

            setBusy(true);
            uploadNext(draft, 0);
        }

        /**
         * Uploads the draft's images one at a time: each success calls this method again with the
         * next index, and passing the last index hands over to submitPayload. A uri that already
         * has an asset id is skipped, so a retry after a partial failure resumes where it stopped.
         * The chain stops quietly if the dialog is no longer showing.
         */
        private void uploadNext(ReportUtils.ReportDraft draft, int index) {
            if (!isActive()) {
                return;
            }
            if (index >= draft.images.size()) {
                submitPayload(draft);
                return;
            }

            ReportUtils.ImageFile image = draft.images.get(index);
            if (uploadedIds.containsKey(image.uri)) {
                uploadNext(draft, index + 1);
                return;
            }

            // Reuses the token from an earlier failed attempt for the same uri, and makes one only
            // the first time, so repeated uploads of one file carry the same token.
            String fileToken = pendingTokens.get(image.uri);
            if (fileToken == null || fileToken.isEmpty()) {
                fileToken = HallRequestPayloads.newRequestId();
                pendingTokens.put(image.uri, fileToken);
            }

            reportService.uploadReportAsset(reportId, new File(image.uri), image.mimeType, fileToken, new HallDataModel.Callback<HallReportSubmission.Asset>() {
                @Override
                public void onSuccess(HallReportSubmission.Asset asset) {
                    // A null asset or a missing id becomes an empty string, which is then treated
                    // as a failed upload.
                    String assetId = asset == null || asset.asset_id == null ? "" : asset.asset_id;
                    // If the dialog went away while the upload was running, the detach cleanup may
                    // already have run and would never see this id, so the asset is deleted at
                    // once instead of being recorded.
                    if (!isActive()) {
                        deleteAsset(assetId);
                        return;
                    }
                    // An empty id counts as a failed upload: the busy state is released, the
                    // generic upload-failed message is shown, and the chain stops with earlier ids
                    // kept for a retry.
                    if (assetId.isEmpty()) {
                        setBusy(false);
                        showToast(activity.getString(ResIdConstants.uploadFailed));
                        return;
                    }
                    uploadedIds.put(image.uri, assetId);
                    uploadNext(draft, index + 1);
                }

                @Override
                public void onFailure(ServiceError error) {
                    if (!isActive()) {
                        return;
                    }
                    setBusy(false);
                    // Shows the server's message when it has one, otherwise the generic
                    // upload-failed text; ids already uploaded stay in uploadedIds so a retry
                    // skips them.
                    showToast(responseName(error, activity.getString(ResIdConstants.uploadFailed)));
                }
            });
        }

        /**
         * Collects asset ids in the draft's image order, leaving out any image without one, and
         * sends them with the shared sessionId and the draft fields. This runs only after
         * uploadNext has walked the whole image list.
         */
        private void submitPayload(ReportUtils.ReportDraft draft) {
            List<String> assetIds = new ArrayList<>();
            for (ReportUtils.ImageFile image : draft.images) {
                String assetId = uploadedIds.get(image.uri);
                if (assetId != null && !assetId.isEmpty()) {
                    assetIds.add(assetId);
                }
            }

            reportService.submitReport(
                    reportId,
                    sessionId,
                    draft.statisticId,
                    draft.statisticVersion,
                    draft.content,
                    draft.memberIds,
                    assetIds,
                    draft.runStatus,
                    new HallDataModel.Callback<HallReportSubmission.Submission>() {
                        @Override
                        public void onSuccess(HallReportSubmission.Submission result) {
                            if (!isActive()) {
                                return;
                            }
                            // Clearing the maps before dismissal keeps the detach cleanup from
                            // deleting assets that now belong to the submitted report.
                            // setBusy(false) must come before dismissDialog, because dismissDialog
                            // does nothing while the guard is held.
                            uploadedIds.clear();
                            pendingTokens.clear();
                            sessionId = "";
                            lastKey = "";
                            setBusy(false);
                            dismissDialog();
                            if (callback != null) {
                                callback.onSubmit(result);
                            }
                        }

                        @Override
                        public void onFailure(ServiceError error) {
                            if (!isActive()) {
                                return;
                            }
                            // On failure the uploaded ids and sessionId are kept, so pressing
                            // submit again with the same payload reuses both the uploads and the
                            // request id.
                            setBusy(false);
                            showToast(responseName(error, activity.getString(ResIdConstants.submitFailed)));
                        }
                    }
            );
        }

        /**
         * Cancel, close and the popup window's callback all go through dismissDialog, so none of
         * them can close the form mid-submit.
         */
        private void onCancelClick(View view) {
            dismissDialog();
        }

        private void onSendClick(View view) {
            sendReport();
        }

        private void onAddClick(View view) {
            pickAssets();
        }

        private void onRemarkClick(View view) {
            showOptionsDialog();
        }

        /**
         * Replaces the input text with the tag's value and moves the cursor to the end; ignored
         * while busy.
         */
        private void onTagClick(ReportUtils.NumberOption option, View view) {
            if (!canInteract()) {
                return;
            }
            input.setText(option.value);
            input.setSelection(input.getText().length());
        }

        private void onCloseClick(View view) {
            dismissDialog();
        }

        private void onThumbRemoveClick(ReportUtils.ImageFile asset, View view) {
            removeAsset(asset);
        }

        private void onEmptyAddClick(View view) {
            pickAssets();
        }

        /**
         * A null container means the screenshot section was never built because the statistic does
         * not collect screenshots. Otherwise the box is rebuilt from scratch on every change.
         */
        private void refreshAssetList() {
            if (assetsContainer == null) {
                return;
            }
            assetsContainer.removeAllViews();
            if (assets.isEmpty()) {
                showEmptyAssetState();
                return;
            }
            showAssetList();
        }

        /**
         * With no images the whole box becomes the click target for adding images, showing an
         * icon, the add text and the screenshot hint.
         */
        private void showEmptyAssetState() {
            assetsContainer.setGravity(Gravity.CENTER);

            ImageView kong = new ImageView(activity);
            kong.setImageResource(DrawableIds.emptyIcon);
            kong.setScaleType(ImageView.ScaleType.FIT_CENTER);
            assetsContainer.addView(kong, new LinearLayout.LayoutParams(dp(62), dp(64)));

            TextView add = createTextView(activity.getString(ResIdConstants.addScreenshot), 14f, ContextCompat.getColor(activity, ColorRes.textPrimary));
            add.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addParams.setMargins(0, dp(10), 0, 0);
            assetsContainer.addView(add, addParams);

            TextView hint = createTextView(activity.getString(ResIdConstants.screenshotHint), 13f, ContextCompat.getColor(activity, ColorRes.textHint));
            hint.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintParams.setMargins(0, dp(10), 0, 0);
            assetsContainer.addView(hint, hintParams);

            assetsContainer.setOnClickListener(this::onEmptyAddClick);
        }

        /**
         * With images present the box itself stops responding to clicks, so only the add tile and
         * the remove icons react. The add tile comes first, then a 54dp thumbnail for each image
         * in pick order, inside a horizontal scroll.
         */
        private void showAssetList() {
            assetsContainer.setGravity(Gravity.CENTER_VERTICAL);
            assetsContainer.setPadding(0, dp(12), 0, dp(12));
            assetsContainer.setOnClickListener(null);
            assetsContainer.setClickable(false);

            HorizontalScrollView scrollView = new HorizontalScrollView(activity);
            scrollView.setHorizontalScrollBarEnabled(false);

            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), 0, dp(12), 0);
            row.addView(createAddAssetButton(), new LinearLayout.LayoutParams(dp(54), dp(54)));

            // Iterates over a copy, so a removal started from a thumbnail cannot change the list
            // during this loop.
            for (ReportUtils.ImageFile asset : new ArrayList<>(assets)) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dp(54), dp(54));
                p.setMargins(dp(8), 0, 0, 0);
                row.addView(createThumbnail(asset), p);
            }

            scrollView.addView(row, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            assetsContainer.addView(scrollView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(54)
            ));
        }

        /**
         * Shows the image count formatted by ReportUtils.formatImageCount. At nine images the tile
         * is dimmed to 40% opacity and has no click listener, which keeps the number of picks at
         * the same limit pickAssets uses.
         */
        private View createAddAssetButton() {
            LinearLayout button = new LinearLayout(activity);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(DrawableIds.addButtonBackground);

            ImageView add = new ImageView(activity);
            add.setImageResource(DrawableIds.addIcon);
            add.setColorFilter(ContextCompat.getColor(activity, ColorRes.textPrimary));
            button.addView(add, new LinearLayout.LayoutParams(dp(14), dp(14)));

            TextView count = createTextView(
                    ReportUtils.formatImageCount(assets.size()),
                    14f,
                    ContextCompat.getColor(activity, ColorRes.textPrimary)
            );
            LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countParams.setMargins(0, dp(6), 0, 0);
            button.addView(count, countParams);

            boolean disabled = assets.size() >= 9;
            button.setAlpha(disabled ? 0.4f : 1f);
            button.setOnClickListener(disabled ? null : this::onAddClick);
            return button;
        }

        /**
         * Loads the image from its uri into a center-cropped view, with a 16dp remove icon in the
         * top-right corner; the icon passes this exact ImageFile to removeAsset.
         */
        private View createThumbnail(ReportUtils.ImageFile asset) {
            FrameLayout frame = new FrameLayout(activity);
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().loadThumbnail(activity, asset.uri, image);
            frame.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            ImageView remove = new ImageView(activity);
            remove.setImageResource(DrawableIds.removeIcon);
            remove.setOnClickListener(view -> onThumbRemoveClick(asset, view));
            frame.addView(remove, new FrameLayout.LayoutParams(dp(16), dp(16), Gravity.END | Gravity.TOP));
            return frame;
        }

        /**
         * Keeps the row that PopupHelper returns, so updateSummary can change its text later, and
         * fills it at once from the default selection.
         */
        private void addRemarkSection(LinearLayout parent) {
            listener = PopupHelper.addActionRow(parent, activity.getString(ResIdConstants.membersLabel), this::onRemarkClick);
            updateSummary();
        }

        /**
         * Builds quick-fill tags from ReportUtils.buildNumberOptions for the type label. Every tag
         * after the first gets a 7dp left margin, and the row scrolls sideways when it is wider
         * than the dialog.
         */
        private void addTagSection(LinearLayout parent) {
            LinearLayout tags = new LinearLayout(activity);
            tags.setOrientation(LinearLayout.HORIZONTAL);

            for (ReportUtils.NumberOption option : ReportUtils.buildNumberOptions(getTypeLabel())) {
                TextView tag = createTextView(option.label, 12f, ContextCompat.getColor(activity, ColorRes.textPrimary));
                tag.setGravity(Gravity.CENTER);
                tag.setSingleLine(true);
                tag.setBackgroundResource(DrawableIds.tagBackground);
                tag.setPadding(dp(10), dp(6), dp(10), dp(6));
                tag.setMinimumHeight(dp(27));
                tag.setOnClickListener(view -> onTagClick(option, view));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                if (tags.getChildCount() > 0) {
                    params.setMargins(dp(7), 0, 0, 0);
                }
                tags.addView(tag, params);
            }

            LinearLayout.LayoutParams tagsParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            tagsParams.setMargins(0, dp(15), 0, 0);

            HorizontalScrollView scrollView = new HorizontalScrollView(activity);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(tags, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            parent.addView(scrollView, tagsParams);
        }

        /**
         * Creates the bordered screenshot box, then calls refreshAssetList so it opens in the
         * empty, tap-to-add state.
         */
        private void addAssetSection(LinearLayout parent) {
            assetsContainer = new LinearLayout(activity);
            assetsContainer.setOrientation(LinearLayout.VERTICAL);
            assetsContainer.setGravity(Gravity.CENTER);
            assetsContainer.setBackgroundResource(DrawableIds.screenshotBoxBackground);
            assetsContainer.setMinimumHeight(dp(143));
            assetsContainer.setPadding(dp(12), dp(12), dp(12), dp(12));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, dp(15), 0, 0);
            parent.addView(assetsContainer, params);
            refreshAssetList();
        }

        /**
         * With no options a toast replaces the picker. Labels fall back to the value when empty,
         * and each box starts checked if its value is already selected. A new sequence number
         * means only the newest picker's confirmation is applied; cancelling runs noop and changes
         * nothing.
         */
        private void showOptionsDialog() {
            if (!canInteract()) {
                return;
            }

            if (options.isEmpty()) {
                showToast(activity.getString(ResIdConstants.chooseMembers));
                return;
            }

            List<String> labels = new ArrayList<>();
            boolean[] checked = new boolean[options.size()];
            for (int i = 0; i < options.size(); i++) {
                OptionItem option = options.get(i);
                labels.add(option.label.isEmpty() ? option.value : option.label);
                checked[i] = selectedKeys.contains(option.value);
            }

            int sequence = permissionGuard.nextSeq();
            OptionPickerHelper.showMultiChoice(
                    activity,
                    activity.getString(ResIdConstants.chooseMembers),
                    labels,
                    checked,
                    activity.getString(ResIdConstants.cancel),
                    ReportDialogBuilder::noop,
                    selectedChecks -> onOptionsPicked(sequence, selectedChecks)
            );
        }

        private static void noop() {
        }

        /**
         * True only while the dialog is showing and the guard reports idle, which is not the case
         * while setBusy(true) holds it.
         */
        private boolean canInteract() {
            return isActive() && permissionGuard.isIdle();
        }

        /**
         * Replaces the selection with the checked options, in option order. The loop stops at the
         * shorter of the two lengths, so a result array of a different size cannot index past
         * either list.
         */
        private void onOptionsPicked(int sequence, boolean[] selectedChecks) {
            if (!isActive() || !permissionGuard.isCurrentSeq(sequence)) {
                return;
            }
            selectedKeys.clear();
            for (int i = 0; i < options.size() && i < selectedChecks.length; i++) {
                if (selectedChecks[i]) {
                    selectedKeys.add(options.get(i).value);
                }
            }
            updateSummary();
        }

        /**
         * Walks every descendant recursively; disabling only the root would leave its child views
         * clickable.
         */
        private void setViewTreeEnabled(View view, boolean enabled) {
            if (view == null) {
                return;
            }
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setViewTreeEnabled(group.getChildAt(i), enabled);
                }
            }
        }

        /**
         * While busy it holds the guard, closes the count popup, disables every view under the
         * root and blocks back-press and outside-touch cancelling. It also dims the submit button
         * and swaps its text to the submitting label; busy false reverses each step.
         */
        private void setBusy(boolean busy) {
            if (busy) {
                permissionGuard.tryAcquire();
            } else {
                permissionGuard.release();
            }
            if (busy) {
                dismissPopup();
            }
            setViewTreeEnabled(rootLayout, !busy);
            if (dialog != null) {
                dialog.setCancelable(!busy);
                dialog.setCanceledOnTouchOutside(!busy);
            }
            if (submitButton != null) {
                submitButton.setEnabled(!busy);
                submitButton.setAlpha(busy ? 0.5f : 1f);
                submitButton.setText(busy
                        ? ResIdConstants.submitting
                        : ResIdConstants.submit);
            }
        }

        /**
         * False before buildDialog assigns the dialog and after it closes or the activity ends;
         * asynchronous callbacks use it to drop results that no longer have a form to update.
         */
        private boolean isActive() {
            return !activity.isFinishing()
                    && !activity.isDestroyed()
                    && dialog != null
                    && dialog.isShowing();
        }

        /**
         * Clears the field before dismissing, so onPopupDismissed, which runs on dismiss, finds it
         * already null.
         */
        private void dismissPopup() {
            PopupWindow oldPopup = popup;
            popup = null;
            if (oldPopup != null && oldPopup.isShowing()) {
                oldPopup.dismiss();
            }
        }

        /**
         * Refuses to close while the guard is held, which keeps a submit from losing its dialog
         * halfway through the upload chain.
         */
        private void dismissDialog() {
            if (permissionGuard.isHeld()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * listener is null when the member section was not added, so this is safe to call either
         * way.
         */
        private void updateSummary() {
            if (listener == null) {
                return;
            }
            listener.setText(buildSelectedSummary());
        }

        /**
         * Shows at most the first two labels joined by "、" and adds a total suffix when more are
         * selected. For example, keys a, b and c with labels A, B and C give "A、B 等 3 人", while
         * only a and b give "A、B". An empty selection shows the choose-members prompt.
         */
        private String buildSelectedSummary() {
            if (selectedKeys.isEmpty()) {
                return activity.getString(ResIdConstants.chooseMembers);
            }

            List<String> names = new ArrayList<>();
            for (String key : selectedKeys) {
                names.add(resolveOptionLabel(key));
                if (names.size() >= 2) {
                    break;
                }
            }

            String summary = TextUtils.join("、", names);
            return selectedKeys.size() > names.size()
                    ? summary + " 等 " + selectedKeys.size() + " 人"
                    : summary;
        }

        /**
         * Returns the first label whose option value matches the key and is not empty; a key with
         * no labelled option, such as a default key missing from options, is shown as the key
         * itself.
         */
        private String resolveOptionLabel(String key) {
            for (OptionItem option : options) {
                if (TextUtils.equals(option.value, key) && !option.label.isEmpty()) {
                    return option.label;
                }
            }
            return key;
        }

        /**
         * Joins every submitted field, followed by each image's uri and size, into one string. For
         * example, "s1|2|5|m1,m2|run|/a.jpg:1200;" changes when any member, the text or the set of
         * images changes, and sendReport then makes a new request id.
         */
        private String buildPayloadKey(ReportUtils.ReportDraft draft) {
            StringBuilder builder = new StringBuilder();
            builder.append(draft.statisticId).append('|')
                    .append(draft.statisticVersion).append('|')
                    .append(draft.content).append('|')
                    .append(TextUtils.join(",", draft.memberIds)).append('|')
                    .append(draft.runStatus).append('|');
            for (ReportUtils.ImageFile image : draft.images) {
                builder.append(image.uri).append(':').append(image.size).append(';');
            }
            return builder.toString();
        }

        /**
         * Uses the server's message when it is present and not empty, otherwise the given
         * fallback.
         */
        private String responseName(ServiceError response, String fallback) {
            if (response != null && response.message != null && !response.message.isEmpty()) {
                return response.message;
            }
            return fallback;
        }

        private int dp(float value) {
            return HallViewFactory.dpToPx(activity, value);
        }

        /**
         * Takes a snapshot of the form: formatGroupSum combines the method, the raw input text and
         * selectedCount into the content, member ids are made distinct and non-empty, and images
         * are copied into a new list so removals during upload do not change this draft.
         */
        private ReportUtils.ReportDraft buildPayload() {
            ReportUtils.ReportDraft payload = new ReportUtils.ReportDraft();
            payload.chatId = reportId;
            payload.statisticId = statisticType == null ? "" : statisticType.type_id;
            payload.statisticVersion = statisticType == null ? "" : statisticType.version;
            payload.statisticType = getMethodName();
            payload.collectScreenshots = collectsScreenshots();
            payload.content = ReportUtils.formatGroupSum(
                    getMethodName(),
                    input == null ? "" : input.getText().toString(),
                    selectedCount
            );
            payload.memberIds = ReportUtils.distinctNonEmpty(selectedKeys);
            payload.images = new ArrayList<>(assets);
            payload.runStatus = extra;
            return payload;
        }

        /**
         * Returns an empty string when there is no type or method, so none of the method
         * comparisons match and the input keeps its plain single-line setup.
         */
        private String getMethodName() {
            return statisticType == null || statisticType.method == null ? "" : statisticType.method;
        }

        /**
         * Falls back to the default statistic name when the type or its name is missing or empty;
         * the result serves as both the title and the input to the tag options.
         */
        private String getTypeLabel() {
            return statisticType == null || statisticType.name == null || statisticType.name.isEmpty()
                    ? activity.getString(ResIdConstants.defaultStatisticName)
                    : statisticType.name;
        }

        private boolean collectsScreenshots() {
            return statisticType != null && statisticType.collect_screenshot;
        }

        /**
         * Turns off the extra font padding on every text view, so heights follow the explicit
         * minimums and padding set by each caller.
         */
        private TextView createTextView(String text, float size, int color) {
            TextView textView = HallViewFactory.createTextView(activity, text, size, color);
            textView.setIncludeFontPadding(false);
            return textView;
        }

        /**
         * Adds sections in a fixed order: title, input, tags for group_sum, members when
         * showRemark is set, screenshots when collected, then buttons. The dialog is assigned
         * before show so isActive holds from then on, and the root takes focus so the input is not
         * focused when the dialog opens.
         */
        Dialog buildDialog() {
            LinearLayout root = PopupHelper.createContentLayout(activity);
            root.setBackgroundResource(DrawableIds.dialogBackground);
            root.setPadding(dp(12), dp(16), dp(12), dp(16));
            root.setFocusableInTouchMode(true);
            rootLayout = root;

            addTitleRow(root);
            addInputRow(root);
            if ("group_sum".equals(getMethodName())) {
                addTagSection(root);
            }
            if (showRemark) {
                addRemarkSection(root);
            }
            if (collectsScreenshots()) {
                addAssetSection(root);
            }
            addButtons(root);

            // The popup window receives dismissDialog as its close callback, which is bound to the
            // same busy check as the buttons.
            dialog = new ReportPopupWindow(activity, anchor, root, this::dismissDialog);
            dialog.show();
            root.requestFocus();
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // On detach the gate is closed, any count popup is closed, and deletes are
                    // sent for every uploaded id still tracked. After a successful submit the maps
                    // are already empty, so only assets that were never submitted are removed.
                    permissionGuard.closeGate();
                    dismissPopup();
                    deleteAllAssets();
                }
            });
            return dialog;
        }
    }
}
