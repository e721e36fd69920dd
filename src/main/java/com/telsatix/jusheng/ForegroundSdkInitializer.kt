/*
 * Guards a one-time SDK setup behind a foreground check: setInForeground records visibility, while
 * tryInitialize runs the setup under the object's lock until one run succeeds.
 */
package com.telsatix.jusheng

/**
 * 按需初始化 SDK 的状态：仅在传入前台标记为 true 且尚未初始化时执行一次初始化；
 * 初始化完成时若处于前台则回调 onReadyInForeground。
 */
class ForegroundSdkInitializer {
    @Volatile
    private var initialized = false
    private var inForeground = false
    private var initializing = false

    fun setInForeground(value: Boolean) {
        inForeground = value
    }

    @Synchronized
    fun tryInitialize(
        foreground: Boolean,
        initializeSdk: () -> Unit,
        onReadyInForeground: () -> Unit,
    ) {
        if (!foreground || initialized || initializing) return
        initializing = true
        // If initializeSdk throws, initialized stays false, the exception propagates, the callback
        // is skipped and a later call may retry.
        try {
            initializeSdk()
            initialized = true
        } finally {
            initializing = false
        }
        // Reads the value stored by setInForeground, not the foreground argument.
        if (inForeground) {
            onReadyInForeground()
        }
    }

    fun isInitialized(): Boolean = initialized
}
