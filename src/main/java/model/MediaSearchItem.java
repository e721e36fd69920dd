package model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chat.base.entity.GlobalMessage;

/**
 * A cell of the chat history search's media grid (itemType 0: an image or video of message) or
 * its date header (itemType 1).
 */
public class MediaSearchItem implements MultiItemEntity {
    public String date;
    public GlobalMessage message;
    public String url;
    public boolean isVideo;
    /** Video length in seconds. */
    public long duration;
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
