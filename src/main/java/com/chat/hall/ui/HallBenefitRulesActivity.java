/*
 * Lets a user view and edit the benefit rules of one group picked from the groups they manage. The
 * group list is paged in first and its first group is selected; each selection then loads that
 * group's options and rule set side by side. Rules are drawn as collapsible cards by category.
 * Edits, deletions and imports each send a whole replacement list or a source reference to
 * HallDataModel and redraw from the rule set it returns. Three sequence counters let callbacks
 * drop responses from superseded requests, and the saving flag blocks a second write while one is
 * in flight.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.hall.module.ColorRes;
import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.views.WKEmptyStateView;
import com.chat.hall.data.HallBenefitRules;
import com.chat.hall.data.HallDataCenter;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;

import databinding.RuleBenefitBinding;
import utils.ToastHelper;
import utils.ClickHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Hall benefit-rule management for the active selected group. */
public class HallBenefitRulesActivity extends WKBaseActivity<RuleBenefitBinding> {
    /**
     * Single service instance used for every group, option, rule and source request on this
     * screen.
     */
    private final HallDataModel ruleService = new HallDataModel();
    /**
     * All groups gathered across every page of the group list; the picker and the initial
     * selection read from here.
     */
    private final List<HallDataCenter.Group> groups = new ArrayList<>();
    /**
     * Request tickets: a callback acts only if its captured ticket still equals the counter.
     * groupsSeq is bumped by both the group-list load and the rule load.
     */
    private int groupsSeq;
    private int optionsSeq;
    private int rulesSeq;
    /**
     * Currently selected group; the option and rule callbacks compare their group_no against it to
     * ignore answers for a previously selected group.
     */
    private HallDataCenter.Group group;
    /**
     * Options and rule set for the selected group. Both are cleared on every switch; the server
     * versions they carry are sent back with each write.
     */
    private HallBenefitRules.Options options;
    private HallBenefitRules.RuleSet ruleSet;
    /**
     * Drive the options status bar in refreshUi; optionsError is never null, and an empty value
     * means no error.
     */
    private boolean loadingOptions;
    /**
     * True while a replace or import request is pending; it disables group switching and the
     * editing buttons.
     */
    private boolean saving;
    private String optionsError = "";
    public static Intent newIntent(Context context) { return new Intent(context, HallBenefitRulesActivity.class); }

    @Override protected RuleBenefitBinding getViewBinding() { return RuleBenefitBinding.inflate(getLayoutInflater()); }
    @Override protected int getTitleBg(View v) { return ColorRes.titleBackground; }
    @Override protected void setTitle(TextView t) { t.setText(ResIdConstants.benefitRulesTitle); ViewStyler.applyTitleStyle(t); }
    /**
     * Starts an unpaged load with an empty cursor, a fresh accumulator and an empty cursor
     * history.
     */
    @Override protected void initData() { loadGroupsFrom("", new ArrayList<>(), new HashSet<>()); }

    /**
     * Walks the group pages recursively. Each page is appended to merged, and the next page is
     * requested only for a non-empty cursor not seen before, so a server that repeats a cursor
     * ends the loop instead of cycling.
     */
    private void loadGroupsFrom(String cursor, List<HallDataCenter.Group> merged, Set<String> seenCursors) {
        final int seq = ++groupsSeq;
        // Only the first page shows the loading state; later pages keep it on screen without
        // resetting it.
        if (TextUtils.isEmpty(cursor)) showStateView("加载中…", false, null);
        ruleService.getDataCenterGroups("mine", "", cursor, new HallDataModel.Callback<HallDataCenter.Groups>() {
            @Override public void onSuccess(HallDataCenter.Groups page) {
                // Each page takes a new ticket, so a response from an older chain or from a
                // restarted load is ignored.
                if (seq != groupsSeq || isActivityGone()) return;
                // A null page counts as a failure, and the retry restarts from the first page with
                // empty accumulators.
                if (page == null) {
                    showLoadFailure(null, () -> loadGroupsFrom("", new ArrayList<>(), new HashSet<>()));
                    return;
                }
                if (page.items != null) merged.addAll(page.items);
                // A null cursor is treated as an empty one, which ends paging.
                String next = page.next_cursor == null ? "" : page.next_cursor;
                if (!next.isEmpty() && seenCursors.add(next)) {
                    loadGroupsFrom(next, merged, seenCursors);
                    return;
                }
                // The shared list is replaced only once every page has arrived, so the picker
                // never sees a partial list.
                groups.clear();
                groups.addAll(merged);
                if (groups.isEmpty()) {
                    wkVBinding.groupSelector.setText(ResIdConstants.noManagedGroups);
                    showStateView(getString(ResIdConstants.noManagedGroups), true, null);
                    return;
                }
                // Selects the first group automatically, which starts its option and rule loads.
                switchGroup(groups.get(0));
            }
            @Override public void onFailure(ServiceError error) {
                if (seq == groupsSeq && !isActivityGone()) showLoadFailure(error, () -> loadGroupsFrom("", new ArrayList<>(), new HashSet<>()));
            }
        });
    }

    @Override protected void initListener() {
        ClickHelper.setDebouncedClick(wkVBinding.groupSelector, v -> pickGroup());
        ClickHelper.setDebouncedClick(wkVBinding.addRuleButton, v -> editRule(null));
        ClickHelper.setDebouncedClick(wkVBinding.importButton, v -> loadSourceLibrary());
        // Tapping the options status bar retries the option load, but only when a group exists and
        // no load or save is running.
        wkVBinding.optionsStatus.setOnClickListener(v -> {
            if (group != null && !loadingOptions && !saving) loadOptions(group.group_no);
        });
    }

    /**
     * Offers every loaded group in a bottom sheet, labelling each by name or, when the name is
     * empty, by group_no. The chosen value is matched back to a group by group_no.
     */
    private void pickGroup() {
        if (groups.isEmpty()) return;
        List<SheetPickers.GroupOption> options = new ArrayList<>();
        for (HallDataCenter.Group g : groups) {
            options.add(new SheetPickers.GroupOption(g.group_no, TextUtils.isEmpty(g.name) ? g.group_no : g.name, ""));
        }
        String current = group == null ? "" : group.group_no;
        SheetPickers.createSingleChoiceSheet(this, getString(ResIdConstants.selectGroupTitle), getString(ResIdConstants.selectGroupHint), options, current, value -> {
            for (HallDataCenter.Group g : groups) {
                if (TextUtils.equals(g.group_no, value)) {
                    switchGroup(g);
                    break;
                }
            }
        });
    }

    /**
     * Resets everything tied to the previous group before loading the new one. Bumping rulesSeq
     * discards pending source lookups for the old group, and refreshUi hides the edit controls
     * because ruleSet is now null.
     */
    private void switchGroup(HallDataCenter.Group next) {
        if (next == null) return;
        group = next;
        wkVBinding.groupSelector.setText(TextUtils.isEmpty(next.name) ? next.group_no : next.name);
        options = null;
        ruleSet = null;
        rulesSeq++;
        refreshUi();
        loadOptions(next.group_no);
        loadRules(next.group_no);
    }

    /**
     * Loads option lists for the group. On success options are set, or an error is recorded if the
     * result is null; on failure only the error is set. Both paths clear loadingOptions and
     * redraw.
     */
    private void loadOptions(String groupNo) {
        final int seq = ++optionsSeq;
        loadingOptions = true;
        optionsError = "";
        options = null;
        refreshUi();
        fetchOptions(groupNo, new HallDataModel.Callback<HallBenefitRules.Options>() {
            @Override public void onSuccess(HallBenefitRules.Options loaded) {
                // Besides the ticket, the callback checks that the answer still belongs to the
                // selected group.
                if (seq != optionsSeq || group == null || !TextUtils.equals(groupNo, group.group_no) || isActivityGone()) return;
                options = loaded;
                loadingOptions = false;
                optionsError = loaded == null ? getString(ResIdConstants.optionsLoadFailed) : "";
                refreshUi();
            }

            @Override public void onFailure(ServiceError error) {
                if (seq != optionsSeq || group == null || !TextUtils.equals(groupNo, group.group_no) || isActivityGone()) return;
                loadingOptions = false;
                optionsError = HallFormatUtils.resolveErrorMessage(error, getString(ResIdConstants.optionsLoadFailed));
                refreshUi();
            }
        });
    }

    /**
     * Protected hook around the service call, so a subclass can supply options some other way.
     */
    protected void fetchOptions(String groupNo, HallDataModel.Callback<HallBenefitRules.Options> callback) {
        ruleService.getBenefitRuleOptions(groupNo, callback);
    }

    /**
     * Reloads the rule set and redraws the card list. A null result is shown as a load failure
     * with a retry that reloads the same group.
     */
    private void loadRules(String groupNo) {
        // The ticket comes from groupsSeq, the counter shared with the group-list load, so
        // starting either one makes pending responses of the other stale.
        final int seq = ++groupsSeq;
        wkVBinding.ruleList.removeAllViews();
        showStateView("加载中…", false, null);
        ruleService.getBenefitRules(groupNo, new HallDataModel.Callback<HallBenefitRules.RuleSet>() {
            @Override public void onSuccess(HallBenefitRules.RuleSet loaded) {
                if (seq != groupsSeq || isActivityGone()) return;
                if (loaded == null) {
                    showLoadFailure(null, () -> loadRules(groupNo));
                    return;
                }
                // ruleSet is stored before refreshUi so canEdit reflects the new permissions when
                // the cards and the manage links are built.
                ruleSet = loaded;
                refreshUi();
                showRules(RuleMapper.buildGroups(loaded.rules));
            }

            @Override public void onFailure(ServiceError error) {
                if (seq != groupsSeq || isActivityGone()) return;
                showLoadFailure(error, () -> loadRules(groupNo));
            }
        });
    }

    /**
     * Rebuilds the list from scratch; an empty grouping shows the empty illustration instead of
     * cards.
     */
    private void showRules(List<RuleMapper.RuleGroup> ruleGroups) {
        wkVBinding.ruleList.removeAllViews();
        if (ruleGroups.isEmpty()) showStateView("暂无福利规则", true, null); else wkVBinding.emptyState.setVisibility(View.GONE);
        for (RuleMapper.RuleGroup group : ruleGroups) wkVBinding.ruleList.addView(buildRuleCard(group));
    }

    /**
     * Builds one category card. The header holds an accent bar, a chevron, the category name
     * taking the remaining width, an optional manage link, the cycle tag and the settlement type;
     * the rule table sits below it.
     */
    private View buildRuleCard(RuleMapper.RuleGroup groupData) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(DrawableIds.cardBackground);
        card.setClipToOutline(true);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
        cardParams.setMargins(0, HallViewFactory.dpToPx(this, 12), 0, 0);
        card.setLayoutParams(cardParams);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(0, 0, HallViewFactory.dpToPx(this, 12), 0);
        View bar = new View(this);
        bar.setBackgroundColor(HallViewFactory.getBorderColor(this));
        header.addView(bar, new LinearLayout.LayoutParams(HallViewFactory.dpToPx(this, 3), HallViewFactory.dpToPx(this, 20)));
        ImageView chevron = new ImageView(this);
        chevron.setImageResource(DrawableIds.chevronIcon);
        chevron.setColorFilter(ContextCompat.getColor(this, ColorRes.accent));
        LinearLayout.LayoutParams chevronParams = new LinearLayout.LayoutParams(HallViewFactory.dpToPx(this, 14), HallViewFactory.dpToPx(this, 14));
        chevronParams.setMargins(HallViewFactory.dpToPx(this, 10), 0, 0, 0);
        header.addView(chevron, chevronParams);
        TextView category = HallViewFactory.createTextView(this, groupData.category, 16, ContextCompat.getColor(this, ColorRes.accent));
        category.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        category.setSingleLine(true);
        LinearLayout.LayoutParams categoryParams = new LinearLayout.LayoutParams(0, -2, 1f);
        categoryParams.setMargins(HallViewFactory.dpToPx(this, 8), 0, HallViewFactory.dpToPx(this, 8), 0);
        header.addView(category, categoryParams);
        // The manage link exists only for editors. It opens a picker over this category's rules.
        if (canEdit()) {
            TextView manage = HallViewFactory.createTextView(this, "管理", 13, HallViewFactory.getBorderColor(this));
            manage.setGravity(Gravity.CENTER);
            manage.setPadding(HallViewFactory.dpToPx(this, 8), 0, HallViewFactory.dpToPx(this, 8), 0);
            manage.setOnClickListener(v -> pickRuleToManage(groupData));
            header.addView(manage, new LinearLayout.LayoutParams(-2, -1));
        }
        header.addView(buildSettlementTag(groupData));
        TextView settlement = HallViewFactory.createTextView(this, groupData.settlementType, 16, ContextCompat.getColor(this, ColorRes.accent));
        LinearLayout.LayoutParams settlementParams = new LinearLayout.LayoutParams(-2, -2);
        settlementParams.setMargins(HallViewFactory.dpToPx(this, 8), 0, 0, 0);
        header.addView(settlement, settlementParams);
        card.addView(header, new LinearLayout.LayoutParams(-1, HallViewFactory.dpToPx(this, 48)));

        LinearLayout table = RuleTableBuilder.buildTable(this, groupData.rows);
        card.addView(table);
        // Tapping the header toggles the table. The chevron turns 180 degrees while the table is
        // collapsed and returns to 0 when it is expanded.
        header.setOnClickListener(v -> {
            boolean expanded = table.getVisibility() == View.VISIBLE;
            table.setVisibility(expanded ? View.GONE : View.VISIBLE);
            chevron.setRotation(expanded ? 180f : 0f);
        });
        return card;
    }

    /**
     * Small rounded cycle label. Weekly cycles get red text on a fixed light-red fill; other
     * cycles use the border color on that same color with its alpha byte replaced by 0x1A, about
     * 10% opacity.
     */
    private TextView buildSettlementTag(RuleMapper.RuleGroup groupData) {
        TextView tag = HallViewFactory.createTextView(this, groupData.cycle, 11, groupData.weekly ? Color.RED : HallViewFactory.getBorderColor(this));
        tag.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(HallViewFactory.dpToPx(this, 2));
        drawable.setColor(groupData.weekly ? 0xFFFFEEEE : (0x1A000000 | (HallViewFactory.getBorderColor(this) & 0xFFFFFF)));
        tag.setBackground(drawable);
        tag.setPadding(HallViewFactory.dpToPx(this, 6), 0, HallViewFactory.dpToPx(this, 6), 0);
        tag.setLayoutParams(new LinearLayout.LayoutParams(-2, HallViewFactory.dpToPx(this, 20)));
        return tag;
    }

    /**
     * Fetches the importable sources for the current group and opens the source picker. Editors
     * only, and never during a save.
     */
    private void loadSourceLibrary() {
        if (!canEdit() || group == null || saving) return;
        final String groupNo = group.group_no;
        // Uses rulesSeq, so a group switch or a later import step makes this response stale.
        final int seq = ++rulesSeq;
        ruleService.getBenefitRuleSourceLibrary(groupNo, new HallDataModel.Callback<HallBenefitRules.SourceLibrary>() {
            @Override public void onSuccess(HallBenefitRules.SourceLibrary library) {
                if (seq != rulesSeq || isActivityGone() || group == null || !TextUtils.equals(groupNo, group.group_no)) return;
                pickSource(library);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (seq != rulesSeq || isActivityGone() || group == null || !TextUtils.equals(groupNo, group.group_no)) return;
                reportError(error);
                // On 403 or 404 the rule set is reloaded, which also refreshes the edit permission
                // used by canEdit.
                if (error != null && (error.status == 403 || error.status == 404)) loadRules(groupNo);
            }
        });
    }

    /**
     * Public templates are listed first, then other managed groups. The current group is skipped
     * so it cannot be imported into itself.
     */
    private void pickSource(HallBenefitRules.SourceLibrary library) {
        List<HallBenefitRules.SourceSummary> sources = new ArrayList<>();
        if (library != null && library.public_templates != null) sources.addAll(library.public_templates);
        if (library != null && library.managed_groups != null) {
            for (HallBenefitRules.SourceSummary source : library.managed_groups) {
                if (!TextUtils.equals(source.group_no, group.group_no)) sources.add(source);
            }
        }
        if (sources.isEmpty()) {
            ToastHelper.getInstance().show("暂无可用的公共模板或其他受管厅规则");
            return;
        }
        String[] names = new String[sources.size()];
        for (int i = 0; i < sources.size(); i++) {
            HallBenefitRules.SourceSummary source = sources.get(i);
            // Each label is a type prefix, the trimmed name and the rule count, for example a
            // public template named A with 5 rules is shown as the public-template prefix plus
            // "A（5 条）".
            names[i] = ("public_template".equals(source.source_type) ? "公共模板 · " : "其他厅 · ")
                + trimOrEmpty(source.name) + "（" + source.rule_count + " 条）";
        }
        new AlertDialog.Builder(this)
            .setTitle("选择规则来源")
            .setItems(names, (dialog, which) -> confirmImport(sources.get(which)))
            .setNegativeButton("取消", null)
            .show();
    }

    /**
     * Fetches the chosen source's detail to show how many rules will overwrite the current set,
     * then asks for confirmation before importing.
     */
    private void confirmImport(HallBenefitRules.SourceSummary source) {
        if (group == null) return;
        final String groupNo = group.group_no;
        final int seq = ++rulesSeq;
        // The source id falls back when source_id is blank: template_no for public templates,
        // otherwise the source's group_no.
        final String sourceId = !trimOrEmpty(source.source_id).isEmpty() ? source.source_id
                : ("public_template".equals(source.source_type) ? source.template_no : source.group_no);
        ruleService.getBenefitRuleSource(groupNo, source.source_type, sourceId, source.version,
                new HallDataModel.Callback<HallBenefitRules.SourceDetail>() {
                    @Override public void onSuccess(HallBenefitRules.SourceDetail detail) {
                        if (seq != rulesSeq || isActivityGone() || group == null || !TextUtils.equals(groupNo, group.group_no)) return;
                        // A null detail or rule list is shown as 0 rules.
                        int count = detail == null || detail.rules == null ? 0 : detail.rules.size();
                        new AlertDialog.Builder(HallBenefitRulesActivity.this)
                            .setTitle("使用“" + trimOrEmpty(source.name) + "”")
                            .setMessage("将用该来源的 " + count + " 条规则覆盖当前厅全部福利规则。是否继续？")
                            .setPositiveButton("确认使用", (d, w) -> importSource(source, sourceId))
                            .setNegativeButton("取消", null)
                            .show();
                    }

                    @Override
                    public void onFailure(ServiceError error) {
                        if (seq != rulesSeq || isActivityGone() || group == null || !TextUtils.equals(groupNo, group.group_no)) return;
                        reportError(error);
                    }
                });
    }

    /**
     * Needs both the options version and the rule-set version, so it does nothing until both are
     * loaded.
     */
    private void importSource(HallBenefitRules.SourceSummary source, String sourceId) {
        if (group == null || ruleSet == null || options == null || saving) return;
        final String groupNo = group.group_no;
        // Bumping rulesSeq invalidates any source lookup still pending.
        rulesSeq++;
        saving = true;
        refreshUi();
        ruleService.applyBenefitRuleSourceDefault(groupNo, options.options_version, ruleSet.version,
                new HallBenefitRules.SourceRef(source.source_type, sourceId, source.version),
                new HallDataModel.Callback<HallBenefitRules.RuleSet>() {
                    @Override public void onSuccess(HallBenefitRules.RuleSet saved) {
                        // saving is cleared before the liveness check, so the flag resets even
                        // when the response is otherwise ignored.
                        saving = false;
                        if (isActivityGone() || group == null || !TextUtils.equals(groupNo, group.group_no)) return;
                        ruleSet = saved; refreshUi(); showRules(RuleMapper.buildGroups(saved == null ? null : saved.rules));
                    }

                    @Override
                    public void onFailure(ServiceError error) {
                        saving = false;
                        if (isActivityGone() || group == null || !TextUtils.equals(groupNo, group.group_no)) return;
                        // An unsupported-options error clears the options and reloads them. A 409
                        // or 403 instead reloads the rules so the next attempt uses a fresh
                        // version and fresh permissions.
                        boolean unsupported = error != null && "HALL_BENEFIT_RULE_OPTIONS_UNSUPPORTED".equals(error.code);
                        if (unsupported) options = null;
                        refreshUi();
                        reportError(error);
                        if (unsupported) loadOptions(groupNo);
                        else if (error != null && (error.status == 409 || error.status == 403)) loadRules(groupNo);
                    }
                });
    }

    /**
     * Rules that BenefitRuleUtils does not treat as standard can only be deleted here; standard
     * ones offer edit or delete.
     */
    private void onRuleClicked(HallBenefitRules.Rule rule) {
        if (!BenefitRuleUtils.isStandardRule(rule)) {
            new AlertDialog.Builder(this)
                .setTitle(trimOrEmpty(rule.item_name))
                .setMessage("此规则包含 Android 暂不支持的计算设置，请在 Web 端编辑。Android 可查看或删除该规则。")
                .setPositiveButton("删除规则", (d, w) -> confirmDelete(rule))
                .setNegativeButton("关闭", null)
                .show();
            return;
        }
        new AlertDialog.Builder(this)
            .setTitle(trimOrEmpty(rule.item_name))
            .setItems(new String[]{"编辑", "删除"}, (dialog, which) -> {
                if (which == 0) editRule(rule);
                else confirmDelete(rule);
            })
            .setNegativeButton("取消", null)
            .show();
    }

    /**
     * Lists a category's rules as "item · settlement value" and passes the picked one to
     * onRuleClicked.
     */
    private void pickRuleToManage(RuleMapper.RuleGroup groupData) {
        if (!canEdit() || groupData == null || groupData.rules.isEmpty()) return;
        String[] names = new String[groupData.rules.size()];
        for (int i = 0; i < groupData.rules.size(); i++) {
            HallBenefitRules.Rule rule = groupData.rules.get(i);
            names[i] = trimOrEmpty(rule.item_name) + "  ·  " + trimOrEmpty(rule.settlement_value);
        }
        new AlertDialog.Builder(this)
            .setTitle("选择要管理的规则")
            .setItems(names, (dialog, which) -> onRuleClicked(groupData.rules.get(which)))
            .setNegativeButton("取消", null)
            .show();
    }

    /**
     * Opens the add/edit form. It needs edit permission and loaded options, and it never runs
     * during a save; a non-standard rule is refused with a toast.
     */
    private void editRule(HallBenefitRules.Rule source) {
        if (!canEdit() || options == null || saving) return;
        if (source != null && !BenefitRuleUtils.isStandardRule(source)) {
            ToastHelper.getInstance().show("此规则包含 Android 暂不支持的计算设置，请在 Web 端编辑。Android 可查看或删除该规则。");
            return;
        }
        final boolean editing = source != null;
        // Works on a copy, so the loaded ruleSet stays untouched until the server accepts the
        // change.
        final HallBenefitRules.Rule rule = editing ? BenefitRuleUtils.copyRule(source) : newRule();
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = HallViewFactory.dpToPx(this, 20);
        form.setPadding(padding, HallViewFactory.dpToPx(this, 4), padding, 0);
        // Picker fields write the chosen value straight into the copy; plain text fields are read
        // only when Save is pressed.
        EditText category = createPickerField("奖励分类", BenefitRuleUtils.categoryOptions(options), rule.category, value -> rule.category = value);
        EditText settlementType = createPickerField("结算类型", options.settlement_types, rule.settlement_type, value -> rule.settlement_type = value);
        EditText settlementMethod = createPickerField("结算方式", BenefitRuleUtils.settlementOptions(options), rule.settlement_method, value -> rule.settlement_method = value);
        EditText settlementCycle = createPickerField("结算周期", options.settlement_cycles, rule.settlement_cycle, value -> rule.settlement_cycle = value);
        EditText itemName = createField("项目名称", rule.item_name);
        EditText minRequirement = createField("最低要求", rule.minimum_requirement);
        EditText settlementValue = createField("结算值", rule.settlement_value);
        EditText relatedProject = createField("关联项目（可选）", rule.related_project_name);
        EditText relatedRequirement = createField("关联要求（可选）", rule.related_requirement);
        form.addView(category); form.addView(itemName); form.addView(minRequirement); form.addView(settlementType);
        form.addView(settlementMethod); form.addView(settlementCycle); form.addView(settlementValue);
        form.addView(relatedProject); form.addView(relatedRequirement);
        // Save is given no listener here; its real listener is attached after show so a validation
        // failure can leave the dialog open.
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(editing ? "编辑福利规则" : "添加福利规则")
            .setView(form)
            .setPositiveButton("保存", null)
            .setNegativeButton("取消", null)
            .create();
        // Setting the click listener on the shown button replaces AlertDialog's automatic dismiss;
        // the dialog closes only through SaveRulesCallback.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            rule.item_name = textOf(itemName);
            rule.minimum_requirement = textOf(minRequirement);
            rule.settlement_value = textOf(settlementValue);
            rule.related_project_name = textOf(relatedProject);
            rule.related_requirement = textOf(relatedRequirement);
            // validateRule returns the first failing message, or an empty string when the rule is
            // valid.
            String error = validateRule(rule);
            if (!error.isEmpty()) { ToastHelper.getInstance().show(error); return; }
            // Builds the new full list from a fresh copy. An edit replaces the entry with the same
            // rule_no; if none matches, the list is sent unchanged. A new rule is appended.
            List<HallBenefitRules.Rule> next = currentRules();
            if (editing) {
                for (int i = 0; i < next.size(); i++) {
                    if (TextUtils.equals(next.get(i).rule_no, source.rule_no)) {
                        next.set(i, rule);
                        break;
                    }
                }
            } else next.add(rule);
            // Save is disabled only when the request was actually sent; SaveRulesCallback
            // re-enables it or closes the dialog.
            if (submitRules(next, new SaveRulesCallback(this, dialog))) v.setEnabled(false);
        }));
        dialog.show();
    }

    /**
     * Completion hook for submitRules, used by the edit form to decide whether its dialog stays
     * open.
     */
    interface RulesCallback { void onSuccess(); void onFailure(ServiceError error); }

    private void confirmDelete(HallBenefitRules.Rule target) {
        new AlertDialog.Builder(this)
            .setTitle("删除福利规则")
            .setMessage("确定删除“" + trimOrEmpty(target.item_name) + "”吗？")
            .setPositiveButton("删除", (di, w) -> {
                // Loops backwards so removing an item does not skip the next one; every rule with
                // the target's rule_no is removed.
                List<HallBenefitRules.Rule> next = currentRules();
                for (int i = next.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(next.get(i).rule_no, target.rule_no)) next.remove(i);
                }
                saveRules(next);
            })
            .setNegativeButton("取消", null)
            .show();
    }

    /**
     * Replacement without a completion hook, used by delete.
     */
    private void saveRules(List<HallBenefitRules.Rule> requested) {
        submitRules(requested, null);
    }

    /**
     * Sends the full replacement list with the loaded rule-set version. It returns false, sending
     * nothing, when no group or rule set is loaded, a save is pending, or the list exceeds a
     * positive max_rules limit.
     */
    private boolean submitRules(List<HallBenefitRules.Rule> requested, RulesCallback callback) {
        if (group == null || ruleSet == null || saving) return false;
        if (options != null && options.limits != null && options.limits.max_rules > 0
                && requested.size() > options.limits.max_rules) {
            ToastHelper.getInstance().show("规则数量已达上限");
            return false;
        }
        // Renumbers sort_order from list position, for example three rules get 1, 2 and 3, so the
        // saved order follows the list order.
        for (int i = 0; i < requested.size(); i++) requested.get(i).sort_order = i + 1;
        final String groupNo = group.group_no;
        final List<HallBenefitRules.Rule> payload = requested;
        saving = true;
        refreshUi();
        ruleService.replaceBenefitRules(groupNo, ruleSet.version, payload, new HallDataModel.Callback<HallBenefitRules.RuleSet>() {
            @Override public void onSuccess(HallBenefitRules.RuleSet saved) {
                // saving is cleared first, so a later save is possible even if this response is
                // ignored.
                saving = false;
                if (isActivityGone() || group == null || !TextUtils.equals(groupNo, group.group_no)) return;
                ruleSet = saved; refreshUi(); showRules(RuleMapper.buildGroups(saved == null ? null : saved.rules));
                if (callback != null) callback.onSuccess();
            }

            @Override public void onFailure(ServiceError error) {
                saving = false;
                if (isActivityGone() || group == null || !TextUtils.equals(groupNo, group.group_no)) return;
                refreshUi(); reportError(error);
                // A 409 or 403 reloads the rules to pick up the current version and permissions;
                // the callback then decides what happens to the edit dialog.
                if (error != null && (error.status == 409 || error.status == 403)) loadRules(groupNo);
                if (callback != null) callback.onFailure(error);
            }
        });
        return true;
    }

    /**
     * False until a rule set granting can_edit has loaded, so every edit control stays hidden or
     * inert during loading.
     */
    private boolean canEdit() { return ruleSet != null && ruleSet.permissions != null && ruleSet.permissions.can_edit; }

    /**
     * Derives all control states from group, options, ruleSet, loadingOptions, optionsError and
     * saving; call it after changing any of them.
     */
    private void refreshUi() {
        boolean showEdit = canEdit();
        wkVBinding.groupSelector.setEnabled(!saving);
        wkVBinding.groupSelector.setAlpha(saving ? 0.55f : 1f);
        wkVBinding.editActions.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        // Adding needs non-empty category and settlement-method lists, because a new rule takes
        // its defaults from them; importing only needs options to be loaded.
        boolean hasOptionData = options != null && !BenefitRuleUtils.categoryOptions(options).isEmpty()
            && !BenefitRuleUtils.settlementOptions(options).isEmpty();
        wkVBinding.addRuleButton.setEnabled(showEdit && hasOptionData && !saving);
        wkVBinding.importButton.setEnabled(showEdit && options != null && !saving);
        wkVBinding.addRuleButton.setAlpha(wkVBinding.addRuleButton.isEnabled() ? 1f : 0.45f);
        wkVBinding.importButton.setAlpha(wkVBinding.importButton.isEnabled() ? 1f : 0.45f);
        // The status bar is shown to editors only, while options load or after they fail, and it
        // is tappable only in the failed state.
        boolean showOptionsBar = showEdit && (loadingOptions || !optionsError.isEmpty());
        wkVBinding.optionsStatus.setVisibility(showOptionsBar ? View.VISIBLE : View.GONE);
        wkVBinding.optionsStatus.setEnabled(!loadingOptions && !saving && !optionsError.isEmpty());
        wkVBinding.optionsStatus.setText(loadingOptions ? getString(ResIdConstants.optionsLoading)
            : getString(ResIdConstants.optionsLoadErrorFormat, optionsError));
        wkVBinding.optionsStatus.setTextColor(ContextCompat.getColor(this, loadingOptions ? ColorRes.loading : ColorRes.error));
    }

    /**
     * Read-only field that shows the label for the current value and opens a list picker when
     * tapped; focus is off so no keyboard appears.
     */
    private EditText createPickerField(String label, List<HallBenefitRules.Option> options,
                                        String value, OptionPicker picker) {
        EditText field = createField(label, resolveLabel(options, value));
        field.setFocusable(false);
        field.setClickable(true);
        field.setOnClickListener(v -> showOptionPicker(options, label, picker, field, v));
        return field;
    }

    /**
     * A null option list gives an empty picker. Choosing an item stores its value through the
     * picker and shows its label in the field.
     */
    private void showOptionPicker(List<HallBenefitRules.Option> options, String title,
                                  OptionPicker picker, EditText target, View origin) {
        List<HallBenefitRules.Option> safe = options == null ? new ArrayList<>() : options;
        String[] labels = new String[safe.size()];
        for (int i = 0; i < safe.size(); i++) labels[i] = trimOrEmpty(safe.get(i).label);
        new AlertDialog.Builder(this)
            .setTitle(title)
            .setItems(labels, (dialog, which) -> {
                HallBenefitRules.Option option = safe.get(which);
                picker.accept(option.value);
                target.setText(option.label);
            })
            .show();
    }

    /**
     * Receives the chosen option value, which the edit form writes into its rule copy.
     */
    private interface OptionPicker { void accept(String value); }

    /**
     * Single-line text field prefilled with the trimmed value; null shows as empty.
     */
    private EditText createField(String hint, String value) {
        EditText field = new EditText(this);
        field.setHint(hint); field.setText(trimOrEmpty(value)); field.setTextSize(14);
        field.setSingleLine(true); field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setPadding(0, HallViewFactory.dpToPx(this, 8), 0, HallViewFactory.dpToPx(this, 8));
        return field;
    }

    /**
     * Maps a stored value to its display label; when no option matches, the raw trimmed value is
     * shown.
     */
    private String resolveLabel(List<HallBenefitRules.Option> options, String value) {
        if (options != null) {
            for (HallBenefitRules.Option option : options) {
                if (TextUtils.equals(option.value, value)) return trimOrEmpty(option.label);
            }
        }
        return trimOrEmpty(value);
    }

    /**
     * Creates a rule whose fields default to the first value of each option list, or to a built-in
     * value when that list is null or empty.
     */
    private HallBenefitRules.Rule newRule() {
        HallBenefitRules.Rule rule = new HallBenefitRules.Rule();
        // The local rule_no is "android_rule_" followed by the current milliseconds in base 36.
        rule.rule_no = "android_rule_" + Long.toString(System.currentTimeMillis(), 36);
        rule.category = firstOptionValue(BenefitRuleUtils.categoryOptions(options), "normal_mic");
        rule.settlement_type = firstOptionValue(options.settlement_types, "single");
        rule.settlement_method = firstOptionValue(BenefitRuleUtils.settlementOptions(options), "fixed_amount");
        rule.settlement_cycle = firstOptionValue(options.settlement_cycles, "daily");
        return rule;
    }

    private String firstOptionValue(List<HallBenefitRules.Option> options, String fallback) {
        return options == null || options.isEmpty() ? fallback : trimOrEmpty(options.get(0).value);
    }

    /**
     * Copy of the loaded rules that callers can change without touching ruleSet; a null ruleSet is
     * passed to copyRules as null.
     */
    private List<HallBenefitRules.Rule> currentRules() {
        return BenefitRuleUtils.copyRules(ruleSet == null ? null : ruleSet.rules);
    }

    /**
     * Checks run in order and the first failure wins. Length limits apply only when they are
     * positive. The related project and related requirement must both be filled or both be empty.
     */
    private String validateRule(HallBenefitRules.Rule rule) {
        HallBenefitRules.Limits limits = options == null ? null : options.limits;
        if (trimOrEmpty(rule.item_name).isEmpty()) return "请填写项目名称";
        if (limits != null && limits.max_item_name > 0 && rule.item_name.length() > limits.max_item_name) return "项目名称过长";
        if (trimOrEmpty(rule.minimum_requirement).isEmpty()) return "请填写最低要求";
        if (limits != null && limits.max_requirement > 0 && rule.minimum_requirement.length() > limits.max_requirement) return "最低要求过长";
        if (trimOrEmpty(rule.related_project_name).isEmpty() != trimOrEmpty(rule.related_requirement).isEmpty()) return "关联项目与关联要求需要同时填写";
        if (limits != null && limits.max_related_project > 0
                && codePointLength(rule.related_project_name) > limits.max_related_project) {
            return "关联项目名称过长";
        }
        if (limits != null && limits.max_related_requirement > 0
                && codePointLength(rule.related_requirement) > limits.max_related_requirement) {
            return "关联要求过长";
        }
        String value = trimOrEmpty(rule.settlement_value);
        if (value.isEmpty()) return "请填写结算值";
        if (limits != null && limits.max_settlement_value > 0 && value.length() > limits.max_settlement_value) return "结算值过长";
        // A fixed amount is either a positive number with up to 8 integer digits, no leading zero,
        // up to 4 decimals and an optional trailing r, or a chain of *n and /n steps. For example,
        // "12.5" and "*2/3" pass, while "0.5" and "12.34567" fail.
        if ("fixed_amount".equals(rule.settlement_method)
                && !value.matches("^(?:[1-9][0-9]{0,7}(?:\\.[0-9]{1,4})?r?|"
                + "[*/][1-9][0-9]{0,7}(?:\\.[0-9]{1,4})?(?:[*/][1-9][0-9]{0,7}(?:\\.[0-9]{1,4})?)*)$")) {
            return "固定金额格式不正确";
        }
        // A percentage allows up to 3 integer digits, 2 decimals and an optional %. It must then
        // lie in (0, 100], so "150" passes the pattern but fails the range.
        if ("percentage".equals(rule.settlement_method)) {
            if (!value.matches("^\\d{1,3}(?:\\.\\d{1,2})?%?$")) return "百分比格式不正确";
            try {
                double percent = Double.parseDouble(value.replace("%", ""));
                if (percent <= 0D || percent > 100D) return "百分比必须大于 0 且不超过 100";
            } catch (NumberFormatException e) {
                return "百分比格式不正确";
            }
        }
        // A formula may use only digits, X, h, the operators + - * /, brackets, dots and spaces.
        // It must contain at least one digit, X or h, must not contain "//", and its brackets must
        // balance.
        if ("formula".equals(rule.settlement_method)) {
            if (!value.matches("[0-9Xh+\\-*/().\\[\\] ]+") || !value.matches(".*[0-9Xh].*")
                    || value.contains("//") || !isBalanced(value)) return "公式格式不正确";
        }
        return "";
    }

    /**
     * Returns the field text trimmed, or empty when the text is null.
     */
    private String textOf(EditText field) {
        return trimOrEmpty(field.getText() == null ? "" : field.getText().toString());
    }

    private String trimOrEmpty(String value) { return value == null ? "" : value.trim(); }

    /**
     * Counts code points, so a character stored as a surrogate pair counts once toward the limits.
     */
    private int codePointLength(String value) {
        String trimmed = trimOrEmpty(value);
        return trimmed.codePointCount(0, trimmed.length());
    }

    /**
     * Matches brackets with a stack kept in a StringBuilder. "(X+[1])" passes; "(]" fails on the
     * mismatch and "((" fails because openers are left over.
     */
    private boolean isBalanced(String text) {
        StringBuilder stack = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(' || c == '[') stack.append(c);
            else if (c == ')' || c == ']') {
                if (stack.length() == 0) return false;
                char open = stack.charAt(stack.length() - 1);
                if ((c == ')' && open != '(') || (c == ']' && open != '[')) return false;
                stack.deleteCharAt(stack.length() - 1);
            }
        }
        return stack.length() == 0;
    }

    /**
     * Shows an error state with retry; the message falls back to a generic load-failure text when
     * the error gives none.
     */
    private void showLoadFailure(ServiceError error, Runnable retry) {
        showStateView(HallFormatUtils.resolveErrorMessage(error, "福利规则加载失败"), false, retry);
    }

    /**
     * Shared loading, empty and error panel. The top inset is smaller when the edit actions bar is
     * visible, and the retry action is shown only when a retry is given.
     */
    private void showStateView(CharSequence message, boolean empty, Runnable retry) {
        WKEmptyStateView view = wkVBinding.emptyState;
        view.setKind(WKEmptyStateView.Kind.BENEFITS);
        float topDp = wkVBinding.editActions.getVisibility() == View.VISIBLE ? 97.0F : 149.0F;
        view.setContentTopInsetDp(topDp);
        view.setIllustrationVisible(empty);
        if (message != null) view.setText(message);
        view.setAction(retry == null ? null : getString(ResIdConstants.retry),
            retry == null ? null : () -> retry.run());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the server message as a toast; a null error or empty message shows nothing.
     */
    private void reportError(ServiceError error) {
        if (error == null || error.message == null || error.message.isEmpty()) return;
        ToastHelper.getInstance().show(error.message);
    }

    private boolean isActivityGone() { return isFinishing() || isDestroyed(); }

    /**
     * Bumping all three counters makes every callback still pending compare unequal and do
     * nothing.
     */
    @Override protected void onDestroy() {
        groupsSeq++; optionsSeq++; rulesSeq++;
        super.onDestroy();
    }
}
