package com.chat.uikit;

import com.beldalin.wukongim.WKIM;
import com.chat.base.config.AppConfig;

import app.res.attr.ModuleManager;
import endpoint.EndpointManager;
import session.ChatSessionManager;

/** Screen-level actions of the chat UI. */
public class UiManager {
    private static final UiManager INSTANCE = new UiManager();

    public static UiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logs out (the same steps BaseObserver takes on a 401) and shows the home screen, which sends
     * the user to login. from is passed to the home screen.
     */
    public void exitLogin(int from) {
        ModuleManager.getInstance().clear();
        AppConfig.getInstance().clear();
        WKIM.getInstance().getConnectionManager().disconnect(true);
        ChatSessionManager.getInstance().logout();
        EndpointManager.getInstance().invoke("main_show_home_view", from);
    }
}
