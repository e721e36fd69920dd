/*
 * Sends a global search by turning a GlobalSearchReq into a fastjson JSONObject and posting it
 * through the inherited request of a shared instance. The typed GlobalSearch reply, or the error
 * code and message, goes to a SearchCallback.
 */
package api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.entity.GlobalSearch;
import com.chat.base.entity.GlobalSearchReq;
import com.chat.base.search.IService;

import network.RequestCallback;

/**
 * Search requests: POST search/global through com.chat.base.search.IService.
 */
public class SearchApi extends WKBaseModel {
    /**
     * Private because search is static and reaches the inherited request only through this object.
     */
    private static final SearchApi instance = new SearchApi();

    public interface SearchCallback {
        /** code 200 with the reply, else the failure's code and message with a null reply. */
        void onResult(int code, String msg, GlobalSearch response);
    }

    public static void search(GlobalSearchReq req, SearchCallback callback) {
        // The cast holds because fastjson turns a plain bean into a JSONObject.
        instance.request(instance.createService(IService.class).search((JSONObject) JSON.toJSON(req)), new RequestCallback<GlobalSearch>() {
            @Override
            public void onSuccess(GlobalSearch result) {
                callback.onResult(200, "", result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(code, msg, null);
            }
        });
    }
}
