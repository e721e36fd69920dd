/*
 * Forwards xSocket connection callbacks for a single connection attempt to the WKConnection
 * singleton, passing along the attempt number fixed at construction. Connect and data events go
 * through with the connection. A disconnect reports a failure. Connect errors, connect timeouts
 * and idle timeouts report a failure and then close the connection. Every handler returns true.
 */
package com.beldalin.wukongim.message;

import java.io.IOException;

import org.xsocket.connection.IConnectExceptionHandler;
import org.xsocket.connection.IConnectHandler;
import org.xsocket.connection.IConnectionTimeoutHandler;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.IDisconnectHandler;
import org.xsocket.connection.IIdleTimeoutHandler;
import org.xsocket.connection.INonBlockingConnection;

class ConnectionClient implements IDataHandler, IConnectHandler, IDisconnectHandler,
        IConnectExceptionHandler, IConnectionTimeoutHandler, IIdleTimeoutHandler {
    /**
     * Passed unchanged to every WKConnection callback, marking which attempt this handler was
     * created for.
     */
    private final long attempt;
    ConnectionClient(long attempt) {
        this.attempt = attempt;
    }

    @Override
    public boolean onConnect(INonBlockingConnection connection) {
        WKConnection.getInstance().onSocketConnected(attempt, connection);
        return true;
    }

    @Override
    public boolean onData(INonBlockingConnection connection) {
        WKConnection.getInstance().onSocketData(attempt, connection);
        return true;
    }

    @Override
    public boolean onDisconnect(INonBlockingConnection connection) {
        // Reports the failure but, unlike failed, does not close the connection here.
        WKConnection.getInstance().onSocketFailure(attempt);
        return true;
    }

    @Override
    public boolean onConnectException(INonBlockingConnection connection, IOException e) {
        failed(connection);
        return true;
    }

    @Override
    public boolean onConnectionTimeout(INonBlockingConnection connection) {
        failed(connection);
        return true;
    }

    @Override
    public boolean onIdleTimeout(INonBlockingConnection connection) {
        failed(connection);
        return true;
    }

    /**
     * Reports the failure first and then closes the connection. A null connection is skipped, and
     * any IOException from close is ignored.
     */
    private void failed(INonBlockingConnection connection) {
        WKConnection.getInstance().onSocketFailure(attempt);
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException ignored) {
            }
        }
    }

}
