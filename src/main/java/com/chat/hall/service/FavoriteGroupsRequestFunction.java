/*
 * Adapts an ADD request into the mapper that HallFavoriteGroupsModel.requestGroups applies to a
 * successful response body, keeping the request for the keyword check.
 */
package com.chat.hall.service;

import com.chat.base.endpoint.entity.GroupEntry;
import com.chat.base.endpoint.entity.HallFavoriteGroupsRequest;

import java.util.List;
import java.util.function.Function;

public final class FavoriteGroupsRequestFunction implements Function<Object, List<GroupEntry>> {
    public final HallFavoriteGroupsRequest request;

    public FavoriteGroupsRequestFunction(HallFavoriteGroupsRequest request) {
        this.request = request;
    }

    @Override
    public List<GroupEntry> apply(Object add) {
        // The body is cast to an add response; mapAddResponse throws IllegalArgumentException when
        // it rejects it.
        return HallFavoriteGroupsModel.mapAddResponse(request, (HallFavoriteGroupService.AddResponse) add);
    }
}
