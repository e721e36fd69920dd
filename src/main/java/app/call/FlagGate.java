/*
 * On/off flag whose update passes the new value to the consumer first and records it afterwards.
 */
package app.call;

import java.util.function.Consumer;

public final class FlagGate {
    public boolean enabled = true;
    public boolean busy;
    
    public void update(boolean enabled, Consumer<Boolean> consumer) {
        consumer.accept(enabled);
        this.enabled = enabled;
    }
}
