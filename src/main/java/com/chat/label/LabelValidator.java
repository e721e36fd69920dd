/*
 * Stateless checks on whether label text is acceptable, given a count and a set of permission
 * flags.
 */
package com.chat.label;

import kotlin.text.Regex;

public final class LabelValidator {
    public static final LabelValidator INSTANCE = new LabelValidator();
    private static final Regex whitespaceRegex = new Regex("\\s");

    private LabelValidator() {
    }

    /**
     * Text that is empty after removing every whitespace match fails. A count of 0 or below passes
     * only if checkRequired and allowed are both true, so (count 0, true, true, false, false)
     * gives true.
     */
    public static final boolean isValidLabel(String text, int count, boolean checkRequired, boolean allowed, boolean blocked, boolean excluded) {
        return (text == null || text.length() == 0 || whitespaceRegex.replace(text, "").length() == 0 || (count <= 0 && (!checkRequired || !allowed)) || !isPassable(checkRequired, allowed, blocked, excluded)) ? false : true;
    }

    public static final boolean isPassable(boolean checkRequired, boolean allowed, boolean blocked, boolean excluded) {
        return !checkRequired || (allowed && !blocked && !excluded);
    }
}
