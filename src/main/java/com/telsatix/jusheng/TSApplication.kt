package com.telsatix.jusheng

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.hall.module.HallModuleRegistrar
import app.login.ui.StringRes
import app.res.attr.ModuleManager
import com.beldalin.wukongim.WKIM
import com.chat.base.config.AppConfig
import com.chat.base.config.WKSharedPreferencesUtil
import com.chat.base.endpoint.entity.ActionItem
import com.chat.base.endpoint.entity.ShowChatEntity
import com.chat.favorite.FavoriteModule
import com.chat.label.LabelModule
import com.chat.login.service.LoginModel
import com.chat.login.ui.WKWebLoginActivity
import com.chat.moments.MomentsModule
import com.chat.rtc.WKUIRTCApplication
import com.chat.uikit.UiKitModule
import com.chat.uikit.chat.ChatActivity
import com.chat.uikit.chat.ChatModule
import com.chat.file.FileModule
import com.chat.uikit.search.remote.GlobalSearchActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import endpoint.EndpointManager
import wkrtc.WebRtcEnv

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
        // The personal tab's row to the web client's address (copy, or scan its QR code).
        EndpointManager.getInstance().registerSortedMethod("web_login", "personal_center", 100) {
            ActionItem("web_login", 0, getString(StringRes.titleWebLogin)) {
                startActivity(Intent(this, WKWebLoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        // The contacts tab's row to the search of contacts, groups and messages.
        EndpointManager.getInstance().registerSortedMethod("global_search", "mail_list", 10) {
            ActionItem("global_search", 0, getString(R.string.search_global_title)) {
                startActivity(Intent(this, GlobalSearchActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        EndpointManager.getInstance().registerMethod("chat_show_chat_view") { entity ->
            if (entity is ShowChatEntity) ChatActivity.show(entity)
            null
        }
        ChatModule.init(this)
        FileModule.init(this)
        // Tells the modules when the app goes to the background (no activity started) and back.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            private var started = 0
            override fun onActivityStarted(activity: Activity) {
                if (started++ == 0) EndpointManager.getInstance().invoke("app_is_running_background", false)
            }
            override fun onActivityStopped(activity: Activity) {
                if (--started == 0) EndpointManager.getInstance().invoke("app_is_running_background", true)
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun initAllAfterAgree() {
        sdkInitializer.setInForeground(true)
        sdkInitializer.tryInitialize(true, { initSdkAndModules() }, {})
    }

    private fun initSdkAndModules() {
        UiKitModule.init(this)
        HallModuleRegistrar.getInstance().register(this)
        // A saved session logs in to the IM server again (this also loads its RSA key, which
        // MainActivity's routing reads) and loads the app config.
        val config = AppConfig.getInstance()
        if (!config.token.isNullOrEmpty() && !config.uid.isNullOrEmpty()) {
            WKIM.getInstance().init(this, config.uid, config.token)
            WKIM.getInstance().connectionManager.connection()
            LoginModel.getInstance().loadAppConfig()
        }
        LabelModule.getInstance().init(this)
        FavoriteModule.getInstance().init(this)
        // Buffer memory and the Java transcoder: Fresco's native libraries (memory chunks, JPEG
        // transcoder) don't load in the host, which left the gallery's thumbnails undecoded.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build())
        MomentsModule.getInstance().init(this)
        // WebRTC's environment lives as long as the process, so the calls module starts once in it.
        if (!WebRtcEnv.initialized) WKUIRTCApplication.init(null, null)
    }
}
