package com.chat.hall.service;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for the hall's favorite groups. add uses PUT and remove uses DELETE on the
 * same group path.
 */
public interface HallFavoriteGroupService {
    @GET("hall/favorite-groups")
    Observable<Response<ListResult>> list();

    @PUT("hall/favorite-groups/{groupNo}")
    Observable<Response<AddResult>> add(@Path("groupNo") String groupNo);

    @DELETE("hall/favorite-groups/{groupNo}")
    Observable<Response<Void>> remove(@Path("groupNo") String groupNo);

    public abstract class ListResult {
    }

    public abstract class AddResult {
    }
}
