/*
 * Wraps the favorites endpoints so callers get a plain code, message and result instead of
 * response objects. Each call hands its observable to the inherited request helper with a
 * RequestCallback that turns both success and failure into the same lambda shape. A list success
 * reports 200 with an empty message, and the status calls pass on the server's own status and
 * message.
 */
package service

import com.alibaba.fastjson.JSONObject
import com.chat.base.base.WKBaseModel
import network.RequestCallback
import com.chat.base.net.entity.CommonResponse
import com.chat.favorite.entity.FavoriteListV2Response
import com.chat.favorite.service.FavoriteService
import io.reactivex.rxjava3.core.Observable

/**
 * Calls of the favorites API (paths in FavoriteService).
 */
class FavoriteRequests : WKBaseModel() {

    private val service: FavoriteService = createService(FavoriteService::class.java)

    fun list(
        keyword: String,
        kinds: String?,
        recent: Boolean?,
        limit: Int,
        cursor: String,
        callback: (code: Int, msg: String, result: FavoriteListV2Response?) -> Unit
    ) {
        // A null result means failure; a null failure message becomes an empty string, so the
        // lambda never sees null text.
        request(service.listV2(keyword, kinds, recent, limit, cursor), object : RequestCallback<FavoriteListV2Response>() {
            override fun onSuccess(result: FavoriteListV2Response) = callback(200, "", result)
            override fun onFailure(code: Int, msg: String?) = callback(code, msg.orEmpty(), null)
        })
    }

    fun add(body: JSONObject, callback: (code: Int, msg: String) -> Unit) = status(service.add(body), callback)

    fun delete(key: String, callback: (code: Int, msg: String) -> Unit) = status(service.delete(key), callback)

    /**
     * The outcome is dropped by a no-op callback, so a failed mark goes unnoticed.
     */
    fun markUsed(key: String) = status(service.markUsed(key)) { _, _ -> }

    /**
     * Shared by add, delete and markUsed. A reply reaching onSuccess still passes on its own
     * status, which need not be 200, so callers must check the code.
     */
    private fun status(observable: Observable<CommonResponse>, callback: (code: Int, msg: String) -> Unit) {
        request(observable, object : RequestCallback<CommonResponse>() {
            override fun onSuccess(result: CommonResponse) = callback(result.status, result.msg.orEmpty())
            override fun onFailure(code: Int, msg: String?) = callback(code, msg.orEmpty())
        })
    }
}
