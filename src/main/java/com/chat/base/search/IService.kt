/*
 * Retrofit endpoint that posts a JSON query to search/global and emits the parsed GlobalSearch
 * result.
 */
package com.chat.base.search

import com.alibaba.fastjson.JSONObject
import com.chat.base.entity.GlobalSearch
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface IService {
    @POST("search/global")
    fun search(@Body json: JSONObject): Observable<GlobalSearch>
}
