package com.chat.uikit.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chat.base.entity.UserInfoEntity;

/**
 * A row of the user search: a found user (itemType 0) with whether the add-friend button shows
 * and the request's status (0 none sent), or the not-found row (itemType 1, no data).
 */
public class SearchUserEntity implements MultiItemEntity {
    public UserInfoEntity data;
    public boolean showApply;
    public int status;
    private final int itemType;

    public SearchUserEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
