/*
 * Declares the Retrofit endpoints for a group's hall thanks: listing them, paging the group's
 * members, creating one, and, by thanks id, clearing its barrages, undoing that clear or
 * activating it. Each call returns an Observable of the full HTTP Response, so callers can read
 * status and error bodies. Every thanks mutation sends a JSON body and answers with the same list
 * response type as the list call.
 */
package com.chat.hall.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.hall.data.HallThanks;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface HallThanksService {
    @GET("hall/groups/{groupNo}/thanks")
    Observable<Response<HallThanks.ListResponse>> list(@Path("groupNo") String memberGroupNo);

    /**
     * Members are paged with page and limit query parameters and come back as a plain JSON array
     * rather than a wrapped response.
     */
    @GET("groups/{groupNo}/members")
    Observable<Response<List<HallThanks.Member>>> members(@Path("groupNo") String memberGroupNo, @Query("page") int pageIndex, @Query("limit") int pageSize);

    @POST("hall/groups/{groupNo}/thanks")
    Observable<Response<HallThanks.ListResponse>> create(@Path("groupNo") String memberGroupNo, @Body JSONObject requestBody);

    @POST("hall/groups/{groupNo}/thanks/{thanksID}/clear-barrages")
    Observable<Response<HallThanks.ListResponse>> clearBarrages(@Path("groupNo") String memberGroupNo, @Path("thanksID") String thanksId, @Body JSONObject requestBody);

    @POST("hall/groups/{groupNo}/thanks/{thanksID}/undo-clear")
    Observable<Response<HallThanks.ListResponse>> undoClear(@Path("groupNo") String memberGroupNo, @Path("thanksID") String thanksId, @Body JSONObject requestBody);

    @POST("hall/groups/{groupNo}/thanks/{thanksID}/activate")
    Observable<Response<HallThanks.ListResponse>> activate(@Path("groupNo") String memberGroupNo, @Path("thanksID") String thanksId, @Body JSONObject requestBody);
}
