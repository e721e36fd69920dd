/*
 * Lists the platforms and room types a room profile may choose from, reusing HallRoomProfile's
 * Platform and RoomType shapes; both lists start empty.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public class HallRoomProfileOptions {
    public int schema_version;
    public List<HallRoomProfile.Platform> platforms = new ArrayList<>();
    public List<HallRoomProfile.RoomType> room_types = new ArrayList<>();
}
