package com.chat.favorite.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chat.base.base.WKBaseActivity
import com.chat.base.endpoint.entity.ChatTarget
import com.chat.base.endpoint.entity.MessageBatch
import com.chat.base.entity.PopupMenuItem
import com.google.android.material.snackbar.Snackbar
import com.beldalin.wukongim.WKIM
import com.beldalin.wukongim.entity.WKChannel
import com.beldalin.wukongim.msgmodel.WKTextContent
import favorite.FavoriteIcons
import favorite.FavoriteSession
import favorite.FavoriteStrings
import binding.DetailTextBinding
import richtext.TextRenderer
import endpoint.EndpointManager
import utils.DialogHelper
import utils.ListUtils
import utils.ToastHelper

class DetailTextActivity : WKBaseActivity<DetailTextBinding>() {
    override fun getViewBinding(): DetailTextBinding {
        return DetailTextBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        val menus: MutableList<PopupMenuItem> =
            ArrayList()
        menus.add(
            PopupMenuItem(
                getString(FavoriteStrings.copy),
                FavoriteIcons.copy
            ) {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the text as rendered in the view, not the raw stored content.
                val clip = ClipData.newPlainText("Label", wkVBinding.textView.text.toString())
                clipboard.setPrimaryClip(clip)
                ToastHelper.getInstance().show(getString(FavoriteStrings.copied))
            })
        menus.add(
            PopupMenuItem(
                getString(FavoriteStrings.forward),
                FavoriteIcons.forward
            ) {
                //分享文字
                val content = WKTextContent(wkVBinding.textView.text.toString())
                // Nothing is sent until the chooser returns channels to the callback.
                EndpointManager.getInstance().invoke(
                    "chat_show_choose_chat",
                    MessageBatch(ChatTarget { list -> onSendToChannels(content, this, list) }, content)
                )
            })
        DialogHelper.getInstance()
            .showPopupMenu(wkVBinding.textView, menus)
    }

    /**
     * The title bar shows only its back button.
     */
    override fun initPresenter() {
        wkVBinding.titleBar.setBackVisible(true)
        wkVBinding.titleBar.setRightVisible(false)
        wkVBinding.titleBar.setCenterVisible(false)
    }

    override fun initView() {
        val content = FavoriteSession.manager().selected().content()
        TextRenderer.render(this, wkVBinding.textView, content, .6f)
        // Links in the rendered text respond to taps only with LinkMovementMethod set.
        wkVBinding.textView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setTitle(titleTv: TextView) {
        titleTv.setText(FavoriteStrings.detailTitle)
    }

    private fun onSendToChannels(
        content: WKTextContent,
        activity: DetailTextActivity,
        list: List<WKChannel>?
    ) {
        // The confirmation Snackbar appears only when at least one channel was chosen.
        if (ListUtils.hasItems(list)) {
            for (channel in list!!) {
                WKIM.getInstance().msgManager.send(content, channel)
            }
            // 1000 is a custom duration in milliseconds.
            Snackbar.make(
                (activity.findViewById<View>(
                    android.R.id.content
                ).rootView) as ViewGroup,
                activity.getString(FavoriteStrings.forwardSuccess),
                1000
            ).setAction(
                ""
            ) { view: View? -> onSnackbarAction(view) }.show()
        }
    }

    private fun onSnackbarAction(view: View?) {}
}
