/*
 * Shows the selected favorite's image full size and lets the user save it to the device or forward
 * it to chats. Every step reads the image path from the "content" key of the payload of the
 * favorite held by FavoriteSession, so that selection must be set before this activity starts.
 * initView loads the image, and initListener attaches a popup menu with save and forward and a tap
 * that opens an image viewer. Forwarding builds an image message, asks the chat picker endpoint
 * for target channels and sends the message to each of them.
 */
package com.chat.favorite.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chat.base.base.WKBaseActivity
import com.chat.base.config.UrlUtils
import com.chat.base.endpoint.entity.ChatTarget
import com.chat.base.endpoint.entity.MessageBatch
import com.chat.base.entity.ImagePopupBottomSheetItem
import com.chat.base.entity.PopupMenuItem
import com.google.android.material.snackbar.Snackbar
import com.beldalin.wukongim.WKIM
import com.beldalin.wukongim.entity.WKChannel
import com.beldalin.wukongim.msgmodel.WKImageContent
import favorite.FavoriteIcons
import favorite.FavoriteManager as FavoriteSession
import favorite.FavoriteStrings
import binding.DetailImgBinding
import endpoint.EndpointManager
import utils.ImageLoader
import utils.BitmapSaver
import utils.DialogHelper

class DetailImgActivity : WKBaseActivity<DetailImgBinding>() {
    override fun getViewBinding(): DetailImgBinding {
        val binding = DetailImgBinding.inflate(layoutInflater)
        return binding
    }

    override fun initListener() {
        // payload!! throws if the selected favorite has no payload, and the String cast throws if
        // "content" is missing or is not a String; showImageMenu, initView and shareImage read it
        // the same way.
        val url = FavoriteSession.manager().selected().payload!!["content"] as String
        val list = ArrayList<PopupMenuItem>()
        // Saving fetches the bitmap through Glide into ImageTarget, which passes it to BitmapSaver
        // once the bitmap is ready.
        list.add(PopupMenuItem(getString(FavoriteStrings.saveImage), FavoriteIcons.save) {
            Glide.with(this@DetailImgActivity)
                .asBitmap()
                .load(UrlUtils.getShowUrl(url))
                .into(ImageTarget(this))
        })
        list.add(PopupMenuItem(getString(FavoriteStrings.forward), FavoriteIcons.forward) {
            shareImageFromChat(this, url)
        })
        DialogHelper.getInstance().showPopupMenu(wkVBinding.imageView, list)
        wkVBinding.imageView.setOnClickListener { view ->
            //弹出图片分享
            showImageMenu()
        }
    }

    /**
     * Builds one-element lists so the viewer opens at index 0 with this activity's image view as
     * its source; the forward entry ignores the index it receives because there is only one image.
     */
    private fun showImageMenu() {
        val url =
            UrlUtils.getShowUrl(FavoriteSession.manager().selected().payload!!["content"] as String)
        val urls: MutableList<String> = ArrayList()
        val imageViews = ArrayList<AppCompatImageView>()
        imageViews.add(wkVBinding.imageView)
        urls.add(UrlUtils.getShowUrl(url))
        val menus = ArrayList<ImagePopupBottomSheetItem>()
        menus.add(
            ImagePopupBottomSheetItem(
                getString(FavoriteStrings.forward),
                FavoriteIcons.forward
            ) { index: Int ->
                shareImageFromChat(this, url)
            }
        )
        DialogHelper.getInstance()
            .showImagePopup(
                this,
                urls,
                imageViews,
                wkVBinding.imageView,
                0,
                menus,
                object : ImagePopupBottomSheetItem.IImageLongMenuClickListener {
                    // The empty listener leaves long-press inside the viewer without an action.
                    override fun onLongMenuClick(imageView: View?, position: Int) {
                    }
                },
                null
            )
    }

    override fun initView() {
        wkVBinding.titleBar.setBackVisible(true)
        wkVBinding.titleBar.setRightVisible(false)
        wkVBinding.titleBar.setCenterVisible(false)
        val url = FavoriteSession.manager().selected().payload!!["content"] as String
        ImageLoader.getInstance()
            .load(this, UrlUtils.getShowUrl(url), wkVBinding.imageView)
    }

    override fun setTitle(titleTv: TextView) {
        titleTv.setText(FavoriteStrings.detailTitle)
    }

    /**
     * Glide target that requests the bitmap at its original size instead of one fitted to a view;
     * onLoadCleared is empty because the bitmap is not kept after it is handed off.
     */
    class ImageTarget(val activity: DetailImgActivity) :
        CustomTarget<Bitmap?>(
            Target.SIZE_ORIGINAL,
            Target.SIZE_ORIGINAL
        ) {
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap?>?
        ) {
            showBitmap(resource, transition)
        }

        override fun onLoadCleared(placeholder: Drawable?) {}

        fun showBitmap(
            resource: Bitmap,
            transition: Transition<in Bitmap?>?
        ) {
            // The toast is shown straight after the call and does not wait on any result from the
            // save.
            BitmapSaver.getInstance().saveBitmap(activity, resource, true, null) //保存bitmap
            toastMessage(
                activity,
                activity.getString(FavoriteStrings.imageSaved)
            )
        }
    }

    companion object {
        fun shareImageFromChat(
            activity: DetailImgActivity,
            url: String?
        ) {
            activity.shareImage(url)
        }

        fun toastMessage(activity: DetailImgActivity, s: String) {
            activity.showToast(s)
        }

        /**
         * Returns silently when the picker yields a null or empty list, so no snackbar appears.
         * Otherwise it sends the same image content object to each channel in turn and then shows
         * a 1000 ms confirmation snackbar whose action label is empty.
         */
        private fun sendToChannels(
            imageContent: WKImageContent,
            activity: DetailImgActivity,
            list: List<WKChannel>?
        ) {
            if (list.isNullOrEmpty()) return
            for (channel in list) {
                WKIM.getInstance().msgManager.send(imageContent, channel)
            }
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

        private fun onSnackbarAction(view: View?) {}
    }

    private fun shareImage(url: String?) {
        // Width and height default to 129 and 229. A value that is present is turned into a
        // string, parsed as a Double and truncated, so 320.5 or "320" gives 320. A null value
        // becomes the string "null", which fails to parse, so the default is kept, as it is for
        // "abc".
        var width = 129
        if (FavoriteSession.manager().selected().payload
                !!.containsKey("width")
        ) {
            val temp =
                FavoriteSession.manager().selected().payload!!["width"].toString() + ""
            if (!TextUtils.isEmpty(temp)) {
                width = temp.toDoubleOrNull()?.toInt() ?: width
            }
        }
        var height = 229
        if (FavoriteSession.manager().selected().payload
                !!.containsKey("height")
        ) {
            val temp =
                FavoriteSession.manager().selected().payload!!["height"].toString() + ""
            if (!TextUtils.isEmpty(temp)) {
                height = temp.toDoubleOrNull()?.toInt() ?: height
            }
        }
        //分享图片
        val imageContent =
            WKImageContent()
        imageContent.url = url
        imageContent.width = width
        imageContent.height = height
        val activity: DetailImgActivity = this
        // Opens the chat picker through the endpoint registry. Its ChatTarget callback receives
        // the chosen channels and hands them to sendToChannels together with the prebuilt
        // imageContent.
        EndpointManager.getInstance().invoke(
            "chat_show_choose_chat",
            MessageBatch(
                ChatTarget { list ->
                    sendToChannels(
                        imageContent,
                        activity,
                        list
                    )
                },
                imageContent
            )
        )
    }
}
