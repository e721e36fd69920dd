/*
 * Singleton that wraps MomentApi calls in callback interfaces. Each public method builds an
 * Observable from api(), passes it to WKBaseModel.request, and turns the RequestCallback outcome
 * into an onResult call with a status. The list, detail, setting and comment calls report success
 * as status 200 with an empty message. The plain status calls instead pass on the status and msg
 * from the server's CommonResponse. Failures pass on the code and message given to onFailure.
 */
package presenter;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import network.RequestCallback;
import com.chat.base.net.entity.CommonResponse;
import com.chat.moments.entity.MomentSetting;
import com.chat.moments.entity.Moments;
import com.chat.moments.utils.AlbumSelectState;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * Moments requests with plain callbacks; status 200 is success.
 */
public class MomentService extends WKBaseModel {

    public interface ListCallback {
        void onResult(int status, String msg, List<Moments> list);
    }

    public interface DetailCallback {
        void onResult(int status, String msg, Moments moments);
    }

    public interface StatusCallback {
        void onResult(int status, String msg);
    }

    public interface CommentCallback {
        void onResult(int status, String msg, String sid);
    }

    public interface SettingCallback {
        void onResult(int status, String msg, MomentSetting setting);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and Java class
     * initialisation makes that happen once, even across threads.
     */
    private static final class Holder {
        static final MomentService INSTANCE = new MomentService();
    }

    public static MomentService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each request method calls this again to get the MomentApi service from
     * WKBaseModel.createService.
     */
    private MomentApi api() {
        return createService(MomentApi.class);
    }

    /**
     * The page size comes from AlbumSelectState.PAGE_SIZE, not from the caller. The parameter
     * order also differs from userMoments, which takes uid before pageIndex.
     */
    public void getUserMoments(int pageIndex, String uid, ListCallback callback) {
        request(api().userMoments(uid, pageIndex, AlbumSelectState.PAGE_SIZE), new RequestCallback<List<Moments>>() {
            @Override
            public void onSuccess(List<Moments> result) {
                // Status 200 is supplied here because the endpoint's Observable carries a bare
                // list with no status field.
                callback.onResult(200, "", result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // RequestCallback.onError forwards to onFailure, so overriding onFailure alone
                // receives errors reported through either method. The list arrives as null.
                callback.onResult(code, msg, null);
            }
        });
    }

    public void getMomentDetail(String momentNo, DetailCallback callback) {
        request(api().detail(momentNo), new RequestCallback<Moments>() {
            @Override
            public void onSuccess(Moments result) {
                callback.onResult(200, "", result);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onResult(code, msg, null);
            }
        });
    }

    public void getSetting(String uid, SettingCallback callback) {
        request(api().setting(uid), new RequestCallback<MomentSetting>() {
            @Override
            public void onSuccess(MomentSetting result) {
                callback.onResult(200, "", result);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onResult(code, msg, null);
            }
        });
    }

    /**
     * praise, cancelPraise, deleteMoment and the two hide setters all return CommonResponse and
     * share status() for their callback handling.
     */
    public void praise(String momentNo, StatusCallback callback) {
        status(api().praise(momentNo), callback);
    }

    public void cancelPraise(String momentNo, StatusCallback callback) {
        status(api().cancelPraise(momentNo), callback);
    }

    public void deleteMoment(String momentNo, StatusCallback callback) {
        status(api().delete(momentNo), callback);
    }

    public void setHideHis(String uid, int on, StatusCallback callback) {
        status(api().hideHis(uid, on), callback);
    }

    public void setHideMy(String uid, int on, StatusCallback callback) {
        status(api().hideMy(uid, on), callback);
    }

    /**
     * @param rootSid the comment answered, or empty for a comment on the moment itself
     */
    public void comment(String momentNo, String content, String rootSid, String replyUid, String replyName, CommentCallback callback) {
        // The body is a fastjson JSONObject with four keys. rootSid is sent under
        // reply_comment_id, and empty means a comment on the moment itself.
        JSONObject body = new JSONObject();
        body.put("content", content);
        body.put("reply_comment_id", rootSid);
        body.put("reply_uid", replyUid);
        body.put("reply_name", replyName);
        request(api().comment(momentNo, body), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The new comment's id is read from the sid key. fastjson's getString yields null
                // if the answer lacks that key.
                callback.onResult(200, "", result.getString("sid"));
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed comment reports an empty sid rather than null, unlike the null payloads
                // of the list, detail and setting callbacks.
                callback.onResult(code, msg, "");
            }
        });
    }

    /**
     * The status passed on at success is whatever the response body carries, not a fixed 200. A
     * caller therefore has to compare it with 200 even inside a successful reply.
     */
    private void status(Observable<CommonResponse> observable, StatusCallback callback) {
        request(observable, new RequestCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                callback.onResult(result.status, result.msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onResult(code, msg);
            }
        });
    }
}
