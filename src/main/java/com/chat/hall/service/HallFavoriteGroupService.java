/*
 * Declares Retrofit endpoints to list, add and remove favorite groups, keyed by group number in
 * the path, each returning an Observable of the full HTTP Response so status is visible.
 */
package com.chat.hall.service;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface HallFavoriteGroupService {
    @GET("hall/favorite-groups")
    Observable<Response<ListResponse>> list();

    @PUT("hall/favorite-groups/{groupNo}")
    Observable<Response<AddResponse>> add(@Path("groupNo") String groupNo);

    /**
     * remove has no body type, so only the response status carries the outcome.
     */
    @DELETE("hall/favorite-groups/{groupNo}")
    Observable<Response<Void>> remove(@Path("groupNo") String groupNo);

    public static class ListResponse {
        public int schema_version;
        public java.util.List<Item> items;
    }

    public static class AddResponse {
        public int schema_version;
        public Item item;
    }

    public static class Item {
        public String group_no;
        public String name;
        public String avatar;
    }
}
