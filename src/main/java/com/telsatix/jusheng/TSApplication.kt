package com.telsatix.jusheng

import android.app.Application
import android.content.Intent
import app.res.attr.ModuleManager
import com.chat.base.config.WKSharedPreferencesUtil
import com.facebook.drawee.backends.pipeline.Fresco
import endpoint.EndpointManager

/**
 * The application. Settings open at start; the SDK and the modules start only after the user
 * agreed to the privacy policy (SplashActivity calls initAllAfterAgree), once.
 */
class TSApplication : Application() {
    private val sdkInitializer = ForegroundSdkInitializer()

    override fun onCreate() {
        super.onCreate()
        WKSharedPreferencesUtil.getInstance().init(this)
        ModuleManager.getInstance().init(this)
        // After logout (UiManager.exitLogin, a 401) the app starts anew from its launcher screen,
        // whose routing sends the user to login.
        EndpointManager.getInstance().registerMethod("main_show_home_view") { from ->
            val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return@registerMethod null
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("from", from as? Int ?: 0)
            startActivity(intent)
            null
        }
    }

    fun initAllAfterAgree() {
        sdkInitializer.setInForeground(true)
        sdkInitializer.tryInitialize(true, { initSdkAndModules() }, {})
    }

    private fun initSdkAndModules() {
        Fresco.initialize(this)
    }
}
