/*
 * Holds the plain data types for the hall's live state: permissions, gears with their slots, hosts
 * and queue entries, cycles with memberships and features, mutation results, reports, top cards,
 * tasks, schedules, reminders and batch requests and responses. Every nested class is a public
 * static class made only of public mutable fields, with no methods, so nothing here validates,
 * copies, sorts or reconciles data, and callers fill and read the fields directly. Objects nest by
 * reference: a Gear holds its GearSlot, Host and QueueEntry lists, a QueueEntry or Membership may
 * hold a Task, and a RuntimeContext ties Segment, RuntimeBinding and Cycle objects together. Ids,
 * timestamps, versions and amounts are kept as String, so no parsing or arithmetic happens in
 * these types.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public final class HallRuntime {
    /**
     * The private constructor keeps the outer class from being instantiated; it serves only as a
     * namespace, and each nested static class is created on its own with new.
     */
    private HallRuntime() {
    }

    /**
     * Each flag is a primitive boolean, so a flag that is never set reads as false and cannot be
     * told apart from an explicit false.
     */
    public static class Permissions {
        public String role;
        public boolean can_view_queue;
        public boolean can_manage_queue;
        public boolean can_manage_top_cards;
        public boolean can_fight;
        public boolean can_manage_hosts;
        public boolean can_add_member;
        public boolean can_queue_self;
        public boolean can_help_task;
        public boolean is_current_host;
        public boolean can_view_all_reports;
    }

    /**
     * A task's value, status, timestamps and version are all strings; queue_entry_id refers to a
     * queue entry by id only, and nothing here resolves that id to an object.
     */
    public static class Task {
        public String task_id;
        public String task_no;
        public String task_value;
        public String status;
        public String owner_uid;
        public String created_at;
        public String completed_at;
        public String completed_by_uid;
        public String completed_value;
        public String queue_entry_id;
        /**
         * Version fields on this and the other records are opaque strings; no type in this file
         * compares or increments them.
         */
        public String version;
    }

    /**
     * position is a primitive int, so an entry whose position was never set reads 0.
     */
    public static class QueueEntry {
        public String entry_id;
        public String entry_no;
        public String queue_type;
        public int position;
        public String source_type;
        public String uid;
        public String display_name;
        public String operator_uid;
        public String top_card_type;
        public String task_value;
        /**
         * The nested task and the flat task_value above are separate fields, and nothing here
         * keeps them in agreement; task has no initializer, so it is null until assigned.
         */
        public Task task;
        public String state;
        public String created_at;
        public String version;
    }

    public static class Host {
        public String uid;
        public String display_name;
        public String role;
        /**
         * sort_order defaults to 0, and no code here sorts hosts by it.
         */
        public int sort_order;
    }

    public static class GearSlot {
        public String slot_id;
        public String business_date;
        /**
         * slot_index is an int while slot_no is a string; the two are separate fields, and neither
         * is derived from the other.
         */
        public int slot_index;
        public String slot_no;
        public String planned_start_at;
        public String planned_end_at;
    }

    public static class Gear {
        public String gear_id;
        public String gear_no;
        public String gear_type;
        public String round_no;
        public String business_date;
        public String state;
        /**
         * current_member_count and max_member_count are plain ints with no bound enforced between
         * them in this class.
         */
        public int current_member_count;
        public int max_member_count;
        /**
         * Each queue kind (normal, insert, task, repair) has its own deadline string, and there is
         * no shared deadline field.
         */
        public String normal_queue_deadline_at;
        public String insert_deadline_at;
        public String task_queue_deadline_at;
        public String repair_queue_deadline_at;
        public String queue_version;
        public String session_id;
        public String session_no;
        public String planned_start_at;
        public String planned_end_at;
        public String opened_at;
        public String closed_at;
        public String version;
        /**
         * These lists start empty rather than null, so a freshly constructed Gear can be iterated
         * without a null check; assigning null to one later removes that guarantee.
         */
        public List<GearSlot> slots = new ArrayList<>();
        public List<Host> hosts = new ArrayList<>();
        public List<QueueEntry> entries = new ArrayList<>();
    }

    public static class Segment {
        public String segment_id;
        public String segment_no;
        /**
         * cycle_id and occurrence_id link a segment to a Cycle and an Occurrence by id only.
         */
        public String cycle_id;
        public String occurrence_id;
        public String business_date;
        public int segment_index;
        public String planned_start_at;
        public String planned_end_at;
    }

    public static class Occurrence {
        public String occurrence_id;
        public String occurrence_no;
        public String schedule_id;
        public String business_date;
        public String state;
        public String planned_start_at;
        public String planned_end_at;
        public String version;
        public List<Host> hosts = new ArrayList<>();
    }

    public static class Schedule {
        public String schedule_id;
        public String schedule_no;
        public String gear_type;
        /**
         * Times of day are kept as minute counts in int fields, with cross_day as a separate flag;
         * this class does not derive any of the three from the others.
         */
        public int start_minute;
        public int end_minute;
        public boolean cross_day;
        public int max_member_count;
    }

    public static class Cycle {
        public String cycle_id;
        public String state;
        public String queue_version;
        public String coverage_start_at;
        public String insert_deadline_at;
        public String repair_close_at;
        public String coverage_end_at;
        public String task_update_deadline_at;
        /**
         * This flag sits beside task_update_deadline_at, but the class only stores both values and
         * applies neither of them.
         */
        public boolean stop_task_update_after_deadline;
        public String normal_cancel_deadline_at;
        public String collection_open_at;
        public String collection_close_at;
        public String repair_task_at;
        public String late_repair_task_value;
        public String normal_cancel_policy;
        public String task_cancel_deadline_at;
        public String task_cancel_policy;
        public int max_member_count;
        public boolean insert_enabled;
        /**
         * permissions and features have no initializer, so they stay null until assigned, unlike
         * the list fields below, which start empty.
         */
        public Permissions permissions;
        public List<Membership> memberships = new ArrayList<>();
        /**
         * Standby memberships are kept in their own list, apart from memberships; a Membership
         * also carries its own standby_at timestamp.
         */
        public List<Membership> standby_memberships = new ArrayList<>();
        public CycleFeatures features;
        public List<TaskOption> task_options = new ArrayList<>();
    }

    public static class TaskOption {
        public String key;
        public String name;
        public String value;
        public boolean enabled;
        /**
         * sort_order is only stored; task_options is a plain ArrayList, which keeps insertion
         * order and does not sort.
         */
        public int sort_order;
    }

    public static class CycleFeatures {
        public boolean queue_delay_enabled;
        public boolean fight_enabled;
        public List<BoughtSlotRule> bought_slots = new ArrayList<>();
    }

    public static class BoughtSlotRule {
        public String slot;
        public String min_value;
        public String deadline_at;
    }

    /**
     * This record is reused by the membership-changing results (MembershipMutation, FightMutation,
     * UpgradeTaskMutation, InsertMutation, BoughtSlotMutation, TransferMutation) and by
     * BatchQueueItem, so a new field here appears in all of them.
     */
    public static class Membership {
        public String membership_id;
        public String cycle_id;
        public String uid;
        public String display_name;
        public String membership_no;
        public int position;
        public String state;
        public String entry_kind;
        public String source_kind;
        public String task_key;
        public String task_value;
        /**
         * Unlike the other numbers in this file, this is a boxed Integer, so it can hold null,
         * which stays distinct from 0; unboxing it while it is null throws NullPointerException.
         */
        public Integer task_priority;
        public String bought_slot;
        public String top_card_type;
        public String operator_uid;
        public String manual_reason;
        public String joined_at;
        public String standby_at;
        public String left_at;
        public Task task;
        /**
         * away and task have no initializer, so each stays null until assigned.
         */
        public MembershipAway away;
        public boolean is_serving;
        public String version;
    }

    public static class MembershipAway {
        public String away_id;
        public String away_no;
        public String status;
        public String deadline_at;
        public String overdue_at;
        public String replace_disabled_reason;
        public String version;
    }

    /**
     * schema_version is a primitive int in every result type, so an unset value reads 0.
     */
    public static class MembershipMutation {
        public int schema_version;
        public Membership membership;
        public String queue_version;
        /**
         * A second Membership beside the main one; it is null unless assigned.
         */
        public Membership promoted_membership;
    }

    public static class FightMutation {
        public int schema_version;
        public String outcome;
        public Membership membership;
        public String queue_version;
        public Membership target_membership;
    }

    public static class UpgradeTaskMutation {
        public int schema_version;
        public Membership membership;
        public String previous_task_key;
        public String previous_task_value;
        /**
         * Unlike Membership.task_priority, this is a primitive int, so copying a null
         * task_priority into it throws NullPointerException on unboxing; for example, assigning
         * m.task_priority when it holds null fails, while a value of 3 simply copies as 3.
         */
        public int previous_task_priority;
        public String queue_version;
    }

    public static class InsertMutation {
        public int schema_version;
        public String outcome;
        public Membership membership;
        public Membership target_membership;
        public String queue_version;
    }

    public static class BoughtSlotMutation {
        public int schema_version;
        public Membership membership;
        public Membership replaced_membership;
        public String slot;
        public String queue_version;
    }

    public static class TransferMutation {
        public int schema_version;
        public Membership source_membership;
        public Membership target_membership;
        public String queue_version;
    }

    public static class ClearCycleMutation {
        public int schema_version;
        public int cleared_count;
        public String cycle_id;
        public String queue_version;
    }

    /**
     * Extends ClearCycleMutation, so it also carries schema_version, cleared_count, cycle_id and
     * queue_version, and it can be passed wherever a ClearCycleMutation is expected.
     */
    public static class RequeueCycleMutation extends ClearCycleMutation {
        public String repair_task_at;
        public String repair_close_at;
        public String collection_open_at;
        public String collection_close_at;
    }

    public static class CycleReminder {
        public int schema_version;
        public String cycle_id;
        public String occurrence_id;
        public String group_no;
        public String event_id;
        public String request_id;
        public String requested_at;
        public String status;
        public String queue_version;
        /**
         * target_count is a separate int and is not computed from targets.size(), so the two can
         * differ if only one of them is set.
         */
        public int target_count;
        public List<CycleReminderTarget> targets = new ArrayList<>();
    }

    public static class CycleReminderTarget {
        public String uid;
        public String membership_id;
        public String display_name;
    }

    /**
     * Groups the schedule, occurrence, segment and cycle that belong together; any of the four may
     * be null, because none has an initializer.
     */
    public static class RuntimeBinding {
        public Schedule schedule;
        public Occurrence occurrence;
        public Segment segment;
        public Cycle cycle;
    }

    public static class ReportSubmission {
        public boolean available;
        public boolean hall_running;
        public boolean write_available;
        public boolean can_view_all;
        public boolean can_create_for_members;
        public boolean can_revoke_any;
        public String report_runtime_token;
        public int schema_version;
    }

    /**
     * Serving and booking state each appear twice, both directly and inside their RuntimeBinding;
     * for example, serving_cycle and serving_binding.cycle are independent fields, and nothing
     * keeps them pointing at the same Cycle.
     */
    public static class RuntimeContext {
        public String server_time;
        public Segment serving_segment;
        public RuntimeBinding serving_binding;
        public Cycle serving_cycle;
        public Segment booking_segment;
        public RuntimeBinding booking_binding;
        public Cycle booking_cycle;
        public ReportSubmission report_submission;
        public Occurrence occurrence;
        public Schedule schedule;
        /**
         * Starts as an empty list, so code that reads it can loop without a null check.
         */
        public List<RuntimeBinding> supplemental_bindings = new ArrayList<>();
        public int schema_version;
    }

    public static class AwaySession {
        public String away_id;
        public String away_no;
        public String uid;
        public int leave_ordinal;
        public String status;
        public String started_at;
        public String returned_at;
        public String deadline_at;
        public String overdue_at;
        public String resolution;
        public String reminder_text;
        public String version;
    }

    public static class LeaveCapability {
        public boolean enabled;
        public boolean hall_running;
        public boolean can_leave;
        public int return_minutes;
        public String reminder_text;
        public String disabled_reason;
    }

    public static class ActiveLeave {
        /**
         * source and resource_id together name the record a leave comes from.
         */
        public String source;
        public String resource_id;
        public String uid;
        public int leave_ordinal;
        public String status;
        public String started_at;
        public String deadline_at;
        public String overdue_at;
        public String resolution;
        public String reminder_text;
        public String version;
    }

    public static class TopCard {
        public String card_id;
        public String card_no;
        public String owner_uid;
        public String display_name;
        public String top_type_id;
        public String top_type_name;
        public String appearance;
        public String queue_version;
        public String queue_membership_id;
        public String status;
        public String granted_at;
        public String expires_at;
        public String used_at;
        public boolean usable;
        public String unavailable_reason;
        public String version;
    }

    public static class Report {
        public String report_id;
        public String report_no;
        public String report_type;
        public String uid;
        public String display_name;
        public String status;
        public String reported_at;
        public int report_count;
        public String deadline_at;
        public String returned_at;
        public String version;
    }

    public static class BuiltInStatistic {
        public String key;
        public String name;
        public String method;
        public String keyword;
    }

    /**
     * current_gear, next_gear, the leave and report objects and permissions are null until
     * assigned, while built_in_statistics starts as an empty list.
     */
    public static class Overview {
        public String group_no;
        public String server_time;
        public int schema_version;
        public boolean hall_enabled;
        public Gear current_gear;
        public Gear next_gear;
        public AwaySession active_away;
        public ActiveLeave active_leave;
        public LeaveCapability leave_capability;
        public Report active_report;
        /**
         * Plain int counts that default to 0; they are not derived from any list in this class.
         */
        public int available_top_card_count;
        public int pending_task_count;
        public List<BuiltInStatistic> built_in_statistics = new ArrayList<>();
        public Permissions permissions;
    }

    public static class TopCardReference {
        public String card_id;
        public String card_version;
    }

    public static class DeleteResponse {
        public String group_no;
        public int schema_version;
        /**
         * The only long field in this file; the other counts are ints.
         */
        public long deleted_count;
    }

    public static class EditTopCardsRequest {
        /**
         * This is the only schema_version here with a default; it starts at 1, while all the
         * others start at 0.
         */
        public int schema_version = 1;
        public String request_id;
        public String owner_uid;
        public boolean permanent;
        public String top_type_id;
        public String expires_at;
        public int count;
        /**
         * Each TopCardReference pairs a card_id with the card_version the caller holds.
         */
        public List<TopCardReference> cards = new ArrayList<>();
    }

    public static class TopCardList {
        public String group_no;
        public boolean has_more;
        public String next_cursor;
        public int schema_version;
        public List<TopCard> items = new ArrayList<>();
    }

    public static class ReportQuery {
        /**
         * A new query defaults to scope "mine" and a limit of 20, with every other filter set to
         * an empty string rather than null.
         */
        public String scope = "mine";
        public String target_uid = "";
        public String status = "";
        public String report_type = "";
        public String gear_id = "";
        public String start_at = "";
        public String end_at = "";
        public String cursor = "";
        public int limit = 20;
    }

    public static class ReportList {
        public String group_no;
        public boolean has_more;
        public String next_cursor;
        public int schema_version;
        public List<Report> items = new ArrayList<>();
    }

    public static class BatchReportInput {
        public String group_no;
        public String report_type;
    }

    public static class BatchAwayInput {
        public String group_no;
        public String cycle_id;
        public String membership_id;
        public String membership_version;
        public String expected_occurrence_id;
    }

    public static class BatchQueueInput {
        public String group_no;
        public String cycle_id;
        public String expected_version;
        /**
         * entry_kind defaults to "normal" and task_value to an empty string, so an input built
         * only with new still has both fields set.
         */
        public String entry_kind = "normal";
        public String task_value = "";
    }

    public static class BatchReportResponse {
        public String request_id;
        public int schema_version;
        /**
         * total_count, success_count and failure_count are stored separately from items; nothing
         * here enforces that total_count equals success_count plus failure_count, or equals
         * items.size().
         */
        public int total_count;
        public int success_count;
        public int failure_count;
        public List<BatchReportItem> items = new ArrayList<>();
    }

    public static class BatchAwayResponse {
        public String request_id;
        public int schema_version;
        public int total_count;
        public int success_count;
        public int failure_count;
        public List<BatchAwayItem> items = new ArrayList<>();
    }

    public static class BatchQueueResponse {
        public String request_id;
        public int schema_version;
        public int total_count;
        public int success_count;
        public int failure_count;
        public List<BatchQueueItem> items = new ArrayList<>();
    }

    public static class BatchReportItem {
        public String group_no;
        /**
         * Results and errors share one record: result holds the outcome, while code, message and
         * retryable carry the error details, and all of them are stored side by side whatever
         * success says.
         */
        public boolean success;
        public Report result;
        public String code;
        public String message;
        public boolean retryable;
    }

    public static class BatchAwayItem {
        public String group_no;
        public String cycle_id;
        public String membership_id;
        public String expected_occurrence_id;
        public boolean success;
        public AwaySession result;
        public String code;
        public String message;
        public boolean retryable;
    }

    public static class BatchQueueItem {
        public String group_no;
        public String cycle_id;
        public boolean success;
        /**
         * queue_version is stored here next to the Membership result, as it is on the mutation
         * types above.
         */
        public Membership result;
        public String queue_version;
        public String code;
        public String message;
        public boolean retryable;
    }

    public static class TaskSummary {
        /**
         * Totals are strings, so summing or comparing them requires parsing by the caller.
         */
        public String remaining_total;
        public String today_total;
        public String week_total;
        public String current_total;
    }

    public static class TaskProgress {
        public String progress_id;
        public String task_value;
        public String status;
        public boolean removable;
        public String created_at;
        public String revoked_at;
        public String record_kind;
        public String version;
    }

    public static class TaskList {
        public String group_no;
        public TaskSummary summary;
        public List<Task> items = new ArrayList<>();
        public List<TaskProgress> progress_records = new ArrayList<>();
        /**
         * The progress records list pages on its own cursor and has_more flag, which are separate
         * from the unpaged items list.
         */
        public String progress_records_next_cursor;
        public boolean progress_records_has_more;
        public String tasks_version;
        public int schema_version;
    }

    public static class TaskProgressPage {
        public String group_no;
        public boolean has_more;
        public String next_cursor;
        public int schema_version;
        public List<TaskProgress> items = new ArrayList<>();
    }

    public static class TaskMemberSummary {
        public String uid;
        public String today_total;
        public String week_total;
    }

    public static class TaskMemberSummaries {
        public String group_no;
        public int schema_version;
        public List<TaskMemberSummary> items = new ArrayList<>();
    }

    public static class TaskMutation {
        public String group_no;
        public String applied_value;
        public String remaining_total;
        public String tasks_version;
        public TaskProgress record;
        public int schema_version;
        public List<Task> items = new ArrayList<>();
    }

    public static class GearSchedule {
        public String schedule_id;
        public String gear_no;
        public String gear_type;
        public int start_minute;
        public int end_minute;
        public boolean cross_day;
        public int max_member_count;
        public boolean enabled;
        /**
         * Members and hosts are listed by uid string only, not as Host or Membership objects.
         */
        public List<String> host_uids = new ArrayList<>();
        public List<String> fixed_member_uids = new ArrayList<>();
        public String updated_at;
        public String version;
    }

    public static class GearScheduleList {
        public String group_no;
        public int schema_version;
        public List<GearSchedule> items = new ArrayList<>();
    }

    public static class Reminder {
        public String request_id;
        public String event_id;
        public String group_no;
        public String gear_id;
        public String gear_no;
        public String status;
        public String requested_at;
        /**
         * As in CycleReminder, target_count is stored separately from the targets list.
         */
        public int target_count;
        public List<ReminderTarget> targets = new ArrayList<>();
        public int schema_version;
    }

    public static class ReminderTarget {
        public String entry_id;
        public String uid;
        public String display_name;
    }

}
