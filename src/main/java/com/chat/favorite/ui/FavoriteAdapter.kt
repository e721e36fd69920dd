/*
 * Binds favorite entries to an empty-state row, a text row whose URLs become bold tappable links,
 * and image or video rows that share one layout. Holders are recycled, so each bind first clears
 * long-click and swipe state and then wires the swipe buttons (copy, forward, delete) and the
 * long-press popup menu, both gated by swipeEnabled. Forwarding opens the "chat_show_choose_chat"
 * endpoint and sends the message to every chosen channel. Deleting calls FavoriteRequests and, on
 * code 200, removes the row by key. A single tracked SwipeRevealLayout keeps at most one row
 * swiped open.
 */
package com.chat.favorite.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.R as BaseR
import com.chat.base.act.WKWebViewActivity
import com.chat.base.config.UrlUtils
import com.chat.base.endpoint.entity.ChatTarget
import com.chat.base.endpoint.entity.MessageBatch
import com.chat.base.entity.PopupMenuItem
import com.chat.base.ui.components.AvatarView
import com.chat.base.ui.components.ClickableContentSpan
import com.chat.base.ui.components.NormalClickableContent
import com.chat.base.views.WKEmptyStateView
import com.chat.favorite.R
import com.chat.favorite.entity.FavoriteEntity
import com.chat.favorite.entity.FavoriteKind
import com.chat.favorite.entity.FavoriteMessageFactory
import com.beldalin.wukongim.WKIM
import com.beldalin.wukongim.entity.WKSendOptions
import com.beldalin.wukongim.msgmodel.WKImageContent
import com.beldalin.wukongim.msgmodel.WKMessageContent
import com.beldalin.wukongim.msgmodel.WKTextContent

import endpoint.EndpointManager

import utils.ImageLoader

import service.FavoriteRequests

import utils.DialogHelper
import utils.SpanHighlighter
import utils.ToastHelper

class FavoriteAdapter(list: List<FavoriteEntity>) :
    BaseMultiItemQuickAdapter<FavoriteEntity, BaseViewHolder>() {
    /**
     * Called only from removeItem, after a successful removal leaves the list with no rows.
     */
    var emptyListCallback: (() -> Unit)? = null
    /**
     * Run when the empty-state action button is tapped; that button exists only while emptyText is
     * non-null.
     */
    var emptyActionCallback: (() -> Unit)? = null
    /**
     * When non-null, the empty row shows this text with an action button and hides the
     * illustration; when null, only the illustration shows.
     */
    var emptyText: String? = null
    /**
     * Gates swipe buttons, long-press menus and link taps in text rows; it is read during binding,
     * so a change shows only on rows bound afterwards.
     */
    var swipeEnabled = false
    /**
     * SEARCH gives the empty row a 65dp top inset, and every other kind gives it 111dp.
     */
    var emptyKind: WKEmptyStateView.Kind = WKEmptyStateView.Kind.FAVORITES
    /**
     * The row currently swiped open, if any; onOpened replaces it and closeOpenedLayout clears it.
     */
    private var openedLayout: SwipeRevealLayout? = null

    init {
        // 0 空状态，1 文本，2 和 3 共用图片布局
        addItemType(0, R.layout.item_favorite_empty)
        addItemType(1, R.layout.item_favorite_text)
        addItemType(2, R.layout.item_favorite_image)
        addItemType(3, R.layout.item_favorite_image)
        // Each entity's itemType picks one of the four layouts registered above.
        setList(list)
        swipeEnabled = true
        emptyKind = WKEmptyStateView.Kind.FAVORITES
    }

    override fun convert(holder: BaseViewHolder, item: FavoriteEntity) {
        // 空状态布局
        if (item.itemType == 0) {
            val emptyStateView = holder.getView<WKEmptyStateView>(R.id.favoriteEmptyState)
            emptyStateView.setKind(emptyKind)
            // For example, with emptyKind SEARCH the content starts 65dp from the top, and with
            // FAVORITES it starts 111dp from the top.
            val emptyTopDp = if (emptyKind == WKEmptyStateView.Kind.SEARCH) 65f else 111f
            emptyStateView.setContentTopInsetDp(emptyTopDp)
            // Clears any action left from an earlier bind of this recycled view before one is set
            // again.
            emptyStateView.setAction(null, null)
            val actionText = emptyText
            emptyStateView.setIllustrationVisible(actionText == null)
            if (actionText != null) {
                emptyStateView.setText(actionText)
                emptyStateView.setAction(emptyStateView.context.getString(BaseR.string.empty_state_action)) {
                    emptyActionCallback?.invoke()
                }
            }
            return
        }
        if (item.itemType == 0) return
        // Removes listeners that showPopupMenu may have attached for the previous item; they
        // return only if this item has a non-blank key and swiping is enabled.
        holder.getView<View>(R.id.layFavoriteContent).apply {
            setOnLongClickListener(null)
            isLongClickable = false
        }
        if (item.itemType == 1) {
            holder.getView<TextView>(R.id.favorite_content_txt).apply {
                setOnLongClickListener(null)
                isLongClickable = false
            }
        }
        bindSwipeActions(holder, item)
        holder.setText(R.id.favorite_user, item.author_name)
        holder.setText(R.id.favorite_date, item.created_at)
        val avatarView: AvatarView = holder.getView(R.id.labelMenuAvatar)
        avatarView.setSize(20f)
        avatarView.showAvatar(item.author_uid, 1.toByte(), item.author_avatar)
        val content = item.content()
        val resolvedKind = item.resolvedKind()
        // Kinds TEXT and LINK give 1 (forward as text), IMAGE and VIDEO give 2 (forward as image).
        // Any other kind gives 0, and its menu offers delete only.
        val popupType = when (resolvedKind) {
            FavoriteKind.TEXT,
            FavoriteKind.LINK -> 1
            FavoriteKind.IMAGE,
            FavoriteKind.VIDEO -> 2
            else -> 0
        }
        when (item.itemType) {
            2, 3 -> {
                val isVideo = item.resolvedKind() == FavoriteKind.VIDEO
                val url = item.displayMediaUrl()
                // Non-numeric or absent payload sizes become 0, and that 0 is passed on to an
                // image forward.
                val mediaHeight = (item.payload?.get("height") as? Number)?.toInt() ?: 0
                val mediaWidth = (item.payload?.get("width") as? Number)?.toInt() ?: 0
                // A null or blank key leaves this row without a popup menu, and long-click stays
                // off from the reset above.
                val itemKey = item.unique_key?.takeIf { it.isNotBlank() }
                if (itemKey != null) {
                    // The content handed to the menu is the display URL after UrlUtils.getShowUrl,
                    // so an image forward sends that URL.
                    showPopupMenu(
                        popupType,
                        UrlUtils.getShowUrl(url),
                        holder.getView<View>(R.id.layFavoriteContent),
                        itemKey,
                        holder.bindingAdapterPosition,
                        mediaWidth,
                        mediaHeight,
                        item
                    )
                }
                val imgView: ImageView = holder.getView(R.id.favorite_img)
                ImageLoader.getInstance()
                    .load(context, UrlUtils.getShowUrl(url), imgView)
                // The play overlay shows only for VIDEO items.
                holder.setVisible(R.id.img_play, isVideo)
            }

            1 -> {
                val textView = holder.getView<TextView>(R.id.favorite_content_txt)
                val ssb = SpannableString(content)
                // Clickable spans receive taps only through LinkMovementMethod. When swiping is
                // off, links are still styled but tapping them does nothing.
                textView.movementMethod = if (swipeEnabled) LinkMovementMethod.getInstance() else null
                val links = SpanHighlighter.getUrls(content)
                if (links.size > 0 && !TextUtils.isEmpty(content)) {
                    for (url in links) {
                        // Marks every occurrence of each URL. For example, in "a x.com b x.com"
                        // the search for "x.com" matches at 2, resumes at 7, matches at 10,
                        // resumes at 15 and then gets -1, which ends the loop.
                        var index = 0
                        while (index >= 0) {
                            // The third argument is ignoreCase = false, so matching is
                            // case-sensitive.
                            index = content.indexOf(url, index, false)
                            if (index >= 0) {
                                ssb.setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    index,
                                    index + url.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // Link-coloured clickable span; a tap opens WKWebViewActivity with
                                // the matched URL in the "url" extra.
                                val colorSpan = ClickableContentSpan(
                                    true,
                                    ContextCompat.getColor(context, R.color.bt_link),
                                    NormalClickableContent(
                                        NormalClickableContent.NormalClickableTypes.Other,
                                        ""
                                    ),
                                    object : ClickableContentSpan.ClickCallback {
                                        override fun onClick(view: View) {
                                            val intent =
                                                Intent(context, WKWebViewActivity::class.java)
                                            intent.putExtra("url", url)
                                            context.startActivity(intent)
                                        }
                                    })
                                ssb.setSpan(
                                    colorSpan,
                                    index,
                                    index + url.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // Resumes the search just past this match, so overlapping repeats
                                // are not marked twice.
                                index += url.length
                            }
                        }
                    }
                }
                textView.text = ssb
                // The same menu goes on both the text view and the outer content layout, so a long
                // press on either opens it.
                item.unique_key?.takeIf { it.isNotBlank() }?.let { itemKey ->
                    showPopupMenu(
                        popupType,
                        ssb.toString(),
                        holder.getView<View>(R.id.favorite_content_txt),
                        itemKey,
                        holder.bindingAdapterPosition,
                        0,
                        0
                    )
                    showPopupMenu(
                        popupType,
                        ssb.toString(),
                        holder.getView<View>(R.id.layFavoriteContent),
                        itemKey,
                        holder.bindingAdapterPosition,
                        0,
                        0
                    )
                }
            }
        }
    }

    /**
     * Collapses the tracked open row and forgets it; does nothing when no row is open.
     */
    fun closeOpenedLayout() {
        openedLayout?.close()
        openedLayout = null
    }

    private fun bindSwipeActions(holder: BaseViewHolder, item: FavoriteEntity) {
        val swipeLayout = holder.getView<SwipeRevealLayout>(R.id.layFavoriteSwipe)
        // A recycled holder may still be showing the previous item's swipe offset.
        swipeLayout.resetOffset()
        swipeLayout.swipeEnabled = swipeEnabled
        if (!swipeEnabled) {
            return
        }
        // Opening a different row closes the one opened before it, keeping at most one open.
        swipeLayout.onOpened = { opened ->
            if (openedLayout !== opened) {
                openedLayout?.close()
            }
            openedLayout = opened
        }
        // With orEmpty, a null key falls into the same blank check as an empty one in the delete
        // handler.
        val itemKey = item.unique_key.orEmpty()
        holder.getView<View>(R.id.layFavoriteCopy).setOnClickListener {
            // Each button collapses the row before it acts.
            swipeLayout.close()
            copyContent(item)
        }
        holder.getView<View>(R.id.layFavoriteForward).setOnClickListener {
            swipeLayout.close()
            forwardFavorite(item)
        }
        holder.getView<View>(R.id.layFavoriteDelete).setOnClickListener {
            swipeLayout.close()
            if (itemKey.isBlank()) {
                return@setOnClickListener
            }
            // The position is read at tap time and is only a hint, because removeItem checks it
            // against the key before using it.
            deleteFavorite(itemKey, holder.bindingAdapterPosition)
        }
    }

    private fun copyContent(item: FavoriteEntity) {
        // Falls back to the media URL when the text is blank. If both are blank, or the clipboard
        // service is unavailable, nothing is copied and no toast appears.
        val content = item.content().ifBlank { item.displayMediaUrl() }
        if (content.isBlank()) {
            return
        }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("favorite", content))
        ToastHelper.getInstance().showToast(context.getString(R.string.favorite_copied))
    }

    private fun forwardFavorite(item: FavoriteEntity) {
        // A null message means this favorite cannot be turned into a sendable message.
        val message = FavoriteMessageFactory.content(item)
        if (message == null) {
            ToastHelper.getInstance().showToast(context.getString(R.string.favorite_forward_unsupported))
            return
        }
        showChooseChat(message)
    }

    private fun showChooseChat(message: WKMessageContent) {
        // The chooser callback sends the same message object to each selected channel, copying
        // that channel's receipt flag into the send options.
        EndpointManager.getInstance().invoke(
            "chat_show_choose_chat",
            MessageBatch(
                ChatTarget { selectedChats ->
                    selectedChats.forEach { channel ->
                        val options = WKSendOptions()
                        options.setting.receipt = channel.receipt
                        WKIM.getInstance().msgManager.sendWithOptions(message, channel, options)
                    }
                },
                message
            )
        )
    }

    private fun deleteFavorite(key: String, position: Int) {
        // The row stays until the server confirms with code 200; any other code shows the server's
        // message instead.
        FavoriteRequests().delete(key) { code, msg ->
            if (code == 200) {
                removeItem(key, position)
            } else {
                ToastHelper.getInstance().showToast(msg)
            }
        }
    }

    private fun removeItem(key: String, position: Int) {
        // The position is used only if it still holds a non-empty row with the same key; otherwise
        // the row is found by key. For example, if row 1 is deleted while the request for row 3 is
        // pending, data[3] no longer matches and the search finds the item at index 2.
        val removeIndex = if (position in data.indices && data[position].itemType != 0 && data[position].unique_key == key) {
            position
        } else {
            data.indexOfFirst { it.itemType != 0 && it.unique_key == key }
        }
        // The key is no longer present, for instance because it was already removed, so there is
        // nothing to do.
        if (removeIndex < 0) {
            return
        }
        removeAt(removeIndex)
        // Fires once the last row is gone. With the empty row absent, data is empty only when no
        // favorites remain.
        if (data.isEmpty()) {
            emptyListCallback?.invoke()
        }
    }

    /**
     * Builds the long-press menu for one view. Forward is added only for types 1 and 2, and delete
     * is always added; both are handed to DialogHelper.showPopupMenu.
     */
    private fun showPopupMenu(
        type: Int,
        content: String,
        view: View,
        uniqueKey: String,
        position: Int,
        imageWidth: Int,
        imageHeight: Int,
        item: FavoriteEntity? = null
    ) {
        // Clears any earlier listener so a disabled list shows no menu.
        if (!swipeEnabled) {
            view.setOnLongClickListener(null)
            view.isLongClickable = false
            return
        }
        val menus: ArrayList<PopupMenuItem> = ArrayList()
        //类型为 内容 和 图片
        if (type == 1 || type == 2) {
            val forward = view.context.getString(BaseR.string.forward)
            val forwardDrawable = BaseR.drawable.msg_forward
            menus.add(
                PopupMenuItem(
                    forward,
                    forwardDrawable,
                    PopupMenuItem.IClick {
                        // Videos are forwarded from the whole entity through
                        // FavoriteMessageFactory rather than as an image built from the display
                        // URL.
                        if (item != null && item.resolvedKind() == FavoriteKind.VIDEO) {
                            forwardFavorite(item)
                        } else if (type == 1) {
                            showChooseChat(WKTextContent(content))
                        } else if (type == 2) {
                            // The image message carries the display URL and the payload width and
                            // height, and either size may be 0.
                            val imageContent = WKImageContent()
                            imageContent.url = content
                            imageContent.width = imageWidth
                            imageContent.height = imageHeight
                            showChooseChat(imageContent)
                        }
                    })
            )
        }
        menus.add(
            PopupMenuItem(
                context.getString(R.string.favorite_delete),
                R.drawable.ic_favorite_delete,
                RemoveClick(uniqueKey, this, position)
            )
        )
        DialogHelper.getInstance().showPopupMenu(view, menus)
    }

    /**
     * Runs the same server delete as deleteFavorite, but with the position captured when the row
     * was bound. removeItem's key check keeps a stale position from removing the wrong row.
     */
    class RemoveClick(
        private val key: String,
        private val adapter: FavoriteAdapter,
        private val position: Int
    ) : PopupMenuItem.IClick {
        override fun onClick() {
            FavoriteRequests().delete(key) { code, msg ->
                if (code == 200) {
                    adapter.removeItem(key, position)
                } else {
                    ToastHelper.getInstance().showToast(msg)
                }
            }
        }
    }

}
