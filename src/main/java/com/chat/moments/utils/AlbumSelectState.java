package com.chat.moments.utils;

/**
 * Paging state of a user's album: pages start at 1; a page shorter than PAGE_SIZE is the last.
 */
public class AlbumSelectState {
    public static final int PAGE_SIZE = 20;

    private int loadedPage = 0;
    private boolean loading;
    private boolean failed;
    private boolean end;

    /**
     * Marks a load as started and returns the page to ask for, or 0 while a load runs or after
     * the last page.
     */
    public int nextPage() {
        if (loading || end) {
            return 0;
        }
        loading = true;
        failed = false;
        return loadedPage + 1;
    }

    public void onLoadSuccess(int count) {
        loading = false;
        failed = false;
        loadedPage++;
        end = count < PAGE_SIZE;
    }

    public void onLoadFailed() {
        loading = false;
        failed = true;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isEnd() {
        return end;
    }

    public boolean isLoading() {
        return loading;
    }
}
