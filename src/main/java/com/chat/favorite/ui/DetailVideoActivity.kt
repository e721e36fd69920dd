package com.chat.favorite.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import baseres.AppStrings
import baseres.LabelResources
import com.chat.base.base.WKBaseActivity
import com.chat.base.config.UrlUtils
import com.chat.base.endpoint.entity.ChatTarget
import com.chat.base.endpoint.entity.MessageBatch
import com.chat.base.endpoint.entity.VideoPlayRequest
import com.chat.base.entity.PopupMenuItem
import com.chat.favorite.entity.FavoriteMessageFactory
import com.google.android.material.snackbar.Snackbar
import com.beldalin.wukongim.WKIM
import com.beldalin.wukongim.entity.WKChannel
import com.beldalin.wukongim.msgmodel.WKMessageContent
import favorite.FavoriteSession
import favorite.FavoriteStrings
import binding.DetailVideoBinding
import endpoint.EndpointManager
import utils.ImageLoader
import utils.DialogHelper
import utils.ToastHelper

class DetailVideoActivity : WKBaseActivity<DetailVideoBinding>() {
    override fun getViewBinding(): DetailVideoBinding {
        return DetailVideoBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        val entity = FavoriteSession.manager().selected()
        val cover = UrlUtils.getShowUrl(entity.displayMediaUrl())
        // Both URLs are resolved once here, so the listener uses the values from when the screen
        // was set up.
        val videoUrl = UrlUtils.getShowUrl(entity.videoPlayUrl())
        val listener = View.OnClickListener {
            // A blank video URL shows a toast instead of dispatching playback.
            if (videoUrl.isBlank()) {
                ToastHelper.getInstance().show(getString(FavoriteStrings.contentUnavailable))
                return@OnClickListener
            }
            EndpointManager.getInstance().invoke(
                "play_video",
                VideoPlayRequest(
                    this, wkVBinding.coverImage, "", videoUrl, cover
                )
            )
        }
        // Cover and play button share one listener, so both behave the same.
        wkVBinding.coverImage.setOnClickListener(listener)
        wkVBinding.playButton.setOnClickListener(listener)
        val menus = ArrayList<PopupMenuItem>()
        menus.add(
            PopupMenuItem(
                getString(FavoriteStrings.forwardVideo),
                LabelResources.forward
            ) { onShareClicked(this) }
        )
        DialogHelper.getInstance()
            .showPopupMenu(wkVBinding.coverImage, menus)
    }

    override fun initView() {
        val entity = FavoriteSession.manager().selected()
        val cover = UrlUtils.getShowUrl(entity.displayMediaUrl())
        ImageLoader.getInstance()
            .load(this, cover, wkVBinding.coverImage)
        // Reads "second" first, then "duration"; a value that is not a Number, such as a numeric
        // string, counts as missing, and the fallback is 0.
        val second: Int = (entity.payload?.get("second") as? Number)?.toInt()
            ?: (entity.payload?.get("duration") as? Number)?.toInt()
            ?: 0
        // Zero or negative durations hide the label.
        if (second > 0) {
            wkVBinding.durationText.visibility = View.VISIBLE
            wkVBinding.durationText.text =
                getString(
                    FavoriteStrings.durationFormat,
                    formatDuration(second)
                )
        } else {
            wkVBinding.durationText.visibility = View.GONE
        }
    }

    override fun setTitle(titleTv: TextView) {
        titleTv.setText(FavoriteStrings.detailTitle)
    }

    private fun formatDuration(totalSeconds: Int): String {
        // Minutes are not folded into hours: 125 gives "2:05" and 3725 gives "62:05".
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%d:%02d", minutes, seconds)
    }

    private fun shareVideo() {
        val content = FavoriteMessageFactory.content(FavoriteSession.manager().selected())
        // The factory yields null when this favorite cannot be turned into a message; a toast is
        // shown and nothing is dispatched.
        if (content == null) {
            ToastHelper.getInstance().show(getString(FavoriteStrings.contentUnavailable))
            return
        }
        val activity: DetailVideoActivity = this
        EndpointManager.getInstance().invoke(
            "chat_show_choose_chat",
            MessageBatch(
                ChatTarget { list -> sendToChannels(content, activity, list) },
                content
            )
        )
    }

    companion object {
        fun onShareClicked(activity: DetailVideoActivity) {
            activity.shareVideo()
        }

        private fun sendToChannels(
            content: WKMessageContent,
            activity: DetailVideoActivity,
            list: List<WKChannel>?
        ) {
            // A null or empty selection sends nothing and shows no Snackbar.
            if (list.isNullOrEmpty()) return
            for (channel in list) {
                WKIM.getInstance().msgManager.send(content, channel)
            }
            Snackbar.make(
                (activity.findViewById<View>(
                    android.R.id.content
                ).rootView) as ViewGroup,
                activity.getString(AppStrings.forwardSuccess),
                1000
            ).setAction("") { view: View? -> onSnackbarAction(view) }.show()
        }

        private fun onSnackbarAction(view: View?) {}
    }
}
