/*
 * Groups the payloads returned after managed-group listing and hall setting updates. ManagedGroups
 * is one page of ManagedGroup entries, and each of the four update types pairs the changed
 * HallSettings section with the group_no, a config_version and updated_at.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public final class HallResponses {
    /**
     * The private constructor keeps this holder from being instantiated from outside.
     */
    private HallResponses() {
    }

    public static class ManagedGroup {
        public String group_no;
        public String name;
        public String avatar;
        public boolean queue_mode_enabled;
        public String queue_version;
        public String mode_version;
    }

    public static class ManagedGroups {
        public int page;
        public int limit;
        /**
         * total is an int here, unlike the long totals in the data-center and finance pagination
         * types.
         */
        public int total;
        public List<ManagedGroup> items = new ArrayList<>();
    }

    public static class ModeUpdate {
        public int schema_version;
        public String group_no;
        public HallSettings.QueueMode queue_mode;
        public String config_version;
        public String updated_at;
    }

    public static class QueueUpdate {
        public int schema_version;
        public String group_no;
        public HallSettings.Queue queue;
        public String config_version;
        public String updated_at;
    }

    public static class TopUpdate {
        public int schema_version;
        public String group_no;
        public HallSettings.TopCard top_card;
        public String config_version;
        public String updated_at;
    }

    public static class ReportUpdate {
        public int schema_version;
        public String group_no;
        public HallSettings.Report report;
        public String config_version;
        public String updated_at;
    }
}
