/*
 * Runs list, add and remove requests for a set of group entries and reports either a list of
 * GroupEntry or a code and message through the request's callback. execute checks the login and
 * the input, then requestGroups wraps the chosen service call in a deferred Observable that checks
 * the account again when subscribed. Each response is checked against the account once more,
 * non-2xx statuses become a ServiceError, and successful bodies go through a per-action mapper
 * that throws IllegalArgumentException for bodies it rejects. The uid and token read at execute
 * time are compared with fresh AccountProvider values at each of these steps.
 */
package com.chat.hall.service;

import com.chat.base.base.WKBaseModel;
import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.GroupEntry;
import com.chat.base.endpoint.entity.HallFavoriteGroupsRequest;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import okhttp3.ResponseBody;

import retrofit2.Response;

import network.RequestCallback;

public class HallFavoriteGroupsModel extends WKBaseModel {
    /**
     * Null from the public constructor, in which case getService creates a service on each call;
     * the package-private constructor lets another one be injected.
     */
    private final HallFavoriteGroupService service;
    private final AccountProvider identity;

    public HallFavoriteGroupsModel() {
        this(null, defaultAccountProvider());
    }

    HallFavoriteGroupsModel(HallFavoriteGroupService service, AccountProvider identity) {
        this.service = service;
        this.identity = identity;
    }

    public void execute(HallFavoriteGroupsRequest request) {
        // Without a callback there is nowhere to report, so the request is dropped silently.
        if (request == null || request.callback == null) return;
        String loginToken = identity.getLoginToken();
        String loginUid = identity.getLoginUid();
        if (isBlankText(loginToken) || isBlankText(loginUid)) {
            request.callback.onGroupUpdated("HALL_ACCOUNT_CHANGED", "请先登录后再操作排档收藏");
            return;
        }
        // A null action is rejected here because a switch on a null enum throws; LIST needs no
        // keyword, while ADD and REMOVE need a non-blank one.
        if (request.action == null || (request.action != HallFavoriteGroupsRequest.Action.LIST && isBlankText(request.keyword))) {
            request.callback.onGroupUpdated("HALL_VALIDATION_FAILED", "请选择有效的排档收藏群聊");
            return;
        }
        switch (request.action) {
            case LIST:
                requestGroups(loginToken, loginUid, () -> listGroups(), response -> mapListResponse((HallFavoriteGroupService.ListResponse) response), request.callback);
                break;
            case ADD:
                // ADD hands the request to its mapper so the returned group can be matched against
                // the keyword.
                requestGroups(loginToken, loginUid, () -> addGroup(request), new FavoriteGroupsRequestFunction(request), request.callback);
                break;
            case REMOVE:
                // The remove body is ignored, so a successful remove reports an empty list through
                // onGroupsLoaded.
                requestGroups(loginToken, loginUid, () -> removeGroup(request), response -> mapRemoveResponse((Void) response), request.callback);
                break;
            default:
                break;
        }
    }

    public void loadFavoriteGroups(HallFavoriteGroupsRequest.FavoriteGroupsCallback callback) {
        // LIST skips the keyword check, so the empty keyword is accepted.
        execute(new HallFavoriteGroupsRequest(HallFavoriteGroupsRequest.Action.LIST, "", callback));
    }

    private void requestGroups(String loginToken,
                               String loginUid,
                               Supplier<Observable<?>> source,
                               Function<Object, List<GroupEntry>> mapper,
                               HallFavoriteGroupsRequest.FavoriteGroupsCallback callback) {
        // defer postpones both the account check and the service call until subscription, so an
        // account switch in between yields an error instead of a call.
        request(Observable.defer(() -> checkAccountThenSupply(loginToken, loginUid, source)), new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // If the account changed while the call was in flight, only the account-changed
                // status is reported and the response is dropped.
                if (!ensureAccountUnchanged(loginToken, loginUid, callback)) return;
                if (response == null) {
                    callback.onGroupUpdated("HALL_RESPONSE_INCOMPLETE", "排档收藏响应为空，请重试");
                    return;
                }
                Response<?> result = (Response<?>) response;
                // Non-2xx responses are reported with the code and message parsed from the error
                // body.
                if (!result.isSuccessful()) {
                    ServiceError error = readErrorResponse(result);
                    callback.onGroupUpdated(error.code, error.message);
                    return;
                }
                List<GroupEntry> groups;
                // Only IllegalArgumentException from the mapper is turned into an
                // incomplete-response status carrying the mapper's message.
                try {
                    groups = mapper.apply(result.body());
                } catch (IllegalArgumentException e) {
                    callback.onGroupUpdated("HALL_RESPONSE_INCOMPLETE", e.getMessage());
                    return;
                }
                callback.onGroupsLoaded(groups);
            }

            @Override
            public void onError(int code, String msg) {
                if (!ensureAccountUnchanged(loginToken, loginUid, callback)) return;
                // Transport errors are converted by ServiceError.of after the same account check.
                ServiceError error = ServiceError.of(code, msg);
                callback.onGroupUpdated(error.code, error.message);
            }
        });
    }

    private Observable<?> listGroups() {
        return getService().list();
    }

    private Observable<?> addGroup(HallFavoriteGroupsRequest request) {
        return getService().add(request.keyword);
    }

    private Observable<?> removeGroup(HallFavoriteGroupsRequest request) {
        return getService().remove(request.keyword);
    }

    private HallFavoriteGroupService getService() {
        // With no injected service, createService is called every time a request is built.
        return service == null ? createService(HallFavoriteGroupService.class) : service;
    }

    private ObservableSource<?> checkAccountThenSupply(String loginToken,
                                                       String loginUid,
                                                       Supplier<Observable<?>> source) {
        if (!isSameAccount(loginToken, loginUid)) {
            return Observable.error(new IllegalStateException("账号已切换"));
        }
        return source.get();
    }

    private boolean ensureAccountUnchanged(String loginToken,
                                           String loginUid,
                                           HallFavoriteGroupsRequest.FavoriteGroupsCallback callback) {
        if (isSameAccount(loginToken, loginUid)) return true;
        callback.onGroupUpdated("HALL_ACCOUNT_CHANGED", "登录账号已变化，请重新加载排档收藏");
        return false;
    }

    private boolean isSameAccount(String loginToken, String loginUid) {
        // Objects.equals lets null match null, though execute has already refused blank values.
        return Objects.equals(loginToken, identity.getLoginToken())
                && Objects.equals(loginUid, identity.getLoginUid());
    }

    static AccountProvider defaultAccountProvider() {
        // Reads AppConfig on every call, so a login change after execute is seen by the later
        // checks.
        return new AccountProvider() {
            @Override
            public String getLoginUid() {
                return AppConfig.getInstance().getUid();
            }

            @Override
            public String getLoginToken() {
                return AppConfig.getInstance().getToken();
            }
        };
    }

    private static ServiceError readErrorResponse(Response<?> response) {
        ResponseBody body = response.errorBody();
        String rawBody = "";
        if (body != null) {
            // An unreadable error body leaves the raw text empty; fromResponse still receives the
            // status code and HTTP message.
            try {
                rawBody = body.string();
            } catch (IOException ignored) {
            }
        }
        return ServiceError.fromResponse(response.code(), rawBody, response.message());
    }

    private static boolean isBlankText(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static List<GroupEntry> mapAddResponse(HallFavoriteGroupsRequest request,
                                                  HallFavoriteGroupService.AddResponse addResponse) {
        GroupEntry addedGroup = extractAddedGroup(addResponse);
        // Because toGroupEntry puts group_no into name, the server must echo the requested group
        // number: keyword g1 with item g1 yields a one-element list, while item g2 throws and is
        // reported as an incomplete response.
        if (!request.keyword.equals(addedGroup.name)) {
            throw new IllegalArgumentException("排档收藏返回的群聊不匹配，请重试");
        }
        return Collections.singletonList(addedGroup);
    }

    public static List<GroupEntry> mapListResponse(HallFavoriteGroupService.ListResponse response) {
        return rejectListResponse(response);
    }

    public static List<GroupEntry> mapRemoveResponse(Void removeResponse) {
        return emptyRemoveResult(removeResponse);
    }

    private static GroupEntry extractAddedGroup(HallFavoriteGroupService.AddResponse response) {
        // A null response, null item or blank group number is rejected before conversion.
        if (response == null || response.item == null || isBlankText(response.item.group_no)) {
            throw new IllegalArgumentException("排档收藏返回了无效群聊，请重试");
        }
        return toGroupEntry(response.item);
    }

    private static List<GroupEntry> rejectListResponse(HallFavoriteGroupService.ListResponse response) {
        // An empty items list gives an empty result, but one null item or blank group number
        // rejects the whole list.
        if (response == null || response.items == null) {
            throw new IllegalArgumentException("排档收藏列表不完整，请重试");
        }
        List<GroupEntry> groups = new ArrayList<>();
        for (HallFavoriteGroupService.Item item : response.items) {
            if (item == null || isBlankText(item.group_no)) {
                throw new IllegalArgumentException("排档收藏列表不完整，请重试");
            }
            groups.add(toGroupEntry(item));
        }
        return groups;
    }

    // GroupEntry carries the group number as name, its display name as description, its avatar as icon.
    private static GroupEntry toGroupEntry(HallFavoriteGroupService.Item item) {
        return new GroupEntry(item.group_no, item.name, item.avatar);
    }

    private static List<GroupEntry> emptyRemoveResult(Void removeResponse) {
        return Collections.emptyList();
    }

    /**
     * Source of the current login; execute captures its values and later checks compare them with
     * fresh reads.
     */
    interface AccountProvider {
        String getLoginUid();
        String getLoginToken();
    }
}
