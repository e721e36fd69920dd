package com.chat.hall.ui;

/**
 * Steps of the in-chat feature guide: the hall bar, then report, task, leave and mention. Each
 * account sees the guide once; the seen flag is stored under {@link #accountScopedKey}.
 */
final class PromptCycle {
    private static final String[] STEPS = {"default", "report", "task", "leave", "mention"};
    private int index;
    private boolean exhausted;

    static String accountScopedKey(String uid) {
        return "guide_seen:" + uid;
    }

    /**
     * Shows when the host is ready and nothing covers the chat; an account that has seen the guide
     * gets it again only when forced.
     */
    static boolean shouldShow(boolean ready, boolean seenBefore, boolean forced, boolean overlaid) {
        if (!ready || overlaid) return false;
        return forced || !seenBefore;
    }

    String currentType() {
        return STEPS[Math.min(index, STEPS.length - 1)];
    }

    /** Moves to the next step; false when there is none left (the cycle is then exhausted). */
    boolean advance() {
        if (exhausted || index >= STEPS.length - 1) {
            exhausted = true;
            return false;
        }
        index++;
        return true;
    }

    boolean isExhausted() {
        return exhausted;
    }

    void markExhausted() {
        exhausted = true;
    }
}
