/*
 * Computes the geometry of a side panel from the screen size and insets, and holds the results as
 * final floats. compute enters a compact mode when the height left after insets is under 600,
 * which drops the leading padding and shrinks the trailing padding. It then scales the body to the
 * width and places an anchor where the body ends. A scale is chosen so the panel fits between
 * topInset + 90 and that anchor, and the side width and offsets are clamped against it.
 * hasVisibleText is a separate string check.
 */
package com.chat.hall.ui;

final class PanelLayout {
    final float sideWidth;
    final float panelHeight;
    final float bottomEdge;
    final float rightEdge;
    final float contentHeight;
    final float contentBottom;
    final float topOffset;
    final float scale;
    final float trailingEdge;
    final float gap;
    final float offsetX;

    private PanelLayout(float sideWidth, float panelHeight, float contentHeight, float topOffset,
            float scale, float trailingEdge, float gap, float offsetX) {
        this.sideWidth = sideWidth;
        this.panelHeight = panelHeight;
        // The derived edges are fixed offsets: bottomEdge is panelHeight + 20 and rightEdge is
        // sideWidth + 97. rightEdge must be assigned before contentBottom, which adds to it.
        this.bottomEdge = panelHeight + 62.0f - 42.0f;
        this.rightEdge = sideWidth + 115.0f - 18.0f;
        this.contentHeight = contentHeight;
        this.contentBottom = this.rightEdge + contentHeight;
        this.topOffset = topOffset;
        this.scale = scale;
        this.trailingEdge = trailingEdge;
        this.gap = gap;
        this.offsetX = offsetX;
    }

    static PanelLayout compute(float width, float height, float topInset, float decorWidth,
            float preferredSideWidth, float decorHeightPx, float baseHeaderHeight, boolean groupFunctions) {
        float available = height - topInset - decorWidth;
        int compact;
        if (available < 600.0f) {
            compact = 1;
        } else {
            compact = 0;
        }
        // widthScale stays within [0.1, 1]; any width of 314 or more gives 1, and a width of 169
        // gives 145 / 290 = 0.5.
        float widthScale = Math.min(1.0f, Math.max(0.1f, (width - 24.0f) / 290.0f));
        // The gap is 20% of the height below 600 and 30% otherwise, capped at 209: a height of 500
        // gives 100, and a height of 800 gives 209 instead of 240.
        float gap = Math.min(209.0f, (height < 600.0f ? 0.2f : 0.3f) * height);
        float trailingPadding;
        if (compact != 0) {
            trailingPadding = 8.0f;
        } else {
            trailingPadding = 66.0f;
        }
        float leadingPadding;
        if (compact != 0) {
            leadingPadding = 0.0f;
        } else {
            leadingPadding = 160.0f;
        }
        float maxOffsetX = compact != 0 ? topInset + 50.0f : Math.max(topInset + 50.0f, height / 2.0f - 250.0f);
        float scaledBody = 248.0f * widthScale;
        // The anchor sits after the leading padding, half the leftover space and the scaled body.
        // It is capped so the gap and trailing padding still fit above height - decorWidth.
        float anchor = Math.min(topInset + leadingPadding
                        + Math.max(0.0f, (available - leadingPadding - scaledBody - trailingPadding - gap) / 2.0f)
                        + scaledBody,
                height - decorWidth - gap - trailingPadding);
        float adjustedHeight = Math.max(42.0f, baseHeaderHeight);
        // Headers shorter than 42 are raised to 42, so only the extra height is added: a header of
        // 50 with grouped functions gives 145 + 8 = 153.
        float contentHeight = (groupFunctions ? 145 : 74) + adjustedHeight - 42.0f;
        float fullHeight = 115.0f + contentHeight;
        float room = anchor - (topInset + 90.0f);
        // The scale never exceeds widthScale and never drops below 0.01, so the later division
        // room / scale cannot divide by zero.
        float scale = Math.min(widthScale, Math.max(0.01f, room / fullHeight));
        // The side width is at least 18 and at most the smallest of the preferred width, 6 ×
        // decorHeightPx, and the width that still fits the room at this scale.
        float sideWidth = Math.max(18.0f,
                Math.min(Math.max(18.0f, preferredSideWidth),
                        Math.min(Math.max(18.0f, 6.0f * decorHeightPx), room / scale - fullHeight + 18.0f)));
        // topOffset places the scaled panel so that its bottom lands on the anchor.
        float topOffset = anchor - (fullHeight + sideWidth - 18.0f) * scale;
        // maxOffsetX is never below topInset + 50 in either mode, so offsetX always ends up within
        // [topInset + 50, maxOffsetX].
        float offsetX = Math.min(maxOffsetX, Math.max(topInset + 50.0f, topOffset - 40.0f));
        return new PanelLayout(sideWidth, adjustedHeight, contentHeight, topOffset, scale, anchor + trailingPadding,
                gap, offsetX);
    }

    // True if the string has any character other than whitespace, space separators or a BOM.
    static boolean hasVisibleText(String str) {
        if (str == null) {
            return false;
        }
        int i = 0;
        while (true) {
            int length = str.length();
            if (i >= length) {
                return false;
            }
            int codePointAt = str.codePointAt(i);
            if (!Character.isWhitespace(codePointAt) && !Character.isSpaceChar(codePointAt) && codePointAt != 65279) {
                return true;
            }
            // Stepping by charCount skips a surrogate pair as one code point instead of reading
            // its halves separately.
            i += Character.charCount(codePointAt);
        }
    }
}
