/*
 * Singleton that wraps the two ReportService requests and reports every outcome as
 * CategoryCallback(status, msg, value). Success is reported as status 200 with an empty message.
 * loadCategories never passes a null value, since failures and null bodies both become an empty
 * list, while submit passes the response or null on error.
 */
package com.chat.uikit.report;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;

import java.util.Collections;
import java.util.List;

import network.RequestCallback;

public class ReportCategoryModel extends WKBaseModel {
    private static final ReportCategoryModel instance = new ReportCategoryModel();

    public static ReportCategoryModel getInstance() {
        return instance;
    }

    public interface CategoryCallback {
        /**
         * value is a category list for loadCategories and a CommonResponse or null for submit, so
         * callers cast it themselves.
         */
        void onResult(int status, String msg, Object value);
    }

    public void loadCategories(CategoryCallback callback) {
        request(createService(ReportService.class).categories(), new RequestCallback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> value) {
                // The 200 here is set by this code on success, not read from the server's reply.
                callback.onResult(200, "", value == null ? Collections.emptyList() : value);
            }

            @Override
            public void onError(int status, String msg) {
                callback.onResult(status, msg, Collections.emptyList());
            }
        });
    }

    /** POST reports; status 200 once the server stored it. */
    public void submit(JSONObject body, CategoryCallback callback) {
        request(createService(ReportService.class).submit(body), new RequestCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse value) {
                callback.onResult(200, "", value);
            }

            @Override
            public void onError(int status, String msg) {
                callback.onResult(status, msg, null);
            }
        });
    }
}
