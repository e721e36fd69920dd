package favorite

import app.favorite.mapper.FavoriteSearchMapper
import com.chat.base.entity.FavoritePickerCallback
import com.chat.favorite.entity.FavoriteEntity
import service.FavoriteRequests

/**
 * The favorite that a detail screen shows, and the waiting picker callback (pick mode).
 */
class FavoriteManager private constructor() {

    private var selected = FavoriteEntity()
    private var pickerCallback: FavoritePickerCallback? = null

    fun selected(): FavoriteEntity = selected

    /** Remembers the item for the detail screen and reports its use to the server. */
    fun markViewed(item: FavoriteEntity) {
        selected = item
        item.unique_key?.takeIf { it.isNotBlank() }?.let { FavoriteRequests().markUsed(it) }
    }

    fun setPickerCallback(callback: FavoritePickerCallback?) {
        pickerCallback = callback
    }

    /** Hands the item to the waiting picker; false when nobody waits for one. */
    fun pick(item: FavoriteEntity): Boolean {
        val callback = pickerCallback ?: return false
        pickerCallback = null
        callback.onPicked(FavoriteSearchMapper.toSearchItem(item))
        return true
    }

    companion object {
        private val INSTANCE = FavoriteManager()

        @JvmStatic
        fun instance(): FavoriteManager = INSTANCE

        @JvmStatic
        fun manager(): FavoriteManager = INSTANCE
    }
}
