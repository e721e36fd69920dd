/*
 * Wires the favourites feature into EndpointManager through one singleton, whose init registers
 * five handlers. Search runs FavoriteRequests.list and returns mapped results through the
 * request's callback. There are also handlers to open the list, to add a personal-center entry, to
 * open one item's detail page and to open the list in pick mode. Every handler returns null, and
 * any result reaches the caller only through its callback. All of them launch activities through
 * start, which adds NEW_TASK when the context is not an Activity.
 */
package com.chat.favorite

import android.content.Context
import android.content.Intent
import app.favorite.mapper.FavoriteSearchMapper
import com.chat.base.endpoint.entity.ActionItem
import com.chat.base.entity.FavoriteOpenRequest
import com.chat.base.entity.FavoritePickerEndpoints
import com.chat.base.entity.FavoritePickerRequest
import com.chat.base.entity.FavoriteSearchEndpoints
import com.chat.base.entity.FavoriteSearchRequest
import com.chat.base.entity.FavoriteSearchResult
import com.chat.favorite.entity.FavoriteKind
import com.chat.favorite.ui.DetailImgActivity
import com.chat.favorite.ui.DetailTextActivity
import com.chat.favorite.ui.DetailVideoActivity
import com.chat.favorite.ui.FavoriteListActivity
import com.telsatix.jusheng.R
import endpoint.EndpointManager
import favorite.FavoriteManager
import service.FavoriteRequests

/**
 * 收藏模块：注册搜索、打开列表、打开条目与选择收藏的端点。
 */
class FavoriteModule private constructor() {

    /**
     * The application context is captured so the handlers do not keep the caller's context.
     */
    fun init(context: Context) {
        val app = context.applicationContext
        // Data of any other type makes the handler return null without doing anything.
        EndpointManager.getInstance().registerMethod(FavoriteSearchEndpoints.SEARCH) { data ->
            val request = data as? FavoriteSearchRequest ?: return@registerMethod null
            FavoriteRequests().list(request.keyword, null, null, request.limit, request.cursor) { code, msg, result ->
                if (code != 200 || result == null) {
                    request.callback.onResult(code, msg, null)
                } else {
                    // Items are mapped one by one, and the next cursor and has_more are copied so
                    // the caller can page.
                    request.callback.onResult(
                        code, msg,
                        FavoriteSearchResult(result.items.map { FavoriteSearchMapper.toSearchItem(it) }, result.next_cursor, result.has_more)
                    )
                }
            }
            // The endpoint returns at once; the search answer arrives later through the callback.
            null
        }
        EndpointManager.getInstance().registerMethod(FavoriteSearchEndpoints.OPEN_LIST) { data ->
            start(data as? Context ?: app, Intent(app, FavoriteListActivity::class.java))
            null
        }
        // The personal tab's row to the favourites list.
        EndpointManager.getInstance().registerSortedMethod("favorite_list", "personal_center", 250) {
            // The row's action calls the OPEN_LIST endpoint with the application context.
            ActionItem("favorite_list", 0, app.getString(R.string.favoriteTitle)) {
                EndpointManager.getInstance().invoke(FavoriteSearchEndpoints.OPEN_LIST, app)
            }
        }
        EndpointManager.getInstance().registerMethod(FavoriteSearchEndpoints.OPEN_ITEM) { data ->
            val request = data as? FavoriteOpenRequest ?: return@registerMethod null
            // The search item is mapped back to an entity so its kind can be resolved.
            val entity = FavoriteSearchMapper.toEntity(request.item)
            // The item is marked viewed before its page opens.
            FavoriteManager.instance().markViewed(entity)
            // IMAGE and VIDEO get their own detail pages; every other kind opens the text page.
            val target = when (entity.resolvedKind()) {
                FavoriteKind.IMAGE -> DetailImgActivity::class.java
                FavoriteKind.VIDEO -> DetailVideoActivity::class.java
                else -> DetailTextActivity::class.java
            }
            start(request.context, Intent(request.context, target))
            null
        }
        EndpointManager.getInstance().registerMethod(FavoritePickerEndpoints.OPEN_PICKER) { data ->
            val request = data as? FavoritePickerRequest ?: return@registerMethod null
            // The callback is handed to FavoriteManager before the list opens.
            FavoriteManager.instance().setPickerCallback(request.callback)
            val intent = Intent(request.context, FavoriteListActivity::class.java)
            // These extras put the list into pick mode and pass the request's locked kind.
            intent.putExtra("favorite_pick_mode", true)
            intent.putExtra("favorite_locked_kind", request.lockedKind)
            start(request.context, intent)
            null
        }
    }

    private fun start(context: Context, intent: Intent) {
        // A non-Activity context has no task, so NEW_TASK is needed to start an activity from it.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        /**
         * The instance is created eagerly with the class, and the private constructor leaves
         * getInstance as the only way to reach it.
         */
        private val INSTANCE = FavoriteModule()

        @JvmStatic
        fun getInstance(): FavoriteModule = INSTANCE
    }
}
