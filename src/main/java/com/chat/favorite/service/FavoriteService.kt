/*
 * Declares the Retrofit HTTP calls for a user's favorites: a page-indexed list, a cursor-paged V2
 * search, and adding, deleting and marking an entry used by id. Each returns a cold RxJava
 * Observable, so no request is sent until something subscribes.
 */
package com.chat.favorite.service

import com.alibaba.fastjson.JSONObject
import com.chat.base.net.entity.CommonResponse
import com.chat.favorite.entity.FavoriteEntity
import com.chat.favorite.entity.FavoriteListV2Response
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FavoriteService {
    @GET("favorite/my")
    fun list(@Query("page_index") page:Int, @Query("page_size") page_size:Int): Observable<List<FavoriteEntity>>

    @POST("favorites")
    fun add(@Body jsonObject:JSONObject): Observable<CommonResponse>

    @GET("favorites")
    fun listV2(
        @Query("keyword") keyword: String,
        @Query("kinds") kinds: String?,
        @Query("recent") recent: Boolean?,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String
    ): Observable<FavoriteListV2Response>

    @DELETE("favorites/{id}")
    fun delete(@Path("id") id: String): Observable<CommonResponse>

    @POST("favorites/{id}/use")
    fun markUsed(@Path("id") id: String): Observable<CommonResponse>
}
