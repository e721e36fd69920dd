/*
 * Consumer that casts each value it receives to Boolean and passes it to the manager's
 * setMicEnabled.
 */
package app.call;

import java.util.function.Consumer;

public final class CameraStateConsumer implements Consumer {
   public final CallManager manager;

   public CameraStateConsumer(CallManager manager) {
      this.manager = manager;
   }

   @Override
   public final void accept(Object obj) {
      manager.setMicEnabled((Boolean) obj);
   }

   public Consumer andThen(Consumer consumer) {
      return Consumer.super.andThen(consumer);
   }
}
