package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.GroupEntry;
import com.chat.base.endpoint.entity.HallFavoriteGroupsRequest;
import com.chat.base.endpoint.entity.TaskRunner;
import com.chat.login.entity.LoginResult;
import com.chat.login.service.LoginModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.hall.module.HallModuleRegistrar;
import endpoint.EndpointManager;
import server.HallRoutes;
import server.LoginRoutes;
import server.StandIns;

/** The batch sheet opened after a login (which saves the server's app id) leaves the ready favourite groups. */
@RunWith(RobolectricTestRunner.class)
public class HallBatchSheetTest {

    @Test
    public void afterLoginSheetRunsAwayForReadyGroupsOnly() throws Exception {
        StandIns.start();
        HallTestServer.server = StandIns.api;
        String me = StandIns.addUser("13900000005", "secret", "小赵", false);
        AtomicReference<LoginResult> login = new AtomicReference<>();
        LoginModel.getInstance().login("0086", "13900000005", "secret", (code, msg, result) -> login.set(result));
        HallTestServer.await(() -> login.get() != null);
        LoginModel.getInstance().saveLogin(RuntimeEnvironment.getApplication(), login.get());
        assertEquals(System.getProperty(LoginRoutes.APP_ID_PROPERTY, "jusheng"), AppConfig.getInstance().getAppId());

        HallModuleRegistrar.getInstance().register(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        HallTestServer.store("hall/favorite-groups/" + me, "{\"items\":[{\"group_no\":\"201\",\"name\":\"一厅\"},"
                + "{\"group_no\":\"202\",\"name\":\"二厅\"},{\"group_no\":\"203\",\"name\":\"三厅\"}]}");
        for (String group : new String[]{"201", "202", "203"}) {
            // Group 203's membership carries no version, so it is not ready to leave.
            String version = "203".equals(group) ? "" : ",\"version\":\"1\"";
            HallTestServer.store("hall/groups/" + group + "/runtime", "{\"cycle_id\":\"7\",\"occurrence_id\":\"9\","
                    + "\"coverage_start_at\":\"" + HallTestServer.iso(now - 600_000) + "\","
                    + "\"coverage_end_at\":\"" + HallTestServer.iso(now + 600_000) + "\","
                    + "\"memberships\":[{\"membership_id\":\"5\",\"uid\":\"" + me + "\",\"state\":\"eligible\"" + version + "}]}");
        }
        AtomicReference<List<GroupEntry>> favourites = new AtomicReference<>();
        EndpointManager.getInstance().invoke("hall.favorite_groups", new HallFavoriteGroupsRequest(
                HallFavoriteGroupsRequest.Action.LIST, "", new HallFavoriteGroupsRequest.FavoriteGroupsCallback() {
                    @Override
                    public void onGroupsLoaded(List<GroupEntry> groups) {
                        favourites.set(groups);
                    }

                    @Override
                    public void onGroupUpdated(String groupId, String action) {
                        throw new AssertionError(groupId + " " + action);
                    }
                }));
        HallTestServer.await(() -> favourites.get() != null);

        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals(Boolean.TRUE, EndpointManager.getInstance().invoke("hall.home.batch_sheet",
                new TaskRunner(activity, "away", favourites.get(), null)));
        Dialog sheet = ShadowDialog.getLatestDialog();
        HallTestServer.await(() -> HallTestServer.texts(sheet.getWindow().getDecorView()).stream().filter(t -> t.startsWith("可离场")).count() == 2);
        View confirm = sheet.getWindow().getDecorView().findViewWithTag("batch-confirm");
        HallTestServer.await(() -> confirm.isEnabled() && HallTestServer.texts(sheet.getWindow().getDecorView()).stream()
                .noneMatch(t -> t.startsWith("正在检查")));
        confirm.performClick();
        HallTestServer.await(() -> "away".equals(state("202")));

        assertEquals("away", state("201"));
        assertEquals("eligible", state("203"));
    }

    private static String state(String group) {
        JsonObject runtime = HallRoutes.read(StandIns.api, "hall/groups/" + group + "/runtime").getAsJsonObject();
        return runtime.getAsJsonArray("memberships").get(0).getAsJsonObject().get("state").getAsString();
    }
}
