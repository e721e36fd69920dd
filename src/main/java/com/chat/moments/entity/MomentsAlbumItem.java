package com.chat.moments.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture of a user's album: an image of a moment, or the cover of its video.
 */
public class MomentsAlbumItem {
    public final String momentNo;
    public final String url;
    public final boolean video;

    public MomentsAlbumItem(String momentNo, String url, boolean video) {
        this.momentNo = momentNo;
        this.url = url;
        this.video = video;
    }

    /** The album items of one month; month is 1 to 12. */
    public static class Month {
        public final int year;
        public final int month;
        public final List<MomentsAlbumItem> items = new ArrayList<>();
        public boolean showYear;

        public Month(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }
}
