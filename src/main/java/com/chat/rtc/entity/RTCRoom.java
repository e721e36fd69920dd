/*
 * Room record returned by the room endpoints; because it extends the ICE-server response, each
 * room also carries ice_servers, expires_at and ttl beside its own fields.
 */
package com.chat.rtc.entity;

import java.util.ArrayList;
import java.util.List;

public class RTCRoom extends RTCIceServersResponse {
    public String room_id;
    public byte channel_type;
    public String channel_id;
    public int call_type;
    public String owner;
    public long started_at;
    public long ended_at;
    public String end_reason;
    public List<Participant> participants = new ArrayList<>();
    public String token;

    public static class Participant {
        public String uid;
        public String role;
        public int status;
    }
}
