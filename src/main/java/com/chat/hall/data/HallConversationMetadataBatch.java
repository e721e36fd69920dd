/*
 * Holds a batch of per-group conversation metadata: a schema version and a list of Item entries,
 * each giving one group's guild, platform room and verification state.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public final class HallConversationMetadataBatch {
    public int schema_version;
    public List<Item> items = new ArrayList<>();

    public static final class Item {
        public String group_no;
        public String guild_name;
        public String platform_name;
        public String platform_room_id;
        public String verification_state;
        public String hall_state;
        public boolean guild_verified;
    }
}
