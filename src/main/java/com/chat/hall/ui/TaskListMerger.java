/*
 * Builds new task-list snapshots from a loaded list plus either the next page of progress records
 * or a single task mutation, and decides whether a progress record may be removed. Both builders
 * return fresh lists and summaries without changing the input list, though record objects are
 * shared. Progress records are kept unique by trimmed progress_id, and revoked ones are dropped.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Task list merging / mutation utilities.
 * Merges incremental page results into list state, applies task mutations,
 * and checks whether a progress record can be removed.
 */
abstract class TaskListMerger {

    TaskListMerger() {
    }

    static HallRuntime.TaskList mergePage(
            HallRuntime.TaskList currentList,
            HallRuntime.TaskProgressPage page) {
        // The same list comes back unchanged when the list or page is null, the list has no group,
        // the page belongs to another group or schema version, or the page claims more records but
        // has no cursor.
        if (currentList == null
                || page == null
                || normalizeId(currentList.group_no).isEmpty()
                || !normalizeId(currentList.group_no).equals(normalizeId(page.group_no))
                || currentList.schema_version != page.schema_version
                || (page.has_more && normalizeId(page.next_cursor).isEmpty())) {
            return currentList;
        }

        HallRuntime.TaskList merged = new HallRuntime.TaskList();
        merged.schema_version = currentList.schema_version;
        merged.group_no = currentList.group_no;
        merged.tasks_version = currentList.tasks_version;
        merged.summary = copySummary(currentList.summary);
        merged.items = currentList.items == null
                ? new ArrayList<>()
                : new ArrayList<>(currentList.items);

        // Loaded records go in first and win over a page record with the same id, and insertion
        // order keeps them ahead of new ones: loaded [A,B] plus page [B',C], where B' shares B's
        // id, gives [A,B,C].
        Map<String, HallRuntime.TaskProgress> progressById = new LinkedHashMap<>();
        mergeProgressRecords(progressById, currentList.progress_records);
        mergeProgressRecords(progressById, page.items);
        merged.progress_records = new ArrayList<>(progressById.values());
        // Paging state comes from the page alone, and the cursor is cleared once no more records
        // remain.
        merged.progress_records_has_more = page.has_more;
        merged.progress_records_next_cursor = page.has_more ? page.next_cursor : "";
        return merged;
    }

    private static void mergeProgressRecords(
            Map<String, HallRuntime.TaskProgress> target,
            List<HallRuntime.TaskProgress> records) {
        if (records == null) return;
        for (HallRuntime.TaskProgress record : records) {
            // Revoked records and records with a blank id are skipped, which also purges revoked
            // records already in the loaded list.
            if (record == null || "revoked".equals(record.status)) continue;
            String id = normalizeId(record.progress_id);
            if (!id.isEmpty() && !target.containsKey(id)) {
                target.put(id, record);
            }
        }
    }

    /**
     * Applies a task mutation to the current task list.
     * Prepends the mutation's progress record and updates the remaining total.
     * Returns a NEW HallRuntime.TaskList, or the SAME list when mutation is null.
     */
    static HallRuntime.TaskList applyMutation(
            HallRuntime.TaskList currentList,
            HallRuntime.TaskMutation mutation) {
        if (mutation == null) return currentList;
        HallRuntime.TaskList merged = new HallRuntime.TaskList();
        // Versions, group and items come from the mutation, while the other totals and the paging
        // cursor carry over from the current list, or start empty when there is none.
        merged.schema_version = mutation.schema_version;
        merged.group_no = mutation.group_no;
        merged.tasks_version = mutation.tasks_version;
        merged.summary = copySummary(currentList == null ? null : currentList.summary);
        merged.summary.remaining_total = mutation.remaining_total;
        merged.items = mutation.items == null ? new ArrayList<>() : new ArrayList<>(mutation.items);
        merged.progress_records = prependProgress(
                currentList == null ? null : currentList.progress_records, mutation.record);
        merged.progress_records_next_cursor = currentList == null ? "" : currentList.progress_records_next_cursor;
        merged.progress_records_has_more = currentList != null && currentList.progress_records_has_more;
        return merged;
    }

    private static HallRuntime.TaskSummary copySummary(HallRuntime.TaskSummary source) {
        HallRuntime.TaskSummary target = new HallRuntime.TaskSummary();
        if (source != null) {
            target.current_total = source.current_total;
            target.today_total = source.today_total;
            target.week_total = source.week_total;
            target.remaining_total = source.remaining_total;
        }
        return target;
    }

    /**
     * A null record is never removable, and neither is a task_help or revoked record or one whose
     * trimmed id starts with "fact:", even when flagged removable.
     */
    static boolean isRemovable(HallRuntime.TaskProgress record) {
        return record != null
                && record.removable
                && !"revoked".equals(record.status)
                && !"task_help".equals(record.record_kind)
                && !normalizeId(record.progress_id).startsWith("fact:");
    }

    private static java.util.List<HallRuntime.TaskProgress> prependProgress(
            java.util.List<HallRuntime.TaskProgress> current, HallRuntime.TaskProgress record) {
        java.util.List<HallRuntime.TaskProgress> merged = new java.util.ArrayList<>();
        String recordId = record == null ? "" : normalizeId(record.progress_id);
        // The new record goes first unless it is null, revoked or has a blank id, and any existing
        // record with its id is skipped, so current [A,B] with record B' gives [B',A].
        if (record != null && !recordId.isEmpty() && !"revoked".equals(record.status)) merged.add(record);
        if (current != null) {
            for (HallRuntime.TaskProgress item : current) {
                if (item == null || "revoked".equals(item.status)) continue;
                if (recordId.isEmpty() || !recordId.equals(normalizeId(item.progress_id))) merged.add(item);
            }
        }
        return merged;
    }

    private static String normalizeId(String value) {
        return value == null ? "" : value.trim();
    }
}
