/*
 * Entry screen that gates SDK setup on privacy consent. onCreate makes the bars transparent, loads
 * the layout and, after SPLASH_FIRST_FRAME_DELAY_MS, either calls initSdkAndGoMain when the
 * SP_PRIVACY_AGREED preference is true or shows the consent dialog. Agreeing stores the preference
 * and proceeds, while declining opens a second confirmation that either reopens the consent dialog
 * or finishes the activity. That preference is the only state kept across launches.
 */
package com.telsatix.jusheng

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.chat.base.config.UrlUtils
import com.chat.base.config.WKSharedPreferencesUtil
import com.chat.base.ui.components.ClickableContentSpan
import com.chat.base.ui.components.NormalClickableContent
import kotlin.math.min
import utils.MathUtils

/**
 * 启动页：首次使用需同意隐私政策后再初始化 SDK 并进入 MainActivity。
 * 已同意则跳过弹窗，延迟后在主线程初始化 SDK 并启动 MainActivity。
 */
class SplashActivity : AppCompatActivity() {

    /** 构建协议链接并设置可点击与点击回调（打开对应 H5） */
    private fun buildPrivacyContent(): SpannableStringBuilder {
        val content = getString(R.string.dialog_content)
        val builder = SpannableStringBuilder(content)
        val blueColor = ContextCompat.getColor(this, R.color.blue)

        val agreementText = getString(R.string.main_user_agreement)
        // indexOf gives the first match or -1, so link text missing from dialog_content gets no
        // span; text starting at 10 with length 4 gets a span over 10 up to, not including, 14.
        val agreementStart = content.indexOf(agreementText)
        if (agreementStart >= 0) {
            val span = ClickableContentSpan(
                true,
                blueColor,
                NormalClickableContent(NormalClickableContent.NormalClickableTypes.Other, ""),
                object : ClickableContentSpan.ClickCallback {
                    override fun onClick(view: View) {
                        // The page name is appended directly to UrlUtils.baseUrl with no separator
                        // inserted.
                        openWebUrl(UrlUtils.baseUrl + "user_agreement.html")
                    }
                }
            )
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            builder.setSpan(span, agreementStart, agreementStart + agreementText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val policyText = getString(R.string.main_privacy_policy)
        val policyStart = content.indexOf(policyText)
        if (policyStart >= 0) {
            val span = ClickableContentSpan(
                true,
                blueColor,
                NormalClickableContent(NormalClickableContent.NormalClickableTypes.Other, ""),
                object : ClickableContentSpan.ClickCallback {
                    override fun onClick(view: View) {
                        openWebUrl(UrlUtils.baseUrl + "privacy_policy.html")
                    }
                }
            )
            builder.setSpan(span, policyStart, policyStart + policyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /** 初始化 SDK 后启动 MainActivity，并 finish 当前页 */
    private fun initSdkAndGoMain() {
        (application as TSApplication).initAllAfterAgree()
        // Reached only after the application-level setup call above has returned; if it throws, no
        // navigation happens.
        val intent = Intent(this, MainActivity::class.java)
        // Copies every extra of the launching intent, so MainActivity can read the "from" value it
        // forwards to the login screen.
        intent.putExtras(getIntent())
        startActivity(intent)
        finish()
    }

    private fun openWebUrl(url: String) {
        try {
            // Any failure, such as no app able to open the link, is swallowed and the tap has no
            // effect.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
        }
    }

    private fun showPrivacyDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.privacy_agreement_dialog_view, null)
        val contentTv = dialogView.findViewById<TextView>(R.id.contentTv)
        val agreeBtn = dialogView.findViewById<TextView>(R.id.agreeBtn)
        val disagreeBtn = dialogView.findViewById<TextView>(R.id.disagreeBtn)
        contentTv.text = buildPrivacyContent()
        // Without a link movement method the TextView does not deliver taps to the spans.
        contentTv.movementMethod = LinkMovementMethod.getInstance()

        // Not cancelable by Back or by an outside touch, so only the two buttons close it.
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()
        dialog.setCanceledOnTouchOutside(false)
        agreeBtn.setOnClickListener {
            dialog.dismiss()
            // Stored before navigating, so every later launch skips this dialog and takes the
            // delayed initSdkAndGoMain path.
            WKSharedPreferencesUtil.getInstance().putBoolean(SP_PRIVACY_AGREED, true)
            initSdkAndGoMain()
        }
        disagreeBtn.setOnClickListener {
            dialog.dismiss()
            showSecondConfirmDialog()
        }
        dialog.show()
        dialog.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val lp = window.attributes
            // With FLAG_DIM_BEHIND this dims the activity behind the dialog at 0.46 on the 0 to 1
            // scale.
            lp.dimAmount = 0.46f
            window.attributes = lp
            val density = resources.displayMetrics.density
            val side = resources.displayMetrics.widthPixels - MathUtils.dpToPx(48 * density)
            // The width is the smaller of the 319-based size and the screen width minus the
            // 48-based margin, so on narrow screens the dialog shrinks instead of reaching the
            // edges.
            val width = min(MathUtils.dpToPx(319 * density), side)
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun showSecondConfirmDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_title)
            .setMessage(R.string.privacy_second_confirm)
            .setCancelable(false)
            .setPositiveButton(R.string.privacy_review_again) { d, _ ->
                d.dismiss()
                // The consent dialog is rebuilt each time, spans included.
                showPrivacyDialog()
            }
            .setNegativeButton(R.string.privacy_exit) { d, _ ->
                d.dismiss()
                // Only this activity finishes and the preference stays unset, so the next launch
                // asks again.
                finish()
            }
            .create()
            .apply { setCanceledOnTouchOutside(false) }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws behind the status and navigation bars, which are made transparent; from Android 10
        // the system contrast scrim on the navigation bar is also turned off.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }

        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        controller.isAppearanceLightNavigationBars = true

        setContentView(R.layout.activity_splash)
        val delayMs = SPLASH_FIRST_FRAME_DELAY_MS

        if (WKSharedPreferencesUtil.getInstance().getBoolean(SP_PRIVACY_AGREED, false)) {
            window.decorView.postDelayed({
                // The delayed task can run after the activity was closed during the wait, so it
                // does nothing then.
                if (!isFinishing && !isDestroyed) {
                    initSdkAndGoMain()
                }
            }, delayMs)
        } else {
            window.decorView.postDelayed({
                if (!isFinishing && !isDestroyed) {
                    showPrivacyDialog()
                }
            }, delayMs)
        }
    }

    companion object {
        private const val SPLASH_FIRST_FRAME_DELAY_MS = 300L
        const val SP_PRIVACY_AGREED = "privacy_agreed"
    }
}
