/*
 * Advances the call clock by one second per run and sends the mm:ss text to every registered
 * TimerListener.
 */
package app.call;

import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

public final class CallTimerTask extends TimerTask {

   public final CallState owner;

   public CallTimerTask(CallState callState) {
      this.owner = callState;
   }

   @Override public final void run() {
      final CallState callState = owner;
      // Elapsed time advances even when no listeners are registered.
      final long elapsed = callState.elapsedMillis + 1000;
      callState.elapsedMillis = elapsed;
      long totalSeconds = elapsed / 1000;
      long minutes = totalSeconds / 60;
      long seconds = totalSeconds % 60;
      String minuteText = String.valueOf(minutes);
      // Fields below 10 get a leading zero: 65000 ms gives "01:05". Minutes are not capped, so 125
      // minutes shows as "125:00".
      if (minutes < 10) {
         minuteText = "0" + minutes;
      }
      String secondText = String.valueOf(seconds);
      if (seconds < 10) {
         secondText = "0" + seconds;
      }
      final String text = minuteText + ":" + secondText;
      if (callState.listeners == null || callState.listeners.size() <= 0) {
         return;
      }
      for (Map.Entry entry : (Set<Map.Entry>) callState.listeners.entrySet()) {
         ((TimerListener) entry.getValue()).onTick(elapsed, text);
      }
   }
}
