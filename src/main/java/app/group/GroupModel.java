/*
 * A single eager instance builds a GroupService proxy on each call. Success and failure both end
 * in the ResultCallback: success always gives 200 with an empty message, after any local update
 * has been made.
 */
package app.group;

import com.alibaba.fastjson.JSONObject;
import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannelMember;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;

import java.util.Collections;

import io.reactivex.rxjava3.core.Observable;
import network.RequestCallback;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Group requests. updateGroupMemberInfo sets one field of a member (PUT
 * groups/{groupNo}/members/{uid}); a saved "remark" is also written to the member in the IM
 * database, so the group shows it.
 */
public class GroupModel extends WKBaseModel {
    private static final GroupModel INSTANCE = new GroupModel();

    public static GroupModel getInstance() {
        return INSTANCE;
    }

    public interface ResultCallback {
        void onResult(int code, String msg);
    }

    interface GroupService {
        @PUT("groups/{groupNo}/members/{uid}")
        Observable<CommonResponse> updateMember(@Path("groupNo") String groupNo, @Path("uid") String uid, @Body JSONObject body);
    }

    /**
     * The value is always sent as a string, so key remark with value note gives {"remark":"note"}.
     */
    public void updateGroupMemberInfo(String groupNo, String uid, String key, String value, ResultCallback callback) {
        JSONObject body = new JSONObject();
        body.put(key, value);
        request(createService(GroupService.class).updateMember(groupNo, uid, body), new RequestCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // The local lookup uses channel type 2 for the group; if the member is not stored
                // locally, the server change stands but nothing is cached.
                WKChannelMember member = WKIM.getInstance().getChannelMembersManager().getMember(groupNo, (byte) 2, uid);
                // Any other key updates only the server; the local row is left as it was.
                if (member != null && "remark".equals(key)) {
                    member.memberRemark = value;
                    // Saved as a one-element list because save takes a collection; the callback
                    // runs after this call returns.
                    WKIM.getInstance().getChannelMembersManager().save(Collections.singletonList(member));
                }
                callback.onResult(200, "");
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(code, msg);
            }
        });
    }
}
