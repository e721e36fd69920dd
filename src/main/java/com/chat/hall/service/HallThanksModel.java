/*
 * Sends group-scoped thanks calls (listing, creating, activating with barrage text, loading
 * members) through one helper that reports either the response body or a ServiceError to a
 * HallDataModel.Callback. A response counts as success only when its status is 2xx and its body is
 * non-null; anything else is converted from the error body, status code and HTTP message.
 */
package com.chat.hall.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.hall.data.HallThanks;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import network.RequestCallback;

public class HallThanksModel extends WKBaseModel {
    /**
     * Created once when the model is constructed and shared by every call.
     */
    private final HallThanksService thanksService = createService(HallThanksService.class);

    private void execute(Observable source,
                         HallDataModel.Callback callback) {
        request(source, new RequestCallback<Response<?>>() {
            @Override
            public void onSuccess(Response<?> result) {
                // A 2xx response with a null body is also reported as a failure, built from a
                // possibly empty error body.
                if (result.isSuccessful() && result.body() != null) {
                    callback.onSuccess(result.body());
                } else {
                    ResponseBody rawBody = result.errorBody();
                    String body = "";
                    if (rawBody != null) {
                        try {
                            // A failed read leaves the body text empty.
                            body = rawBody.string();
                        } catch (IOException ignored) {
                        }
                    }
                    callback.onFailure(ServiceError.fromResponse(result.code(), body, result.message()));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Transport errors skip the response path and are built from the code and message
                // alone.
                callback.onFailure(ServiceError.of(code, msg));
            }
        });
    }

    public void listThanks(String groupNo, HallDataModel.Callback callback) {
        execute(thanksService.list(groupNo), callback);
    }

    public void createThanks(String groupNo, String requestId, String baseVersion,
                             String targetUid, HallThanks.Draft draft,
                             boolean includeClearBarrages, HallDataModel.Callback callback) {
        // The create body is assembled by ThanksRequestBody from the request id, base version,
        // target, draft and barrage flag.
        execute(thanksService.create(groupNo, ThanksRequestBody.buildRequestBody(
                requestId, baseVersion, targetUid, draft, includeClearBarrages)), callback);
    }

    public void sendBarrage(String groupNo, String thanksId, String requestID,
                            String barrageGeneration, String content,
                            HallDataModel.Callback callback) {
        // fastjson's ordered JSONObject keeps keys in insertion order when serialized.
        JSONObject body = new JSONObject(true);
        body.put("request_id", requestID);
        body.put("barrage_generation", barrageGeneration);
        // A null content omits the barrage key, leaving only the request id and generation.
        if (content != null) {
            body.put("barrage", content);
        }
        execute(thanksService.activate(groupNo, thanksId, body), callback);
    }

    public void loadMembers(String groupNo, int page, HallDataModel.Callback callback) {
        // Members are requested 100 per page; the page number is passed through unchanged.
        execute(thanksService.members(groupNo, page, 100), callback);
    }
}
