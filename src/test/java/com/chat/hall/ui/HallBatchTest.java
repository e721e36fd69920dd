/*
 * The test checks that the batch away action over all favourite groups reports both outcomes:
 * groups whose away request can be built go through, and the rest come back as failures. It stores
 * three favourite groups, each with a runtime whose coverage window spans the current time. It
 * then invokes hall.home.batch_action and collects the summary Page passed to onFailure.
 */
package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;

import com.chat.base.endpoint.entity.Page;
import com.chat.base.endpoint.entity.StatusUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import endpoint.EndpointManager;

/** Leaving all favourite groups at once through hall.home.batch_action. */
@RunWith(RobolectricTestRunner.class)
public class HallBatchTest {

    @Test
    public void batchAwayOverThreeFavouriteGroupsReportsSuccessesAndAFailure() throws Exception {
        // The returned uid keys the favourite-groups record and each membership, so the batch acts
        // as this user.
        String me = HallTestServer.login("batch");
        server.StandIns.agree();
        // Coverage runs ten minutes either side of now, so every group's runtime is current.
        long now = System.currentTimeMillis();
        HallTestServer.store("hall/favorite-groups/" + me, "{\"items\":[{\"group_no\":\"101\",\"name\":\"一厅\"},"
                + "{\"group_no\":\"102\",\"name\":\"二厅\"},{\"group_no\":\"103\",\"name\":\"三厅\"}]}");
        for (String group : new String[]{"101", "102", "103"}) {
            // Group 103's membership carries no version, so its away request cannot be built.
            String version = "103".equals(group) ? "" : ",\"version\":\"1\"";
            HallTestServer.store("hall/groups/" + group + "/runtime", "{\"cycle_id\":\"7\",\"occurrence_id\":\"9\","
                    + "\"coverage_start_at\":\"" + HallTestServer.iso(now - 600_000) + "\","
                    + "\"coverage_end_at\":\"" + HallTestServer.iso(now + 600_000) + "\","
                    + "\"memberships\":[{\"membership_id\":\"5\",\"uid\":\"" + me + "\",\"state\":\"eligible\"" + version + "}]}");
        }
        AtomicReference<Page> summary = new AtomicReference<>();
        // An empty group list asks the endpoint to cover all stored favourite groups.
        Object taken = EndpointManager.getInstance().invoke("hall.home.batch_action",
                StatusUpdate.createAway(Collections.emptyList(), new StatusUpdate.StatusCallback() {
                    @Override
                    public void onStatusChanged(String code, String message) {
                        // A status change would mean a single result instead of a batch summary,
                        // so it fails the test.
                        throw new AssertionError(code + " " + message);
                    }

                    @Override
                    public void onFailure(Page result) {
                        summary.set(result);
                    }
                }));

        // TRUE only says the endpoint accepted the request; the outcome arrives later through the
        // callback.
        assertEquals(Boolean.TRUE, taken);
        HallTestServer.await(() -> summary.get() != null);
        // limit is read as the number of groups that went through: 101 and 102 carry a version, so
        // 2.
        assertEquals(2, summary.get().limit);
        assertEquals(1, summary.get().items.size());
        // Each failure item pairs a group number (first) with its error code (second).
        assertEquals("103", summary.get().items.get(0).first);
        assertEquals("HALL_INVALID_RUNTIME_CONTEXT", summary.get().items.get(0).second);
    }
}
