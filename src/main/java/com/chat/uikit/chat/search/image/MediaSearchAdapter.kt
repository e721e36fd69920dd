/*
 * Renders the media results of the chat history search as a grid. Each MediaSearchItem is drawn
 * with the layout that its itemType selects. Date rows span the whole grid width, through a span
 * lookup that is installed when the adapter attaches to its list. Image cells are sized to
 * itemSize, load their url with Glide, and show a video's length as two-digit minutes and seconds.
 * A long press opens a two-entry popup, and the chosen entry is passed to the Listener given at
 * construction.
 */
package com.chat.uikit.chat.search.image

import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsatix.jusheng.R
import model.MediaSearchItem
import resources.ResourceStrings
import java.util.Locale

/**
 * The media grid of the chat history search: date headers (itemType 1, a full row) and image or
 * video cells (itemType 0, itemSize square; a video shows its length).
 */
class MediaSearchAdapter(private val itemSize: Int, private val listener: Listener) :
    BaseMultiItemQuickAdapter<MediaSearchItem, BaseViewHolder>() {

    interface Listener {
        fun onShowInChat(entity: MediaSearchItem)
        fun onForward(entity: MediaSearchItem)
    }

    /**
     * The itemType values 0 and 1 registered here are the same ones that convert and the span
     * lookup test for.
     */
    init {
        addItemType(0, R.layout.item_search_media)
        addItemType(1, R.layout.item_search_media_date)
    }

    override fun onAttachedToRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Headers take the whole row of the grid.
        (recyclerView.layoutManager as? androidx.recyclerview.widget.GridLayoutManager)?.let { grid ->
            grid.spanSizeLookup = object : androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                // getOrNull makes a position outside data return a span of 1 instead of throwing.
                override fun getSpanSize(position: Int): Int =
                    if (data.getOrNull(position)?.itemType == 1) grid.spanCount else 1
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: MediaSearchItem) {
        if (item.itemType == 1) {
            holder.setText(R.id.searchMediaDateTv, item.date)
            return
        }
        val image = holder.getView<ImageView>(R.id.mediaImage)
        // Width and height both take itemSize, so every cell is square. The params are assigned
        // back to the view so that the new size is laid out.
        image.layoutParams = image.layoutParams.apply {
            width = itemSize
            height = itemSize
        }
        Glide.with(context).load(item.url).into(image)
        // duration is split by 60 into two zero-padded fields. For example, 125 gives 02:05. There
        // is no hours field, so 3725 gives 62:05.
        holder.setText(
            R.id.searchMediaDurationTv,
            if (item.isVideo) String.format(Locale.US, "%02d:%02d", item.duration / 60, item.duration % 60) else ""
        )
        // Image cells get an empty text and a hidden label, so a recycled holder that last showed
        // a video shows no stale length.
        holder.setGone(R.id.searchMediaDurationTv, !item.isVideo)
        // A long press offers forwarding the cell or showing it in the chat.
        image.setOnLongClickListener(View.OnLongClickListener { view ->
            val menu = PopupMenu(context, view)
            // The click handler below tests these item ids. Id 0 forwards, and any other id goes
            // to onShowInChat.
            menu.menu.add(0, 0, 0, ResourceStrings.forward)
            menu.menu.add(0, 1, 1, ResourceStrings.showInChat)
            menu.setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == 0) listener.onForward(item) else listener.onShowInChat(item)
                true
            }
            menu.show()
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        })
    }
}
