package com.telsatix.jusheng

import android.app.Application
import android.content.Intent
import app.hall.module.HallModuleRegistrar
import app.res.attr.ModuleManager
import com.beldalin.wukongim.WKIM
import com.chat.base.config.AppConfig
import com.chat.base.config.WKSharedPreferencesUtil
import com.chat.base.endpoint.entity.ShowChatEntity
import com.chat.uikit.chat.ChatActivity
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
        EndpointManager.getInstance().registerMethod("chat_show_chat_view") { entity ->
            if (entity is ShowChatEntity) ChatActivity.show(entity)
            null
        }
    }

    fun initAllAfterAgree() {
        sdkInitializer.setInForeground(true)
        sdkInitializer.tryInitialize(true, { initSdkAndModules() }, {})
    }

    private fun initSdkAndModules() {
        HallModuleRegistrar.getInstance().register(this)
        // A saved session logs in to the IM server again (this also loads its RSA key, which
        // MainActivity's routing reads).
        val config = AppConfig.getInstance()
        if (!config.token.isNullOrEmpty() && !config.uid.isNullOrEmpty()) {
            WKIM.getInstance().init(this, config.uid, config.token)
            WKIM.getInstance().connectionManager.connection()
        }
    }
}
