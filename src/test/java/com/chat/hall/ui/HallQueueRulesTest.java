/*
 * Checks the queue-cycle rules in HallRuntimeLookup and HallRules against cycles built by hand,
 * with no server involved. cycle() returns a collecting cycle that allows self-queueing, has two
 * seats and one enabled task option, and member() adds an eligible normal membership to it. Each
 * test starts from that fixture, changes one field at a time and asserts how the verdict moves, so
 * every assertion isolates a single precondition. NOW lies inside the collection window that
 * cycle() sets up.
 */
package com.chat.hall.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chat.hall.data.HallRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Who may join, upgrade, pass and cancel in a queue cycle (the rules the in-chat bar rests on). */
@RunWith(RobolectricTestRunner.class)
public class HallQueueRulesTest {
    /**
     * The instant passed as "now" to every rule call: one hour after collection_open_at and one
     * hour before collection_close_at in cycle(), so the time checks pass unless a test supplies
     * another instant.
     */
    private static final String NOW = "2024-05-01T12:00:00Z";

    /**
     * max_member_count is 2, so two member() calls fill the cycle; can_queue_self is on so joining
     * is allowed by default, and the other permissions keep their defaults.
     */
    private static HallRuntime.Cycle cycle(String state) {
        HallRuntime.Cycle cycle = new HallRuntime.Cycle();
        cycle.cycle_id = "7";
        cycle.queue_version = "3";
        cycle.state = state;
        cycle.max_member_count = 2;
        cycle.collection_open_at = "2024-05-01T11:00:00Z";
        cycle.collection_close_at = "2024-05-01T13:00:00Z";
        cycle.coverage_end_at = "2024-05-01T15:00:00Z";
        cycle.permissions = new HallRuntime.Permissions();
        cycle.permissions.can_queue_self = true;
        HallRuntime.TaskOption option = new HallRuntime.TaskOption();
        option.key = "t1";
        option.value = "100";
        option.enabled = true;
        option.sort_order = 1;
        cycle.task_options.add(option);
        return cycle;
    }

    /**
     * The membership is added to cycle.memberships and also returned, so a test can later change
     * its entry_kind or judge it as the caller's own entry.
     */
    private static HallRuntime.Membership member(HallRuntime.Cycle cycle, String uid) {
        HallRuntime.Membership member = new HallRuntime.Membership();
        member.membership_id = "m-" + uid;
        member.version = "1";
        member.uid = uid;
        member.state = "eligible";
        member.entry_kind = "normal";
        cycle.memberships.add(member);
        return member;
    }

    @Test
    public void joinNeedsSelfQueueingAFreeSeatAndTheCollectionWindow() {
        HallRuntime.Cycle cycle = cycle("collecting");
        member(cycle, "u1");
        // "me" has no membership, one of the two seats is taken and NOW is inside the window, so
        // joining is allowed.
        assertTrue(HallRuntimeLookup.canEnqueue(cycle, "me", "", "normal", NOW));
        assertFalse("already in", HallRuntimeLookup.canEnqueue(cycle, "u1", "", "normal", NOW));
        // This instant is half an hour past collection_close_at, so the window check alone refuses
        // the join.
        assertFalse("after collection close", HallRuntimeLookup.canEnqueue(cycle, "me", "", "normal", "2024-05-01T13:30:00Z"));
        member(cycle, "u2");
        // With u1 and u2 both of the two seats are taken, and the capacity-checking variant
        // refuses a third member.
        assertFalse("full", HallRuntimeLookup.canEnqueueWithinCapacity(cycle, "me", "", "normal", NOW, 0));
        cycle.permissions.can_queue_self = false;
        assertFalse("no self queueing", HallRuntimeLookup.canEnqueue(cycle, "me", "", "normal", NOW));
    }

    @Test
    public void onlyTheMemberUpgradesTheirOwnEntry() {
        HallRuntime.Cycle cycle = cycle("collecting");
        HallRuntime.Membership mine = member(cycle, "me");
        // The caller's uid matches the membership's uid, so the upgrade is allowed; with any other
        // caller uid it is refused.
        assertTrue(HallRuntimeLookup.canPurchaseSlot(cycle, mine, "me", NOW));
        assertFalse(HallRuntimeLookup.canPurchaseSlot(cycle, mine, "other", NOW));
        mine.entry_kind = "fixed";
        assertFalse("fixed entries keep their task", HallRuntimeLookup.canPurchaseSlot(cycle, mine, "me", NOW));
    }

    @Test
    public void aTaskIsPassedByItsOwnerOrAHelper() {
        HallRuntime.Task task = new HallRuntime.Task();
        task.owner_uid = "u1";
        HallRuntime.Permissions permissions = new HallRuntime.Permissions();
        // From these cases, the second argument is the member whose task it is and the third is
        // the acting user. Equal uids pass without can_help_task, and a different actor needs that
        // permission.
        assertTrue(HallRules.canHelpTask(task, "u1", "u1", permissions));
        assertFalse(HallRules.canHelpTask(task, "u1", "u2", permissions));
        permissions.can_help_task = true;
        assertTrue(HallRules.canHelpTask(task, "u1", "u2", permissions));
        // Even with can_help_task, the task must belong to the member named in the second
        // argument: owner u1 is not u3.
        assertFalse("not the member's task", HallRules.canHelpTask(task, "u3", "u2", permissions));
    }

    @Test
    public void cancelFollowsOwnershipAndTheCancelPolicy() {
        HallRuntime.Cycle cycle = cycle("collecting");
        // Under this policy a member may cancel only while the cycle is still collecting.
        // Switching to "locked" below is enough to refuse it, even though NOW stays inside the
        // time window.
        cycle.normal_cancel_policy = "before_collection_close";
        HallRuntime.Membership mine = member(cycle, "me");
        assertTrue(HallRuntimeLookup.canCancelMembership(cycle, mine, "me", NOW));
        assertFalse("someone else's entry", HallRuntimeLookup.canCancelMembership(cycle, mine, "other", NOW));
        cycle.state = "locked";
        assertFalse("collection closed", HallRuntimeLookup.canCancelMembership(cycle, mine, "me", NOW));
        // can_manage_queue overrides both the ownership check and the locked state.
        cycle.permissions.can_manage_queue = true;
        assertTrue("managers may", HallRuntimeLookup.canCancelMembership(cycle, mine, "other", NOW));
    }
}
