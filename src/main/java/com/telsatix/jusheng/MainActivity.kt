/*
 * Routing screen with no content of its own: once initView runs, gotoApp reads the stored token
 * and user name from AppConfig and the RSA public key from the IM command manager, then starts
 * exactly one next activity and finishes itself.
 */
package com.telsatix.jusheng

import android.content.Intent
import android.text.TextUtils
import com.chat.base.base.WKBaseActivity
import com.chat.base.config.AppConfig as WKConfig
import com.chat.login.ui.PerfectUserInfoActivity
import com.chat.login.ui.WKLoginActivity
import com.chat.uikit.TabActivity
import com.beldalin.wukongim.WKIM
import databinding.MainBinding

/**
 * 应用主入口 Activity。不处理协议，协议由 SplashActivity 处理；
 * 仅根据登录态跳转到登录页或主界面。
 */
class MainActivity : WKBaseActivity<MainBinding>() {
    /**
     * 根据 token 与用户信息跳转：无 token 进登录页；有 token 无昵称进完善资料；
     * 有 token 有昵称时，有 RSA 公钥进主界面，否则进登录页。
     */
    private fun gotoApp() {
        if (!TextUtils.isEmpty(WKConfig.getInstance().token)) {
            if (TextUtils.isEmpty(WKConfig.getInstance().userInfo.name)) {
                startActivity(Intent(this, PerfectUserInfoActivity::class.java))
            } else {
                val rsaPublicKey = WKIM.getInstance().cmdManager.rsaPublicKey
                if (TextUtils.isEmpty(rsaPublicKey)) {
                    val intent = Intent(this, WKLoginActivity::class.java)
                    // Passes on the launching intent's "from" int, 0 when absent, as the no-token
                    // branch below also does.
                    intent.putExtra("from", getIntent().getIntExtra("from", 0))
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, TabActivity::class.java))
                }
            }
        } else {
            val intent = Intent(this, WKLoginActivity::class.java)
            intent.putExtra("from", getIntent().getIntExtra("from", 0))
            startActivity(intent)
        }
        // Runs on every branch, so Back from the started screen never returns here.
        finish()
    }

    override fun initView() {
        super.initView()
        // Routing starts only after the base class's initView has returned.
        gotoApp()
    }

    override fun getViewBinding(): MainBinding {
        return MainBinding.inflate(layoutInflater)
    }
}
