package com.chat.rtc.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of ICE servers together with its expiry.
 */
public class RTCIceServersResponse {
    /**
     * The lists start empty, so a new instance never holds null lists.
     */
    public List<IceServer> ice_servers = new ArrayList<>();
    public long expires_at;
    public long ttl;

    public static class IceServer {
        public List<String> urls = new ArrayList<>();
        public String username;
        public String credential;
    }
}
