/*
 * Callback receiving a string value with an int and a float, plus a toggle state.
 */
package listeners;

public interface ValueListener {

    void onValueChange(String value, int which, float cost);

    void onToggle(boolean isChecked);
}
