/*
 * Calls the label endpoints through a Retrofit interface declared here and turns each reply into a
 * callback. getLabels reports 200 with the list, or the failure code with an empty list. Add,
 * update and delete share one body builder and one status handler, which passes on the server's
 * status and message. A fresh service proxy is created on every call and not kept.
 */
package tasks

import com.alibaba.fastjson.JSONObject
import com.chat.base.base.WKBaseModel
import network.RequestCallback
import com.chat.base.net.entity.CommonResponse
import com.chat.label.entity.KLabel
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The label API: list, create with members, update name and members, delete.
 */
class LabelModel : WKBaseModel() {

    /**
     * Retrofit paths relative to the service factory's base URL; update and delete put the label
     * id into the path.
     */
    interface LabelService {
        @GET("label")
        fun labels(): Observable<List<KLabel>>

        @POST("label")
        fun add(@Body body: JSONObject): Observable<CommonResponse>

        @PUT("label/{id}")
        fun update(@Path("id") id: String, @Body body: JSONObject): Observable<CommonResponse>

        @DELETE("label/{id}")
        fun delete(@Path("id") id: String): Observable<CommonResponse>
    }

    interface Callback {
        fun onLabelsLoaded(code: Int, msg: String, list: List<KLabel>)
    }

    interface StatusCallback {
        fun onComplete(code: Int, msg: String)
    }

    fun getLabels(callback: Callback) {
        request(createService(LabelService::class.java).labels(), object : RequestCallback<List<KLabel>>() {
            override fun onSuccess(result: List<KLabel>) = callback.onLabelsLoaded(200, "", result)
            // Failure still delivers a non-null empty list, so callers can tell failure from an
            // empty label set only by the code.
            override fun onFailure(code: Int, msg: String?) = callback.onLabelsLoaded(code, msg.orEmpty(), emptyList())
        })
    }

    fun addLabel(name: String, uids: List<String>, callback: StatusCallback) {
        status(createService(LabelService::class.java).add(body(name, uids)), callback)
    }

    fun updateLabelMembers(id: String, name: String, uids: List<String>, callback: StatusCallback) {
        status(createService(LabelService::class.java).update(id, body(name, uids)), callback)
    }

    fun deleteLabel(id: String, callback: StatusCallback) {
        status(createService(LabelService::class.java).delete(id), callback)
    }

    /**
     * Create and update use the same JSON shape, so an update always sends the name together with
     * the whole uid list.
     */
    private fun body(name: String, uids: List<String>) = JSONObject().apply {
        put("name", name)
        put("member_uids", uids)
    }

    /**
     * A reply that reaches onSuccess is passed on with its own status, which need not be 200, so a
     * rejected request arrives through the same onComplete as a success.
     */
    private fun status(observable: Observable<CommonResponse>, callback: StatusCallback) {
        request(observable, object : RequestCallback<CommonResponse>() {
            override fun onSuccess(result: CommonResponse) = callback.onComplete(result.status, result.msg.orEmpty())
            override fun onFailure(code: Int, msg: String?) = callback.onComplete(code, msg.orEmpty())
        })
    }
}
