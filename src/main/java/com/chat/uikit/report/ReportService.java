/*
 * Retrofit endpoints used by ReportCategoryModel: one posts a report as a JSON body, the other
 * fetches the untyped category tree.
 */
package com.chat.uikit.report;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ReportService {
    @POST("reports")
    Observable<CommonResponse> submit(@Body JSONObject body);

    @GET("report/categories")
    Observable<List<Object>> categories();
}
