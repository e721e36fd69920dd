package rtccall;

/** Call signalling reactions the RTC module installs into CallState. */
public interface RtcCallListener {
    void onVideoAccepted(String fromUID, String toUID, int callType);

    void onVideoResponse(String fromUID, String toUID, int callType);

    void onSwitchAudio(String fromUID, String toUID);

    void onRoomJoined(String roomID);

    void onHangup(String roomID);

    void onReject(String channelID, byte channelType, int callType);
}
