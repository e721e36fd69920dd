/*
 * Saves one notification toggle at a time and shows its new value as soon as the save starts. The
 * value is written to the local store only after the remote save reports success. Each pending
 * save records the user id it was started for. When the current user changes, the pending save is
 * dropped and its late result neither stores anything nor reports a failure. Listeners are told on
 * every state change and, on failure, also get the message.
 */
package com.chat.uikit.setting;

import androidx.annotation.NonNull;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

final class NotificationSettingsSaveCoordinator {
    interface SaveListener {
        void onChanged();

        void onSaveFailed(String message);
    }

    interface SaveCallback {
        void onResult(boolean success, String message);
    }

    interface SettingsStore {
        String currentUserId();

        int getStoredValue(@NonNull Key key);

        void storeValue(@NonNull Key key, int value);
    }

    interface SettingsRemote {
        void saveRemote(@NonNull Key key, int value, @NonNull SaveCallback callback);
    }

    /**
     * Each key carries the field name used for that setting on the remote side.
     */
    enum Key {
        NOTICES("new_msg_notice"),
        DETAIL("msg_show_detail"),
        VOICE("voice_on"),
        VIBRATION("shock_on");

        final String apiName;

        Key(String apiName) {
            this.apiName = apiName;
        }
    }

    /**
     * Compared by identity in applyResult, so only the result of the save that is still pending
     * can change state.
     */
    private static final class PendingSave {
        final String uid;
        final Key key;
        final int value;

        PendingSave(String uid, Key key, int value) {
            this.uid = uid;
            this.key = key;
            this.value = value;
        }
    }

    private final SettingsStore store;
    private final SettingsRemote remote;
    private final List<SaveListener> listeners = new ArrayList<>();
    private PendingSave pending;

    NotificationSettingsSaveCoordinator(@NonNull SettingsStore store, @NonNull SettingsRemote remote) {
        this.store = store;
        this.remote = remote;
    }

    int getValue(@NonNull Key key) {
        clearStalePending();
        // While a save for this key is in flight, its new value is returned instead of the stored
        // one.
        if (pending != null && pending.key == key) return pending.value;
        return store.getStoredValue(key);
    }

    void addListener(@NonNull SaveListener listener) {
        // A listener that is already registered is not added twice, but it is always called once
        // at once so it can sync with the current state.
        if (!listeners.contains(listener)) listeners.add(listener);
        listener.onChanged();
    }

    void removeListener(@NonNull SaveListener listener) {
        listeners.remove(listener);
    }

    boolean isPending() {
        clearStalePending();
        return pending != null;
    }

    boolean save(@NonNull Key key, boolean enabled) {
        clearStalePending();
        String uid = store.currentUserId();
        // Returns false without a remote call when another save is pending or there is no current
        // user.
        if (pending != null || uid == null || uid.isEmpty()) return false;
        // Skips a save that would not change anything: with 1 stored, save(key, true) returns
        // false.
        if (store.getStoredValue(key) == (enabled ? 1 : 0)) return false;

        int value = enabled ? 1 : 0;
        PendingSave current = new PendingSave(uid, key, value);
        pending = current;
        // Listeners are told before the remote call, so the UI shows the pending value even if the
        // callback runs synchronously.
        notifyChanged();

        try {
            remote.saveRemote(key, value, (success, message) -> onSaveResult(current, success, message));
        } catch (RuntimeException e) {
            // A synchronous throw counts as a failure with a null message; save still returns true
            // because the attempt was started.
            applyResult(current, false, null);
        }
        return true;
    }

    private void onSaveResult(PendingSave current, boolean success, String message) {
        applyResult(current, success, message);
    }

    // Drops a pending save that was started for a different user than the current one.
    private void clearStalePending() {
        PendingSave current = pending;
        if (current != null && !Objects.equals(current.uid, store.currentUserId())) {
            pending = null;
        }
    }

    private void applyResult(PendingSave current, boolean success, String message) {
        // Ignores results for a save that was cleared or replaced, and any second callback for the
        // same save.
        if (pending != current) return;
        pending = null;
        // The user changed while the save was in flight: nothing is stored and no failure is
        // reported, only a change notice.
        if (!Objects.equals(current.uid, store.currentUserId())) {
            notifyChanged();
            return;
        }
        if (success) store.storeValue(current.key, current.value);
        notifyChanged();
        if (!success) {
            // Iterates over a copy so a listener may remove itself during the callback.
            for (SaveListener listener : new ArrayList<>(listeners)) {
                listener.onSaveFailed(message);
            }
        }
    }

    private void notifyChanged() {
        for (SaveListener listener : new ArrayList<>(listeners)) {
            listener.onChanged();
        }
    }
}
