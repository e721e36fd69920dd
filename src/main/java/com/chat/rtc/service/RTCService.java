package com.chat.rtc.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.rtc.entity.RTCConfig;
import com.chat.rtc.entity.RTCRoom;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** RTC room HTTP API. */
interface RTCService {
    /**
     * Paths have no leading slash, so Retrofit resolves them against the service's base URL.
     */
    @GET("rtc/config")
    Observable<RTCConfig> config();

    /**
     * Create a room and invite members to the call.
     */
    @POST("rtc/rooms")
    Observable<RTCRoom> create(@Body JSONObject body);

    /**
     * Returns the room again. RTCRepository rejects the result when room_id is missing or empty.
     */
    @POST("rtc/rooms/{id}/prejoin")
    Observable<RTCRoom> prejoin(@Path("id") String roomId);

    @POST("rtc/rooms/{id}/joined")
    Observable<CommonResponse> joined(@Path("id") String roomId);

    /** Room lookup. */
    @GET("rtc/rooms/{id}")
    Observable<RTCRoom> room(@Path("id") String roomId);

    /** Invite more participants to the room. */
    @POST("rtc/rooms/{id}/invoke")
    Observable<CommonResponse> invoke(@Path("id") String roomId, @Body JSONObject body);

    /**
     * These room actions return only CommonResponse. The repository reduces success to code 200
     * with an empty message.
     */
    @POST("rtc/rooms/{id}/hangup")
    Observable<CommonResponse> hangup(@Path("id") String roomId);

    /** Cancel the room. */
    @POST("rtc/rooms/{id}/cancel")
    Observable<CommonResponse> cancel(@Path("id") String roomId);

    /** Refuse the call with a reason. */
    @POST("rtc/rooms/{id}/refuse")
    Observable<CommonResponse> refuse(@Path("id") String roomId, @Body JSONObject body);
}
