/*
 * Android screen that runs a two-step guild certification flow: it loads the user's existing
 * certification, then shows either a status panel for a recorded application or a form with a
 * basic step (guild name, platform guild ID, logo) and a detail step (company, license, legal
 * representative). Load and submit results go through updateCertificationViews, which sets the
 * shared fields (application ID, version, asset IDs, editable, current step), and refreshView then
 * draws the screen from those fields. Picking an image runs sheet, permission request, picker and
 * upload in that order, and stores the asset ID that later submits send. requestSeq discards stale
 * load callbacks, and cached request tokens keep one request ID per unchanged payload so that
 * retries reuse it.
 */
package com.chat.hall.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.attr.IdResources;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.glide.ChooseMimeType;
import com.chat.hall.data.HallGuild;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.HallRequestPayloads;
import com.chat.hall.service.ServiceError;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.List;
import java.util.Locale;

import utils.PermissionHelper;
import utils.ToastHelper;
import hallbinding.GuildCertificationBinding;
import app.hall.module.ColorRes;
import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;
import utils.ImageLoader;
import utils.PickedFile;
import utils.ClickHelper;

/**
 * 公会认证页面：负责初始化、权限申请、上传流程、提交流程与状态刷新。
 */
public class GuildCertificationActivity extends WKBaseActivity<GuildCertificationBinding> {

    /**
     * Single service instance used for loading, draft saving, final submission and asset uploads.
     */
    private final HallDataModel certificationService = new HallDataModel();
    /**
     * Last record applied by updateCertificationViews; the result panel is shown only while this
     * is non-null and hasRecord is true.
     */
    private HallGuild.Certification certification;
    /**
     * 1 means the basic step; onPrimaryClick treats any other value as the detail step.
     */
    private int currentStep = 1;
    /**
     * Set while a load is in flight so loadCertifications ignores repeated calls; showEmptyState
     * also reads it to choose between loading and error text.
     */
    private boolean loading;
    /**
     * Stays false until a load returns data, so until then refreshView only shows the
     * empty/loading/error state.
     */
    private boolean loaded;
    /**
     * Set by setSubmitting during draft save, final submit and asset upload; it blocks new submits
     * and image picking and disables the submit button.
     */
    private boolean submitting;
    /**
     * False while a record is under review; it disables inputs, pickers and the submit button.
     */
    private boolean editable;
    private boolean hasRecord;
    private boolean detailsExpanded;
    /**
     * Incremented for each load and on destroy; a load callback is applied only if its captured
     * value still matches. A non-zero value also tells showEmptyState that a request has been
     * made.
     */
    private int requestSeq;
    private String errorMessage = "";
    /**
     * Sent with the draft and the final submit; cleared for rejected or revoked records and
     * replaced by the ID returned from a draft save.
     */
    private String applicationId = "";
    /**
     * Holds the ID of a rejected or revoked application and is sent only with the draft save;
     * cleared once a draft save returns data.
     */
    private String pendingApplicationId = "";
    /**
     * Paired with applicationId; it is reset to "0" when a rejected or revoked record starts a new
     * application.
     */
    private String version = "0";
    /**
     * Asset IDs returned by uploads; empty means nothing is uploaded yet, which also sets the
     * picker label text.
     */
    private String logoAssetId = "";
    private String licenseAssetId = "";
    /**
     * Slot A is used by the basic draft and slot B by the final submit. Each key is the payload
     * string that its token was made for.
     */
    private String requestKeyA = "";
    private String requestTokenA = "";
    private String requestKeyB = "";
    private String requestTokenB = "";

    public static Intent createIntent(Context context) {
        return new Intent(context, GuildCertificationActivity.class);
    }

    @Override
    protected GuildCertificationBinding getViewBinding() {
        return GuildCertificationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        ClickHelper.setOnClick(wkVBinding.logoPicker, this::onLogoClick);
        ClickHelper.setOnClick(wkVBinding.licensePicker, this::onLicenseClick);
        ClickHelper.setOnClick(wkVBinding.restartButton, this::onRestartClick);
        ClickHelper.setOnClick(wkVBinding.submitButton, this::onPrimaryClick);
    }

    @Override
    protected void initData() {
        loadCertifications();
    }

    @Override
    protected void initView() {
        removeDefaultBackground();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        // Bumping the sequence makes any pending load callback fail isCurrentRequest, so it never
        // touches views after destroy.
        requestSeq++;
        super.onDestroy();
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText("");
    }

    @Override
    protected int getTitleBg(View layoutTitle) {
        return android.R.color.transparent;
    }

    private boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    private boolean isCurrentRequest(int seq) {
        return seq == requestSeq && isAlive();
    }

    /**
     * Protected hook for the load call, so a subclass can supply the data instead of the service.
     */
    protected void fetchCertifications(HallDataModel.Callback<HallGuild.Certifications> callback) {
        certificationService.getMyGuildCertifications(callback);
    }

    /**
     * Ignores the call while a load is already running; otherwise it clears the old error and
     * shows the loading state before the request starts.
     */
    private void loadCertifications() {
        if (loading) {
            return;
        }
        loading = true;
        errorMessage = "";
        refreshView();
        final int seq = ++requestSeq;
        fetchCertifications(new HallDataModel.Callback<HallGuild.Certifications>() {
            @Override
            public void onSuccess(HallGuild.Certifications data) {
                // Skips results from a superseded request or a closed screen.
                if (!isCurrentRequest(seq)) {
                    return;
                }
                loading = false;
                // A null payload counts as a failure: loaded stays false, so refreshView shows the
                // error state with the generic load-failed text.
                if (data == null) {
                    errorMessage = getString(ResIdConstants.loadFailed);
                    refreshView();
                    return;
                }
                loaded = true;
                // findCertification picks one record from the list; a null result sets up a fresh
                // editable form.
                updateCertificationViews(GuildCertificationHelper.findCertification(data.items));
            }

            @Override
            public void onFailure(ServiceError error) {
                if (!isCurrentRequest(seq)) {
                    return;
                }
                loading = false;
                // A null error gives an empty message, and showEmptyState then falls back to the
                // generic load-failed text.
                errorMessage = error == null ? "" : nonNull(error.message);
                refreshView();
            }
        });
    }

    private void onLogoClick(View view) {
        showImageSourceSheet("logo");
    }

    private void onLicenseClick(View view) {
        showImageSourceSheet("license");
    }

    /**
     * Builds the bottom sheet in code: a vertical layout with a choose row and a cancel row, each
     * 47dp high. Nothing opens while the form is read-only or busy.
     */
    private void showImageSourceSheet(final String type) {
        if (!editable || submitting) {
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(DrawableIds.sheetBackground);
        layout.setPadding(HallViewFactory.dpToPx(this, 12f), HallViewFactory.dpToPx(this, 8f),
                HallViewFactory.dpToPx(this, 12f), HallViewFactory.dpToPx(this, 8f));
        TextView chooseView = createOptionView(getString(ResIdConstants.chooseImage), ColorRes.sheetOptionText);
        TextView cancelView = createOptionView(getString(ResIdConstants.cancel), ColorRes.sheetCancelText);
        layout.addView(chooseView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                HallViewFactory.dpToPx(this, 47f)));
        layout.addView(cancelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                HallViewFactory.dpToPx(this, 47f)));
        chooseView.setOnClickListener(view -> onChooseImageClick(dialog, type, view));
        cancelView.setOnClickListener(view -> onSheetCancelClick(dialog, view));
        dialog.setContentView(layout);
        dialog.show();
    }

    private TextView createOptionView(String text, int colorRes) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16f);
        view.setTextColor(ContextCompat.getColor(this, colorRes));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void onChooseImageClick(BottomSheetDialog dialog, String type, View view) {
        dialog.dismiss();
        checkStoragePermission(type);
    }

    private static void onSheetCancelClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Repeats the editable/submitting check because the state can change while the sheet is open.
     * The permission set depends on the API level: READ_MEDIA_IMAGES on 33 and up, read plus write
     * storage on 28 and below, and read storage alone on 29 to 32.
     */
    private void checkStoragePermission(final String type) {
        if (!editable || submitting) {
            return;
        }
        String tips = getString(ResIdConstants.storagePermissionTips);
        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean allGranted) {
                // The picker opens only when every requested permission is granted; a partial
                // grant or a denial does nothing.
                if (allGranted) {
                    pickImage(type);
                }
            }

            @Override
            public void onDenied(boolean doNotAskAgain) {
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.instance().request(callback, this, tips, Manifest.permission.READ_MEDIA_IMAGES);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            PermissionHelper.instance().request(callback, this, tips,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            PermissionHelper.instance().request(callback, this, tips, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void onPrimaryClick(View view) {
        if (currentStep == 1) {
            submitBasicInfo();
        } else {
            submitDetailInfo();
        }
    }

    /**
     * Only switches the view back to step 1; entered text, asset IDs and the application ID are
     * kept.
     */
    private void onRestartClick(View view) {
        currentStep = 1;
        refreshView();
    }

    private void onRetryClick(View view) {
        loadCertifications();
    }

    /**
     * For approved or pending records it toggles the details and redraws only the result panel.
     * For any other status it leaves the result panel for an editable step-1 form, prefilled by
     * the earlier updateCertificationViews call.
     */
    private void onDetailsToggleClick(boolean approved, boolean pending, HallGuild.Certification item, View view) {
        if (approved || pending) {
            detailsExpanded = !detailsExpanded;
            showCertificationResult(item);
            return;
        }
        hasRecord = false;
        editable = true;
        currentStep = 1;
        refreshView();
    }

    /**
     * Chooses one of three screens in order: the empty state before data has loaded, the result
     * panel when a record exists, and otherwise the form for the current step.
     */
    private void refreshView() {
        if (!loaded) {
            showEmptyState();
            return;
        }
        if (hasRecord && certification != null) {
            showCertificationResult(certification);
            return;
        }
        wkVBinding.formContainer.setVisibility(View.VISIBLE);
        wkVBinding.statusPanel.setVisibility(View.GONE);
        wkVBinding.bottomBar.setVisibility(View.VISIBLE);
        boolean basic = currentStep == 1;
        wkVBinding.basicStep.setVisibility(basic ? View.VISIBLE : View.GONE);
        wkVBinding.detailStep.setVisibility(basic ? View.GONE : View.VISIBLE);
        wkVBinding.restartButton.setVisibility(basic ? View.GONE : View.VISIBLE);
        updateTabStyle(basic);
        wkVBinding.submitButton.setText(buttonText(basic));
        // The button needs both editable and not submitting, and is shown at half opacity when
        // disabled. The inputs follow editable alone, because the submit paths check submitting
        // themselves.
        wkVBinding.submitButton.setEnabled(editable && !submitting);
        wkVBinding.submitButton.setAlpha(editable && !submitting ? 1f : 0.5f);
        setInputsEnabled(editable);
    }

    private void showEmptyState() {
        wkVBinding.formContainer.setVisibility(View.GONE);
        wkVBinding.infoText.setVisibility(View.GONE);
        wkVBinding.basicStep.setVisibility(View.GONE);
        wkVBinding.detailStep.setVisibility(View.GONE);
        wkVBinding.bottomBar.setVisibility(View.GONE);
        wkVBinding.statusPanel.setVisibility(View.VISIBLE);
        wkVBinding.detailsText.setVisibility(View.GONE);
        // 未在加载且已发起过请求，说明加载失败
        boolean error = !loading && requestSeq != 0;
        wkVBinding.statusTitle.setText(error ? ResIdConstants.loadErrorTitle : ResIdConstants.loadingTitle);
        wkVBinding.statusDescription.setText(error
                ? TextUtils.isEmpty(errorMessage) ? getString(ResIdConstants.loadFailed) : errorMessage
                : getString(ResIdConstants.loadingMessage));
        // The same button serves as retry here and as the details toggle in the result panel, so
        // its listener is set again on each render.
        wkVBinding.primaryButton.setVisibility(error ? View.VISIBLE : View.GONE);
        wkVBinding.primaryButton.setText(ResIdConstants.retry);
        wkVBinding.primaryButton.setOnClickListener(this::onRetryClick);
        setInputsEnabled(false);
    }

    /**
     * Any status other than APPROVED or PENDING is drawn as not passed, with the trimmed review
     * reason when one is present. Button label example: approved and expanded gives the
     * collapse-guild-info text, pending and collapsed gives the view-certification-info text, and
     * rejected gives re-certify.
     */
    private void showCertificationResult(HallGuild.Certification item) {
        wkVBinding.primaryButton.setVisibility(View.VISIBLE);
        wkVBinding.formContainer.setVisibility(View.GONE);
        wkVBinding.infoText.setVisibility(View.GONE);
        wkVBinding.basicStep.setVisibility(View.GONE);
        wkVBinding.detailStep.setVisibility(View.GONE);
        wkVBinding.bottomBar.setVisibility(View.GONE);
        wkVBinding.statusPanel.setVisibility(View.VISIBLE);
        boolean approved = "APPROVED".equals(item.status);
        boolean pending = "PENDING".equals(item.status);
        wkVBinding.statusTitle.setText(approved ? "公会认证成功"
                : pending ? "公会认证中" : "公会认证未通过");
        String reviewReason = nonNull(item.review_reason).trim();
        wkVBinding.statusDescription.setText(approved ? "认证资料已通过审核，可在厅设置中绑定该公会。"
                : pending ? "认证资料已提交，正在审核中。审核结果将通过系统消息通知您。"
                : reviewReason.isEmpty() ? "认证资料未通过审核，请修改后重新提交。" : "未通过原因：" + reviewReason);
        wkVBinding.detailsText.setVisibility(detailsExpanded ? View.VISIBLE : View.GONE);
        wkVBinding.detailsText.setText(buildInfoText(item));
        wkVBinding.primaryButton.setText(approved || pending
                ? detailsExpanded ? approved ? "收起公会信息" : "收起认证信息"
                : approved ? "查看公会信息" : "查看认证信息"
                : "重新认证");
        // The lambda keeps the approved/pending flags and the item from this render, which the
        // toggle uses to redraw.
        wkVBinding.primaryButton.setOnClickListener(view -> onDetailsToggleClick(approved, pending, item, view));
    }

    /**
     * An empty or null text hides the info line instead of showing a blank row.
     */
    private void showInfoText(String text) {
        if (TextUtils.isEmpty(text)) {
            wkVBinding.infoText.setVisibility(View.GONE);
        } else {
            wkVBinding.infoText.setVisibility(View.VISIBLE);
            wkVBinding.infoText.setText(text);
        }
    }

    private void updateTabStyle(boolean basic) {
        wkVBinding.basicTab.setBackgroundResource(basic ? DrawableIds.tabActive : DrawableIds.tabInactive);
        wkVBinding.basicTab.setTextColor(ContextCompat.getColor(this,
                basic ? ColorRes.basicTabActiveText : android.R.color.white));
        wkVBinding.detailTab.setTextColor(ContextCompat.getColor(this,
                basic ? ColorRes.detailTabInactiveText : ColorRes.detailTabActiveText));
        wkVBinding.tabIndicator.setBackgroundColor(ContextCompat.getColor(this,
                basic ? ColorRes.indicatorBasic : ColorRes.indicatorDetail));
    }

    /**
     * Also disables the two image pickers, so they can't be clicked when disabled.
     */
    private void setInputsEnabled(boolean enabled) {
        wkVBinding.guildNameInput.setEnabled(enabled);
        wkVBinding.platformGuildIdInput.setEnabled(enabled);
        wkVBinding.companyNameInput.setEnabled(enabled);
        wkVBinding.legalNameInput.setEnabled(enabled);
        wkVBinding.legalIdInput.setEnabled(enabled);
        wkVBinding.logoPicker.setEnabled(enabled);
        wkVBinding.licensePicker.setEnabled(enabled);
    }

    /**
     * Label comes from the step and the submitting flag; for example step 1 while submitting shows
     * the processing text.
     */
    private String buttonText(boolean basic) {
        if (submitting) {
            return getString(basic ? ResIdConstants.processing : ResIdConstants.detailStepSubmitting);
        }
        return getString(basic ? ResIdConstants.basicStepAction : ResIdConstants.detailStepAction);
    }

    /**
     * Returns empty when the helper has no label for the status, which hides the info line. A
     * rejected record with a reason gives "label：reason" and skips the read-only hint; otherwise
     * the hint is added only while not editable.
     */
    private String statusText(HallGuild.Certification item) {
        String status = GuildCertificationHelper.statusLabel(item.status);
        if (TextUtils.isEmpty(status)) {
            return "";
        }
        if ("REJECTED".equals(item.status) && !TextUtils.isEmpty(item.review_reason)) {
            return status + "：" + item.review_reason;
        }
        if (!editable) {
            return status + "，" + getString(ResIdConstants.notEditableHint);
        }
        return status;
    }

    /**
     * Validates step-1 fields together with the logo asset ID; a non-null result is the message
     * shown in a toast.
     */
    private void submitBasicInfo() {
        if (submitting || !editable) {
            return;
        }
        String guildName = readText(wkVBinding.guildNameInput);
        String platformGuildId = readText(wkVBinding.platformGuildIdInput);
        String error = GuildCertificationHelper.validateGuildInfo(guildName, platformGuildId, logoAssetId);
        if (error != null) {
            showToast(error);
            return;
        }
        // The request ID is reused while application ID, pending ID, version, name, platform ID
        // and logo stay the same, so a retry after failure sends the same ID.
        String requestToken = cachedRequestToken(true,
                buildSignaturePayload(applicationId, pendingApplicationId, version, guildName, platformGuildId, logoAssetId));
        setSubmitting(true);
        certificationService.saveGuildCertificationDraft(applicationId, pendingApplicationId, version, guildName,
                platformGuildId, logoAssetId, requestToken, new HallDataModel.Callback<HallGuild.Certification>() {
                    @Override
                    public void onSuccess(HallGuild.Certification data) {
                        if (!isAlive()) {
                            return;
                        }
                        // Clears slot A after success so the next draft with identical content
                        // gets a new ID.
                        setSubmitting(false);
                        requestKeyA = "";
                        requestTokenA = "";
                        // The returned ID and version are used by later drafts and the final
                        // submit. The screen moves to step 2 even when the response body is null.
                        if (data != null) {
                            applicationId = nonNull(data.application_id);
                            version = nonNull(data.version);
                            pendingApplicationId = "";
                        }
                        showToast(getString(ResIdConstants.basicInfoSaved));
                        currentStep = 2;
                        refreshView();
                    }

                    @Override
                    public void onFailure(ServiceError error) {
                        if (!isAlive()) {
                            return;
                        }
                        setSubmitting(false);
                        showToast(error.message);
                    }
                });
    }

    /**
     * Takes the guild name and platform ID from the step-1 inputs again, so edits made after going
     * back are included in the final form.
     */
    private void submitDetailInfo() {
        if (submitting || !editable) {
            return;
        }
        String companyName = readText(wkVBinding.companyNameInput);
        String legalName = readText(wkVBinding.legalNameInput);
        String legalId = readText(wkVBinding.legalIdInput);
        String error = GuildCertificationHelper.validateCompanyInfo(companyName, licenseAssetId, legalName, legalId);
        if (error != null) {
            showToast(error);
            return;
        }
        HallDataModel.GuildCertificationForm form = new HallDataModel.GuildCertificationForm();
        form.companyName = companyName;
        form.guildName = readText(wkVBinding.guildNameInput);
        form.platformGuildId = readText(wkVBinding.platformGuildIdInput);
        form.logoAssetId = logoAssetId;
        form.licenseAssetId = licenseAssetId;
        form.legalRepresentativeName = legalName;
        form.legalRepresentativeId = legalId;
        // Slot B payload covers every form value plus application ID and version, but not the
        // pending application ID.
        String requestToken = cachedRequestToken(false, buildSignaturePayload(applicationId, version,
                form.companyName, form.guildName, form.platformGuildId, form.logoAssetId, form.licenseAssetId,
                form.legalRepresentativeName, form.legalRepresentativeId));
        setSubmitting(true);
        certificationService.submitGuildCertification(applicationId, version, "", form, requestToken,
                new HallDataModel.Callback<HallGuild.Certification>() {
                    @Override
                    public void onSuccess(HallGuild.Certification item) {
                        if (!isAlive()) {
                            return;
                        }
                        setSubmitting(false);
                        requestKeyB = "";
                        requestTokenB = "";
                        showToast(getString(ResIdConstants.certificationSubmitted));
                        // The returned record redraws the screen; a null item resets to an
                        // editable blank-record form.
                        updateCertificationViews(item);
                    }

                    @Override
                    public void onFailure(ServiceError error) {
                        if (!isAlive()) {
                            return;
                        }
                        setSubmitting(false);
                        showToast(error.message);
                    }
                });
    }

    /**
     * Redraws right away so the button label, enabled state and opacity follow the flag.
     */
    private void setSubmitting(boolean value) {
        submitting = value;
        refreshView();
    }

    /**
     * Trims the text, so input made only of spaces reads as empty.
     */
    private String readText(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    private String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Clears the background of the title bar's parent; together with the transparent title
     * background from getTitleBg, the page background shows through.
     */
    private void removeDefaultBackground() {
        View titleBar = findViewById(IdResources.titleBar);
        if (titleBar != null && titleBar.getParent() instanceof View) {
            ((View) titleBar.getParent()).setBackground(null);
        }
    }

    public void showToast(String message) {
        if (!TextUtils.isEmpty(message) && isAlive()) {
            ToastHelper.instance().show(message);
        }
    }

    // 提交内容不变时复用同一个请求 ID
    private String cachedRequestToken(boolean basic, String payload) {
        // An empty token gets a new ID even when the payload matches; the two slots never share a
        // token.
        if (basic) {
            if (!TextUtils.equals(requestKeyA, payload) || TextUtils.isEmpty(requestTokenA)) {
                requestKeyA = payload;
                requestTokenA = HallRequestPayloads.newRequestId();
            }
            return requestTokenA;
        }
        if (!TextUtils.equals(requestKeyB, payload) || TextUtils.isEmpty(requestTokenB)) {
            requestKeyB = payload;
            requestTokenB = HallRequestPayloads.newRequestId();
        }
        return requestTokenB;
    }

    /**
     * Length-prefixes each value so the split between values is clear: ("ab","c") gives
     * "2:ab|1:c|" while ("a","bc") gives "1:a|2:bc|"; a null value gives "0:|".
     */
    private String buildSignaturePayload(String... values) {
        StringBuilder builder = new StringBuilder();
        if (values == null) {
            return builder.toString();
        }
        for (String value : values) {
            String safe = nonNull(value);
            builder.append(safe.length()).append(':').append(safe).append('|');
        }
        return builder.toString();
    }

    private void pickImage(final String type) {
        // Asks for a single image; an empty result, a null first entry or an empty path ends the
        // flow without upload.
        ImageLoader.instance().pickImages(this, 1, false, ChooseMimeType.img, false, new ImageLoader.PickCallback() {
            @Override
            public void onPicked(List<PickedFile> files) {
                if (files == null || files.isEmpty()) {
                    return;
                }
                PickedFile file = files.get(0);
                String path = file == null ? "" : file.path;
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                uploadAsset(type, new File(path));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The type is checked by file extension and not by content; the size check uses the
     * type-specific limit from the helper.
     */
    private void uploadAsset(final String type, final File file) {
        String mimeType = mimeTypeOf(file.getName());
        if (!GuildCertificationHelper.isImageMimeType(mimeType)) {
            showToast(getString(ResIdConstants.unsupportedImageType));
            return;
        }
        String error = GuildCertificationHelper.imageSizeError(type, file.length());
        if (error != null) {
            showToast(error);
            return;
        }
        // Marks the screen busy during the upload, which blocks submits and a second pick, and
        // shows the processing text on the label.
        setSubmitting(true);
        TextView labelView = "logo".equals(type) ? wkVBinding.logoLabel : wkVBinding.licenseLabel;
        labelView.setText(ResIdConstants.processing);
        certificationService.uploadGuildAsset(type, file, mimeType, new HallDataModel.Callback<HallGuild.Asset>() {
            @Override
            public void onSuccess(HallGuild.Asset data) {
                if (!isAlive()) {
                    return;
                }
                setSubmitting(false);
                // Any type other than "logo" is handled as the license. A null response stores an
                // empty ID, so the label falls back to the upload prompt while the local preview
                // still shows.
                if ("logo".equals(type)) {
                    logoAssetId = nonNull(data == null ? "" : data.asset_id);
                    ImageLoader.instance().display(GuildCertificationActivity.this, file.getAbsolutePath(), wkVBinding.logoImage);
                } else {
                    licenseAssetId = nonNull(data == null ? "" : data.asset_id);
                    ImageLoader.instance().display(GuildCertificationActivity.this, file.getAbsolutePath(), wkVBinding.licenseImage);
                }
                refreshAssetLabel(type);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (!isAlive()) {
                    return;
                }
                setSubmitting(false);
                // On failure the previous asset ID is kept and the label goes back to uploaded or
                // prompt text to match it.
                refreshAssetLabel(type);
                showToast(error.message);
            }
        });
    }

    private void refreshAssetLabel(String type) {
        boolean logo = "logo".equals(type);
        TextView labelView = logo ? wkVBinding.logoLabel : wkVBinding.licenseLabel;
        String assetId = logo ? logoAssetId : licenseAssetId;
        if (!TextUtils.isEmpty(assetId)) {
            labelView.setText(ResIdConstants.assetUploaded);
        } else {
            labelView.setText(logo ? ResIdConstants.uploadLogo : ResIdConstants.uploadLicense);
        }
    }

    /**
     * A null item means there is no record: editable blank form with cleared tokens, leaving
     * earlier input values untouched.
     */
    private void updateCertificationViews(HallGuild.Certification item) {
        if (item == null) {
            certification = null;
            hasRecord = false;
            editable = true;
            clearCachedTokens();
            showInfoText("");
            refreshView();
            return;
        }
        certification = item;
        // Only these four statuses count as a record for the result panel; any other status keeps
        // the form shown.
        hasRecord = "PENDING".equals(item.status) || "APPROVED".equals(item.status)
                || "REJECTED".equals(item.status) || "REVOKED".equals(item.status);
        detailsExpanded = false;
        clearCachedTokens();
        editable = GuildCertificationHelper.isNotInReview(item.status);
        logoAssetId = nonNull(item.logo_asset_id);
        licenseAssetId = nonNull(item.license_asset_id);
        // A rejected or revoked record starts a new application: application ID and version reset,
        // the old ID kept as the pending ID, and both uploaded assets dropped so new ones are
        // needed.
        if (GuildCertificationHelper.isRejectedOrRevoked(item.status)) {
            applicationId = "";
            version = "0";
            pendingApplicationId = nonNull(item.application_id);
            logoAssetId = "";
            licenseAssetId = "";
        } else {
            applicationId = nonNull(item.application_id);
            version = nonNull(item.version);
            pendingApplicationId = "";
        }
        // Goes straight to the detail step when the helper judges the record submittable.
        currentStep = GuildCertificationHelper.isSubmittable(item) ? 2 : 1;
        wkVBinding.guildNameInput.setText(nonNull(item.guild_name));
        wkVBinding.platformGuildIdInput.setText(nonNull(item.platform_guild_id));
        wkVBinding.companyNameInput.setText(nonNull(item.company_name));
        wkVBinding.legalNameInput.setText(nonNull(item.legal_representative_name));
        // The masked legal ID is shown only in read-only mode; when editable the field is left
        // blank.
        wkVBinding.legalIdInput.setText(editable ? "" : nonNull(item.legal_representative_id_masked));
        refreshAssetLabel("logo");
        refreshAssetLabel("license");
        showInfoText(statusText(item));
        refreshView();
    }

    private void clearCachedTokens() {
        requestKeyA = "";
        requestTokenA = "";
        requestKeyB = "";
        requestTokenB = "";
    }

    /**
     * Platform ID and masked legal ID lines are left out when empty; the other three lines are
     * always present, possibly with empty values.
     */
    private String buildInfoText(HallGuild.Certification item) {
        StringBuilder builder = new StringBuilder();
        builder.append("公会名称：").append(nonNull(item.guild_name));
        if (!nonNull(item.platform_guild_id).isEmpty()) {
            builder.append("\n公会 ID：").append(nonNull(item.platform_guild_id));
        }
        builder.append("\n公司名称：").append(nonNull(item.company_name));
        builder.append("\n法人姓名：").append(nonNull(item.legal_representative_name));
        if (!nonNull(item.legal_representative_id_masked).isEmpty()) {
            builder.append("\n法人证件：").append(nonNull(item.legal_representative_id_masked));
        }
        return builder.toString();
    }

    /**
     * Case-insensitive extension match: "Logo.PNG" gives image/png, "a.jpeg" gives image/jpeg, and
     * "a.webp" gives an empty string, which the upload rejects.
     */
    private String mimeTypeOf(String name) {
        String lowerName = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (lowerName.endsWith(".png")) {
            return "image/png";
        }
        if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "";
    }
}
