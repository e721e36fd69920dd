/*
 * Retrofit interface for the moment endpoints. It covers listing a user's moments by page,
 * fetching one moment, liking and unliking, commenting, deleting, and reading or changing a user's
 * two hide settings. Each method returns an RxJava Observable, so no request is sent until
 * something subscribes.
 */
package presenter;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.moments.entity.MomentSetting;
import com.chat.moments.entity.Moments;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The moments API.
 */
public interface MomentApi {
    @GET("moments")
    Observable<List<Moments>> userMoments(@Query("uid") String uid, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("moments/{moment_no}")
    Observable<Moments> detail(@Path("moment_no") String momentNo);

    /**
     * Like and unlike use the same path. The HTTP verb decides which one happens: PUT adds the
     * like, DELETE removes it.
     */
    @PUT("moments/{moment_no}/like")
    Observable<CommonResponse> praise(@Path("moment_no") String momentNo);

    @DELETE("moments/{moment_no}/like")
    Observable<CommonResponse> cancelPraise(@Path("moment_no") String momentNo);

    /** Answers {"sid": "..."} with the new comment's id. */
    @POST("moments/{moment_no}/comments")
    Observable<JSONObject> comment(@Path("moment_no") String momentNo, @Body JSONObject body);

    @DELETE("moments/{moment_no}")
    Observable<CommonResponse> delete(@Path("moment_no") String momentNo);

    /**
     * The setting endpoints live under moment/ in the singular, unlike the moments/ paths above.
     */
    @GET("moment/setting/{uid}")
    Observable<MomentSetting> setting(@Path("uid") String uid);

    /**
     * Both hide setters put the target uid and the on value into the path and send no body.
     */
    @PUT("moment/setting/hidehis/{uid}/{on}")
    Observable<CommonResponse> hideHis(@Path("uid") String uid, @Path("on") int on);

    @PUT("moment/setting/hidemy/{uid}/{on}")
    Observable<CommonResponse> hideMy(@Path("uid") String uid, @Path("on") int on);
}
