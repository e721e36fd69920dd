/*
 * Adapts ConnectionManager.addOnConnectionStatusListener to a raw BiConsumer: accept casts the key
 * to String and the value to IConnectionStatus, and throws ClassCastException for any other types.
 */
package app.chat.panel;

import com.beldalin.wukongim.interfaces.IConnectionStatus;
import com.beldalin.wukongim.manager.ConnectionManager;

import java.util.function.BiConsumer;

public final class ConnectionStatusListener implements BiConsumer {
    public final ConnectionManager connectionManager;

    public ConnectionStatusListener(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public final void accept(Object key, Object listener) {
        connectionManager.addOnConnectionStatusListener((String) key, (IConnectionStatus) listener);
    }
}
