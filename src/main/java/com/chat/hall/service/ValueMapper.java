package com.chat.hall.service;

import java.util.function.Function;

/**
 * Raw Function that ignores its argument and always maps null.
 */
public final class ValueMapper implements Function {
    @Override
    public Object apply(Object value) {
        // The mapped input type is never instantiated, so only null reaches the mapper.
        return HallFavoriteGroupsModel.mapListResponse(null);
    }
}
