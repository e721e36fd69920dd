/*
 * Static helpers taking a CallView; neither body does anything with it.
 */
package app.call;

public abstract class CallViewHelper {
   public static void updateCallView(CallView callView, int value) {
   }

   public static void showCallView(CallView callView) {
   }
}
