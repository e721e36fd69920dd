/*
 * Declares the Retrofit endpoints for the customer-service chat. One call registers a visitor for
 * a widget app ID, and the other fetches chat details; both send a JSON object as the request
 * body.
 */
package com.chat.customerservice.service

import com.alibaba.fastjson.JSONObject
import com.chat.customerservice.entity.ChatInfo
import com.chat.customerservice.entity.RegisterResult
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit fills the appID path segment from the first argument, and each request is sent when its
 * Observable is subscribed.
 */
interface KCustomerService {

    //初始化
    @POST("hotline/widget/{appID}/visitor")
    fun initVisitor(@Path("appID") appID: String,@Body entity: JSONObject): Observable<RegisterResult>

    //获取聊天信息
    @POST("hotline/visitor/topic/channel")
    fun getChatInfo(@Body entity: JSONObject): Observable<ChatInfo>


}
