/*
 * UI callbacks a call reports: connection, end, hangup, audio and mode changes, video handshake.
 */
package app.call;

public interface CallView {
   void onAudioChanged(int audioType);

   void onConnected();

   void onEnded(int code);

   void onHangup();

   void onModeChanged(int callType);

   void onRemoteVideoChanged();

   void onVideoRequested();

   void onVideoResponse(int result);
}
