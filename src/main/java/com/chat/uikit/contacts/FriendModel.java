/*
 * Fetches the current user's friends from the friend/sync endpoint through one shared instance.
 * The RequestCallback outcome is reduced to a single FriendsCallback call that carries a code, a
 * message and the list.
 */
package com.chat.uikit.contacts;

import com.chat.base.base.WKBaseModel;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import network.RequestCallback;
import retrofit2.http.GET;

/**
 * The current user's friends, as the server lists them.
 */
public class FriendModel extends WKBaseModel {
    private static final FriendModel instance = new FriendModel();

    public static FriendModel getInstance() {
        return instance;
    }

    public static class Friend {
        public String uid;
        public String name;
        public String remark;
    }

    public interface FriendsCallback {
        void onResult(int code, String msg, List<Friend> list);
    }

    interface FriendService {
        @GET("friend/sync")
        Observable<List<Friend>> friends();
    }

    public void getFriends(FriendsCallback callback) {
        request(createService(FriendService.class).friends(), new RequestCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> result) {
                // Success is reported as code 200 with an empty message, so callers can test the
                // code alone.
                callback.onResult(200, "", result);
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the list is null, so a caller must check the code before reading it.
                callback.onResult(code, msg, null);
            }
        });
    }
}
