/*
 * A vertical empty-state block built in code. It stacks an icon at 40 % opacity, grey centred text
 * and an action link that starts hidden. setKind swaps the icon and remembers the kind for
 * getKind. setAction shows the link only when it gets both text and a runnable. Sizes go through
 * the dp helper, so they scale with screen density.
 */
package com.chat.base.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The empty state of a list: an illustration, a line of text and an optional action. */
public class WKEmptyStateView extends LinearLayout {
    /**
     * Several kinds share one icon; see setKind.
     */
    public enum Kind {SEARCH, MEDIA, FILES, EFFECTS, FAVORITES, BENEFITS, DATA}

    private final ImageView illustration;
    private final TextView textView;
    private final TextView actionView;
    private Kind kind = Kind.SEARCH;

    public WKEmptyStateView(Context context) {
        this(context, null);
    }

    public WKEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        illustration = new ImageView(context);
        illustration.setImageResource(android.R.drawable.ic_menu_search);
        illustration.setAlpha(0.4f);
        addView(illustration, new LayoutParams(dp(72), dp(72)));
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        addView(textView, textParams);
        actionView = new TextView(context);
        actionView.setTextColor(0xFF1E6FFF);
        actionView.setPadding(dp(16), dp(8), dp(16), dp(8));
        // The action stays hidden until setAction gets both a text and an action.
        actionView.setVisibility(GONE);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to whole pixels with rounding: 12 dp at density 2.75 gives 33 px.
     */
    private int dp(float v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public void setKind(Kind kind) {
        this.kind = kind;
        // SEARCH, MEDIA and FAVORITES get their own platform icons. FILES, EFFECTS, BENEFITS and
        // DATA all fall through to the info icon.
        illustration.setImageResource(kind == Kind.SEARCH ? android.R.drawable.ic_menu_search
                : kind == Kind.MEDIA ? android.R.drawable.ic_menu_gallery
                : kind == Kind.FAVORITES ? android.R.drawable.btn_star_big_off
                : android.R.drawable.ic_menu_info_details);
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * Only the top padding changes, and it is given in dp; the other three sides keep their
     * values.
     */
    public void setContentTopInsetDp(float dp) {
        setPadding(getPaddingLeft(), dp(dp), getPaddingRight(), getPaddingBottom());
    }

    public void setIllustrationVisible(boolean visible) {
        // GONE removes the icon's space, so the text moves up.
        illustration.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** An action button under the text; no text or no action hides it. */
    public void setAction(String text, Runnable action) {
        // The listener is cleared as well, so an earlier action cannot fire once the link is
        // hidden.
        if (TextUtils.isEmpty(text) || action == null) {
            actionView.setVisibility(GONE);
            actionView.setOnClickListener(null);
            return;
        }
        actionView.setText(text);
        actionView.setVisibility(VISIBLE);
        // Each call replaces the previous listener, so only the latest action runs.
        actionView.setOnClickListener((View v) -> action.run());
    }
}
