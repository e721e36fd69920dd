package com.chat.rtc.entity;

public class RTCConfig {
    public boolean enabled;
    public String engine;
    public String protocol;
    public int room_max_count;

    /**
     * Whether group calls are supported: RTC must be enabled, the engine "owt",
     * the protocol "1.1" and a room must hold at least two participants.
     */
    public boolean supportsConference() {
        // Constants go first in equals, so a null engine or protocol gives false instead of
        // throwing.
        return enabled && "owt".equals(engine)
                && "1.1".equals(protocol)
                && room_max_count >= 2;
    }
}
