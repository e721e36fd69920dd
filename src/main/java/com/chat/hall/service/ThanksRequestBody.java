/*
 * Assembles the fields sent with thanks requests, copying the draft's title, wave counts and
 * barrage next to the request id, base version and target uid.
 */
package com.chat.hall.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.hall.data.HallThanks;

/**
 * Builds the JSON request bodies for thanks mutations.
 */
abstract class ThanksRequestBody {
    static JSONObject buildRequestBody(String requestId, String baseVersion, String targetUid, HallThanks.Draft draft,
                                       boolean includeClearBarrages) {
        // fastjson's ordered flag keeps the keys in insertion order.
        JSONObject requestBody = new JSONObject(true);
        requestBody.put("request_id", requestId);
        requestBody.put("base_version", baseVersion);
        requestBody.put("target_uid", targetUid);
        requestBody.put("title", draft.title);
        requestBody.put("today_waves", draft.today_waves);
        requestBody.put("week_waves", draft.week_waves);
        requestBody.put("barrage", draft.barrage);
        // clear_barrages is added only when requested and the base version is not "0", and then
        // always as true; otherwise the key is absent.
        if (includeClearBarrages && !"0".equals(baseVersion)) {
            requestBody.put("clear_barrages", Boolean.TRUE);
        }
        return requestBody;
    }
}
