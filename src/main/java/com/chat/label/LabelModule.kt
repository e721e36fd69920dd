/*
 * Registers the label plugin's endpoints once the label module is enabled: a contacts-list entry
 * that opens LabelActivity, plus three named methods that other modules call. k_choose_user_label
 * opens the per-user label picker. k_user_label_summary reports the names of labels that contain a
 * uid. k_choose_label reports every label converted to ChannelLabel with WKChannel members. The
 * two query methods deliver results asynchronously through LabelModel callbacks, so every
 * registered lambda itself returns null. The module is a holder-based singleton reached through
 * getInstance.
 */
package com.chat.label

import android.content.Context
import android.content.Intent
import com.chat.base.endpoint.entity.ChannelLabel
import com.chat.base.endpoint.entity.CallbackPair as ChooseLabelMenu
import com.chat.base.endpoint.entity.GroupQuery
import com.chat.base.endpoint.entity.ActionItem as LabelMenuEntry
import com.chat.label.activitys.ChooseUserLabelActivity
import com.chat.label.activitys.LabelActivity
import com.chat.label.entity.KLabel
import com.beldalin.wukongim.entity.WKChannel
import endpoint.EndpointManager
import app.res.attr.ModuleManager
import tasks.LabelModel

/**
 * 标签插件：注册通讯录入口（label）与跨模块能力端点。
 */
class LabelModule private constructor() {
    private object SingletonHolder {
        val INSTANCE = LabelModule()
    }

    fun init(context: Context) {
        val module = ModuleManager.getInstance().getModule("label")
        // When the label module is disabled, nothing is registered.
        if (!ModuleManager.getInstance().isEnabled(module)) {
            return
        }
        registerEndpoints(context)
    }

    private fun registerEndpoints(context: Context) {
        // Added to the mail_list group with 170 as its sort value.
        EndpointManager.getInstance().registerSortedMethod(
            "mail_list_label",
            "mail_list",
            170,
        ) {
            LabelMenuEntry(
                "label",
                LabelMenuIcon.ICON,
                context.getString(StringRes.LABEL),
            ) {
                val intent = Intent(context, LabelActivity::class.java)
                // Starting an activity from a non-activity context needs a new task, so the flag
                // is added.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        EndpointManager.getInstance().registerMethod(
            "k_choose_user_label",
        ) { uid ->
            val uidStr = uid as? String
            // A non-string or empty argument opens nothing; otherwise the uid is passed as the
            // 'uid' extra.
            if (!uidStr.isNullOrEmpty()) {
                val intent = Intent(context, ChooseUserLabelActivity::class.java)
                intent.putExtra("uid", uidStr)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            null
        }

        EndpointManager.getInstance().registerMethod(
            "k_user_label_summary",
        ) { param ->
            val query = param as? GroupQuery
            if (query != null) {
                val uid = query.groupId
                // Here the query's groupId carries the user id; if it is empty, the callback is
                // never invoked.
                if (!uid.isNullOrEmpty()) {
                    LabelModel().getLabels(object : LabelModel.Callback {
                        override fun onLabelsLoaded(
                            code: Int,
                            msg: String,
                            list: List<KLabel>,
                        ) {
                            // Keeps only labels whose member list contains that uid; labels with
                            // null members are left out.
                            val labelNames = list
                                .filter { label ->
                                    label.members?.any { it.uid == query.groupId } == true
                                }
                                .map { it.name }
                            query.callback.onResult(labelNames)
                        }
                    })
                }
            }
            null
        }

        EndpointManager.getInstance().registerMethod(
            "k_choose_label",
        ) { data ->
            val menu = data as ChooseLabelMenu
            LabelModel().getLabels(object : LabelModel.Callback {
                override fun onLabelsLoaded(
                    code: Int,
                    msg: String,
                    list: List<KLabel>,
                ) {
                    // Any code other than 200 goes to the optional error listener, and the result
                    // listener is not called.
                    if (code != 200) {
                        menu.errorListener?.onError(code, msg)
                        return
                    }
                    val labels = mutableListOf<ChannelLabel>()
                    list.forEach { label ->
                        val kLabel = ChannelLabel()
                        kLabel.labelId = label.id
                        kLabel.labelName = label.name
                        val members = mutableListOf<WKChannel>()
                        (label.members ?: emptyList()).forEach { member ->
                            val channel = WKChannel()
                            channel.channelID = member.uid
                            // Every member becomes a channel of type 1 that carries its uid, name
                            // and remark.
                            channel.channelType = 1
                            channel.channelName = member.name
                            channel.channelRemark = member.remark
                            members.add(channel)
                        }
                        kLabel.members = members
                        labels.add(kLabel)
                    }
                    // Labels with null members are included too, each with an empty member list.
                    menu.resultListener.onResult(labels)
                }
            })
            null
        }
    }

    companion object {
        fun getInstance(): LabelModule {
            return SingletonHolder.INSTANCE
        }
    }
}
