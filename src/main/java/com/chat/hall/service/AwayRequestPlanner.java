/*
 * Turns a hall runtime snapshot into a batch "away" request for one user, or explains why none can
 * be built. buildAwayRequest takes the cycle and occurrence from the serving binding when there is
 * one, or else from the context's own fields. It then finds the user's seated membership, checks
 * that the server time falls inside the cycle's coverage window, and validates every id before it
 * fills a BatchAwayInput. On success input is set, on failure error is set, and both stay null
 * when there is simply nothing to leave.
 */
package com.chat.hall.service;

import com.chat.base.endpoint.entity.Page;
import com.chat.hall.data.HallRuntime.BatchAwayInput;
import com.chat.hall.data.HallRuntime.Cycle;
import com.chat.hall.data.HallRuntime.Membership;
import com.chat.hall.data.HallRuntime.Occurrence;
import com.chat.hall.data.HallRuntime.RuntimeBinding;
import com.chat.hall.data.HallRuntime.RuntimeContext;

import java.math.BigInteger;
import java.util.List;

public abstract class AwayRequestPlanner {

    /**
     * Upper bound for isValidUint64: the largest unsigned 64-bit value, held as a BigInteger
     * because ids may exceed Long.MAX_VALUE.
     */
    private static final BigInteger MAX_UINT64 = new BigInteger("18446744073709551615");

    /**
     * At most one field is set; a result from empty() has both fields null, which callers must not
     * read as an error.
     */
    public static final class AwayResult {
        public final BatchAwayInput input;
        public final Page.TextTriple error;

        static AwayResult failure(String groupNo, String code, String message) {
            return new AwayResult(null, new Page.TextTriple(groupNo, code, message));
        }

        static AwayResult empty() {
            return new AwayResult(null, null);
        }

        private AwayResult(BatchAwayInput input, Page.TextTriple error) {
            this.input = input;
            this.error = error;
        }
    }

    public static AwayResult buildAwayRequest(String groupNo, RuntimeContext context, String ownerUid) {
        if (context == null) {
            return AwayResult.failure(groupNo, "HALL_RESPONSE_INCOMPLETE", "麦序信息为空，请刷新后重试");
        }
        RuntimeBinding binding = context.serving_binding;
        // When a binding exists it supplies both cycle and occurrence, even if either is null
        // there, and the context's own fields are then ignored.
        Cycle cycle = binding == null ? context.serving_cycle : binding.cycle;
        Occurrence occurrence = binding == null ? context.occurrence : binding.occurrence;
        // A finished or cancelled cycle gives an empty result, not an error.
        if (cycle == null || "settled".equals(cycle.state) || "cancelled".equals(cycle.state)) {
            return AwayResult.empty();
        }
        // The main list is searched before the standby list, so a uid found in both returns the
        // main entry.
        Membership membership = findSeatedMembership(cycle.memberships, ownerUid);
        if (membership == null) {
            membership = findSeatedMembership(cycle.standby_memberships, ownerUid);
        }
        if (membership == null) {
            return AwayResult.empty();
        }
        TimeParser.ParsedTime server = TimeParser.parseTimestamp(context.server_time);
        TimeParser.ParsedTime start = TimeParser.parseTimestamp(cycle.coverage_start_at);
        TimeParser.ParsedTime end = TimeParser.parseTimestamp(cycle.coverage_end_at);
        // Unparseable times, or a window whose start is not before its end, are reported as a bad
        // context.
        if (server == null || start == null || end == null || start.compareTo(end) >= 0) {
            return AwayResult.failure(groupNo, "HALL_INVALID_RUNTIME_CONTEXT", "麦序服务时间缺失，请刷新后重试");
        }
        // The window is half-open: with start 10:00 and end 11:00, a server time of 11:00 is
        // outside and gives an empty result.
        if (server.compareTo(start) < 0 || server.compareTo(end) >= 0) {
            return AwayResult.empty();
        }
        // Only an away that is active or overdue blocks the request; a null away or any other
        // status goes on.
        if (membership.away != null && ("active".equals(membership.away.status) || "overdue".equals(membership.away.status))) {
            return AwayResult.failure(groupNo, "HALL_ALREADY_AWAY", "已离场，无需重复离场");
        }
        // All four ids must be canonical unsigned 64-bit decimals; a null or empty membership
        // cycle_id skips the cross-check, so only a non-empty mismatch fails.
        if (occurrence == null
            || !isValidUint64(occurrence.occurrence_id)
            || !isValidUint64(cycle.cycle_id)
            || !isValidUint64(membership.membership_id)
            || !isValidUint64(membership.version)
            || membership.cycle_id != null && !membership.cycle_id.isEmpty() && !cycle.cycle_id.equals(membership.cycle_id)) {
            return AwayResult.failure(groupNo, "HALL_INVALID_RUNTIME_CONTEXT", "麦序版本信息缺失，请刷新后重试");
        }

        BatchAwayInput input = new BatchAwayInput();
        input.group_no = groupNo;
        input.expected_occurrence_id = occurrence.occurrence_id;
        input.cycle_id = cycle.cycle_id;
        input.membership_id = membership.membership_id;
        input.membership_version = membership.version;
        return new AwayResult(input, null);
    }

    /**
     * Returns the first non-null entry whose uid matches and whose state is eligible or standby; a
     * null or empty uid returns null without scanning.
     */
    private static Membership findSeatedMembership(List<Membership> memberships, String ownerUid) {
        if (memberships == null || ownerUid == null || ownerUid.isEmpty()) {
            return null;
        }
        for (Membership membership : memberships) {
            if (membership != null
                && ownerUid.equals(membership.uid)
                && ("eligible".equals(membership.state) || "standby".equals(membership.state))) {
                return membership;
            }
        }
        return null;
    }

    /**
     * The regex rejects signs, leading zeros and "0" and allows up to 20 digits;
     * "18446744073709551616" passes the regex but fails the range check.
     */
    private static boolean isValidUint64(String value) {
        return value != null
            && value.matches("[1-9][0-9]{0,19}")
            && new BigInteger(value).compareTo(MAX_UINT64) <= 0;
    }
}
