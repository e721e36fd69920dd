/*
 * Builds bottom-sheet pickers that let a user choose one option, or several up to a limit, from a
 * list that can be narrowed by typing. Each picker keeps its state in local lists and arrays
 * captured by lambdas. The filtered list and the current selection are shared by the search
 * watcher, the row click handlers and the confirm button, and every change clears and rebuilds all
 * rows. The dialog reference goes into a one-slot array only after the sheet is shown, and confirm
 * closes the sheet before passing the result to the listener.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chat.base.ui.components.AvatarView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import hallres.ColorRes;
import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;

import translation.PinyinTranslator;

/**
 * 底部表单选择器
 */
abstract class SheetPickers {

    /**
     * Assembles the multi-choice content without a dialog, so the caller decides how it is shown.
     * onTitleClick serves as the close action for the title, cancel and confirm, and limit caps
     * how many values can be picked.
     */
    static LinearLayout buildPickerLayout(Context context,
                                          String title,
                                          String hint,
                                          List<GroupOption> options,
                                          List<String> initial,
                                          int limit,
                                          Runnable onTitleClick,
                                          MultiChoiceListener listener) {
        LinearLayout root = PopupHelper.createContentLayout(context);
        PopupHelper.addTitle(root, title, ignored -> onTitleClick.run());

        // displayedOptions is the filtered list that render draws, while options stays the full
        // list used as the filter source.
        List<GroupOption> displayedOptions = new ArrayList<>(options);
        List<String> selected = new ArrayList<>();
        // Initial values are cleaned: empty and repeated ones are dropped and the rest are capped
        // at limit. Initial [a, a, empty, b, c] with limit 2 gives [a, b], and a limit of zero or
        // less selects nothing.
        if (initial != null) {
            for (String value : initial) {
                if (!TextUtils.isEmpty(value) && !selected.contains(value) && selected.size() < limit) {
                    selected.add(value);
                }
            }
        }
        LinearLayout optionContainer = new LinearLayout(context);
        optionContainer.setOrientation(LinearLayout.VERTICAL);
        // render always reads the current contents of displayedOptions and selected, so the
        // watcher and the row clicks only change those lists and call it again.
        Runnable render = () -> renderSections(optionContainer, displayedOptions, selected, limit);

        EditText input = PopupHelper.addInputField(root, hint);
        // The cast treats the input's parent as the field row. Both are switched to wrap content
        // so their height follows the content, with the row never shorter than 40 dp.
        View inputRow = (View) input.getParent();
        inputRow.setMinimumHeight(HallViewFactory.dpToPx(context, 40));
        inputRow.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        input.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering replaces the shown options but leaves selected untouched, so picks
                // hidden by the current keyword stay selected and are still returned on confirm.
                displayedOptions.clear();
                displayedOptions.addAll(filterOptions(options, s == null ? "" : s.toString()));
                render.run();
            }
        });
        TextView tipView = HallViewFactory.createTextView(
                context,
                context.getString(ResIdConstants.selectionLimitTip, limit),
                14, ContextCompat.getColor(context, ColorRes.tipText));
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.setMargins(0, HallViewFactory.dpToPx(context, 16), 0, 0);
        root.addView(tipView, tipParams);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(optionContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The list is one to six 62 dp rows high: 0 options gives 62 dp, 3 gives 186 dp and 10
        // gives 372 dp, and any extra content scrolls. Section headers add height, so even short
        // lists can scroll.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                HallViewFactory.dpToPx(context, Math.min(6, Math.max(1, options.size())) * 62));
        listParams.setMargins(0, HallViewFactory.dpToPx(context, 16), 0, 0);
        root.addView(scrollView, listParams);

        PopupHelper.addWeightedDualButtons(root,
                context.getString(ResIdConstants.cancel),
                v -> onTitleClick.run(),
                context.getString(ResIdConstants.confirm),
                v -> {
                    // The sheet closes first, then the listener gets a copy of selected that is
                    // separate from the list the picker keeps changing.
                    onTitleClick.run();
                    listener.onOptionsChosen(new ArrayList<>(selected));
                },
                171, 171);
        // This code takes the last child of root as the button row just added, with cancel at
        // index 0 and confirm at index 1. If that layout changes, the casts and restyling hit the
        // wrong views.
        LinearLayout buttonRow = (LinearLayout) root.getChildAt(root.getChildCount() - 1);
        buttonRow.getChildAt(0).setBackgroundResource(DrawableIds.cancelButtonBackground);
        buttonRow.getChildAt(1).setBackgroundResource(DrawableIds.confirmButtonBackground);
        ((TextView) buttonRow.getChildAt(1)).setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        // The first render runs here so the rows exist before the layout is returned.
        render.run();
        return root;
    }

    /**
     * Clears the container, then for each section produced by SectionIndexer adds a header plus
     * one row per option, marking rows whose value is in selected.
     */
    private static void renderSections(LinearLayout container,
                                       List<GroupOption> options,
                                       List<String> selected,
                                       int limit) {
        Context context = container.getContext();
        container.removeAllViews();
        List<SectionIndexer.Section> sections = SectionIndexer.groupIntoSections(options, new SectionOrder());
        for (SectionIndexer.Section section : sections) {
            TextView header = HallViewFactory.createTextView(
                    context, context.getString(ResIdConstants.sectionHeaderFormat, section.letter, section.items.size()), 13,
                    ContextCompat.getColor(context, ColorRes.sectionHeaderText));
            // Headers and rows are tagged with the section letter or the option value so they can
            // be found by tag later.
            header.setTag("hall_host_section:" + section.letter);
            header.setIncludeFontPadding(false);
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setMinHeight(HallViewFactory.dpToPx(context, 31));
            container.addView(header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            for (GroupOption option : section.items) {
                // isSelected is fixed when the row is built. It stays correct because every click
                // rebuilds all rows from the updated list.
                boolean isSelected = selected.contains(option.value);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag("hall_host_option:" + option.value);
                row.setMinimumHeight(HallViewFactory.dpToPx(context, 62));

                ImageView checkIcon = new AppCompatImageView(context);
                checkIcon.setImageResource(isSelected ? DrawableIds.checkedIcon : DrawableIds.uncheckedIcon);
                row.addView(checkIcon, new LinearLayout.LayoutParams(
                        HallViewFactory.dpToPx(context, 18),
                        HallViewFactory.dpToPx(context, 18)));

                if (!TextUtils.isEmpty(option.imageUrl)) {
                    AvatarView avatarView = new AvatarView(context);
                    avatarView.setSizeAndRadius(42f, 21f);
                    avatarView.showAvatar(option.imageUrl, (byte) 1);
                    LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                            HallViewFactory.dpToPx(context, 42), HallViewFactory.dpToPx(context, 42));
                    avatarParams.setMargins(HallViewFactory.dpToPx(context, 10), 0, 0, 0);
                    row.addView(avatarView, avatarParams);
                }

                TextView label = HallViewFactory.createTextView(
                        context, option.label, 14,
                        ContextCompat.getColor(context, ColorRes.optionText));
                label.setSingleLine(true);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                labelParams.setMargins(HallViewFactory.dpToPx(context, 10), 0, 0, 0);
                row.addView(label, labelParams);
                // Once selected holds limit values, the other rows are dimmed to 40 percent. With
                // limit 3 and three picks, only the three picked rows stay fully opaque.
                row.setAlpha(isSelected || selected.size() < limit ? 1f : 0.4f);
                row.setOnClickListener(v -> {
                    if (isSelected) {
                        selected.remove(option.value);
                    } else {
                        // When the limit is reached, a tap on an unselected row does nothing and
                        // skips the rebuild.
                        if (selected.size() >= limit) {
                            return;
                        }
                        selected.add(option.value);
                    }
                    // The rebuild reuses the same options list, which is the caller's
                    // displayedOptions, so the current filter is kept.
                    renderSections(container, options, selected, limit);
                });
                container.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Single-choice version of the row builder. It has no sections or limit, every row has a fixed
     * 62 dp height, and the icon marks the row whose value equals selected[0].
     */
    private static void renderOptions(LinearLayout container,
                                      List<GroupOption> options,
                                      String[] selected,
                                      BottomSheetDialog[] dialogHolder) {
        Context context = container.getContext();
        container.removeAllViews();
        for (GroupOption option : options) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            ImageView icon = new ImageView(context);
            icon.setImageResource(TextUtils.equals(selected[0], option.value) ? DrawableIds.selectedIcon : DrawableIds.unselectedIcon);
            row.addView(icon, new LinearLayout.LayoutParams(
                    HallViewFactory.dpToPx(context, 18),
                    HallViewFactory.dpToPx(context, 18)));
            if (!TextUtils.isEmpty(option.imageUrl)) {
                AvatarView avatarView = new AvatarView(context);
                avatarView.setSizeAndRadius(42f, 21f);
                avatarView.showAvatar(option.imageUrl, (byte) 1);
                LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                        HallViewFactory.dpToPx(context, 42), HallViewFactory.dpToPx(context, 42));
                avatarParams.setMargins(HallViewFactory.dpToPx(context, 10), 0, 0, 0);
                row.addView(avatarView, avatarParams);
            }
            TextView label = HallViewFactory.createTextView(
                    context, option.label, 14,
                    ContextCompat.getColor(context, ColorRes.optionText));
            label.setSingleLine(true);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            labelParams.setMargins(HallViewFactory.dpToPx(context, 10), 0, 0, 0);
            row.addView(label, labelParams);
            row.setOnClickListener(v -> {
                // The one-slot array lets this lambda replace the current choice that confirm
                // reads later. A tap selects a row without closing the sheet.
                selected[0] = option.value;
                renderOptions(container, options, selected, dialogHolder);
            });
            container.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    HallViewFactory.dpToPx(context, 62)));
        }
    }

    /**
     * Builds and shows a single-choice sheet and returns the shown dialog. The title, cancel and
     * confirm all close it through dialogHolder.
     */
    static BottomSheetDialog createSingleChoiceSheet(Context context,
                                       String title,
                                       String hint,
                                       List<GroupOption> options,
                                       String initial,
                                       SingleChoiceListener listener) {
        LinearLayout root = PopupHelper.createContentLayout(context);
        // dialogHolder stays empty until showBottomSheet returns below, so any close action fired
        // before then does nothing.
        final BottomSheetDialog[] dialogHolder = new BottomSheetDialog[1];
        PopupHelper.addTitle(root, title, v -> dismissSheet(dialogHolder));
        List<GroupOption> displayedOptions = new ArrayList<>(options);
        // A null initial becomes the empty string, which matches no row unless an option has an
        // empty value. That is what confirm reports when nothing was tapped.
        String[] selected = new String[]{initial == null ? "" : initial};
        LinearLayout optionContainer = new LinearLayout(context);
        optionContainer.setOrientation(LinearLayout.VERTICAL);
        Runnable render = () -> renderOptions(optionContainer, displayedOptions, selected, dialogHolder);

        // The search field only appears for longer lists
        if (options.size() > 6) {
            EditText input = PopupHelper.addInputField(root, hint);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    displayedOptions.clear();
                    displayedOptions.addAll(filterOptions(options, s == null ? "" : s.toString()));
                    render.run();
                }
            });
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(optionContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Uses the same height rule as the multi-choice list, counted from the full option list
        // rather than the filtered one.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                HallViewFactory.dpToPx(context, Math.min(6, Math.max(1, options.size())) * 62));
        listParams.setMargins(0, HallViewFactory.dpToPx(context, 16), 0, 0);
        root.addView(scrollView, listParams);

        PopupHelper.addDualButtons(root,
                context.getString(ResIdConstants.cancel),
                v -> {
                    dismissSheet(dialogHolder);
                },
                context.getString(ResIdConstants.confirm),
                v -> {
                    dismissSheet(dialogHolder);
                    listener.onOptionChosen(selected[0]);
                });

        // The rows are drawn before the sheet is shown, and the dialog is stored only once it
        // exists, so the close lambdas can reach it.
        render.run();
        BottomSheetDialog dialog = PopupHelper.showBottomSheet(context, root);
        dialogHolder[0] = dialog;
        return dialog;
    }

    /**
     * Wraps buildPickerLayout in a shown bottom sheet, with dismissal as its close action.
     * dialogHolder is filled after showing, the same way as in the single-choice sheet.
     */
    static BottomSheetDialog createMultiChoiceSheet(Context context,
                                      String title,
                                      String hint,
                                      List<GroupOption> options,
                                      List<String> initial,
                                      int limit,
                                      MultiChoiceListener listener) {
        final BottomSheetDialog[] dialogHolder = new BottomSheetDialog[1];
        LinearLayout root = buildPickerLayout(
                context,
                title,
                hint,
                options,
                initial,
                limit,
                () -> dismissSheet(dialogHolder),
                listener);
        BottomSheetDialog dialog = PopupHelper.showBottomSheet(context, root);
        dialogHolder[0] = dialog;
        return dialog;
    }

    /**
     * Passes the text to the shared PinyinTranslator instance and returns its result unchanged.
     */
    public static String translate(String content) {
        return PinyinTranslator.instance().translate(content);
    }

    /**
     * The null check covers close actions that run before the dialog has been stored.
     */
    private static void dismissSheet(BottomSheetDialog[] dialogHolder) {
        AppCompatDialog dialog = dialogHolder[0];
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns a new list in every case, so callers can clear and refill their own list from it.
     * keyword must not be null, which both watchers ensure by passing an empty string instead.
     */
    static List<GroupOption> filterOptions(List<GroupOption> options, String keyword) {
        String trimmed = keyword.trim();
        if (trimmed.isEmpty()) {
            return new ArrayList<>(options);
        }
        List<GroupOption> matches = new ArrayList<>();
        for (GroupOption option : options) {
            // Matching is a case-sensitive substring test on the trimmed keyword, and options
            // without a label never match. Keyword " ab " matches the label "cab" but not "AB".
            if (option.label != null && option.label.contains(trimmed)) {
                matches.add(option);
            }
        }
        return matches;
    }

    interface MultiChoiceListener {
        /**
         * keys is a fresh copy of the selection, with cleaned initial values first and tapped
         * values after them in tap order.
         */
        void onOptionsChosen(List<String> keys);
    }

    interface SingleChoiceListener {
        /**
         * key is the chosen value, or the initial value or empty string when no row was tapped.
         */
        void onOptionChosen(String key);
    }

    /**
     * value is what gets selected and returned, label is shown and searched, and imageUrl adds an
     * avatar when it is not empty.
     */
    static final class GroupOption {
        final String value;
        final String label;
        final String imageUrl;

        /**
         * Values are stored as given. Selection compares value with equals, so two options that
         * share a value are checked and unchecked together.
         */
        GroupOption(String value, String label, String imageUrl) {
            this.value = value;
            this.label = label;
            this.imageUrl = imageUrl;
        }
    }
}
