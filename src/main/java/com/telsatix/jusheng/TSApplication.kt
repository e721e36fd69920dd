package com.telsatix.jusheng

import android.app.Application
import com.chat.base.config.WKSharedPreferencesUtil

/**
 * The application. Settings open at start; the SDK and the modules start only after the user
 * agreed to the privacy policy (SplashActivity calls initAllAfterAgree), once.
 */
class TSApplication : Application() {
    private val sdkInitializer = ForegroundSdkInitializer()

    override fun onCreate() {
        super.onCreate()
        WKSharedPreferencesUtil.getInstance().init(this)
    }

    fun initAllAfterAgree() {
        sdkInitializer.setInForeground(true)
        sdkInitializer.tryInitialize(true, { initSdkAndModules() }, {})
    }

    private fun initSdkAndModules() {
    }
}
