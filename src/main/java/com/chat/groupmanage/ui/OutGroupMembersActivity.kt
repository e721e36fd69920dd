/*
 * Lists the members who were removed from a group, in display order. The group id comes from the
 * required "groupId" intent extra. Removed members are read from the WKIM channel members manager.
 * Each member gets a sort key built from its display name and the list is sorted by
 * GroupMemberSorter. The sorted list is then split into three buckets, joined in a fixed order and
 * handed to the adapter.
 */
package com.chat.groupmanage.ui

import android.text.TextUtils
import android.widget.TextView
import com.chat.base.base.WKBaseActivity
import com.chat.groupmanage.entity.GroupMemberEntity
import com.beldalin.wukongim.WKIM
import groupadapter.GroupMemberAdapter
import groupbinding.GroupMembersBinding
import groupres.GroupStrings
import app.group.GroupMemberSorter
import pinyin.PinyinUtil
import java.util.Locale

class OutGroupMembersActivity : WKBaseActivity<GroupMembersBinding>() {

    private var groupId: String = ""
    private val adapter = GroupMemberAdapter()
    private var sortedMembers = arrayListOf<GroupMemberEntity>()

    override fun getViewBinding(): GroupMembersBinding {
        return GroupMembersBinding.inflate(layoutInflater)
    }

    override fun initPresenter() {
        groupId = intent.getStringExtra("groupId")!!
    }

    override fun setTitle(titleTv: TextView) {
        titleTv.setText(GroupStrings.outGroupMembersTitle)
    }

    override fun initView() {
        initAdapter(wkVBinding.recyclerView, adapter)
    }

    override fun initListener() {
        var list =
            WKIM.getInstance().channelMembersManager.getDeletedMembers(groupId, 2.toByte())
        val list2 = arrayListOf<GroupMemberEntity>()
        for (m in list) {
            val groupMember =GroupMemberEntity(m)
            // The display name used for the key is chosen in order: remark, then memberRemark,
            // then memberName. The first one that is not empty wins.
            var nameTag: String? = groupMember.channelMember.remark
            if (TextUtils.isEmpty(nameTag)) {
                nameTag =
                    if (TextUtils.isEmpty(groupMember.channelMember.memberRemark)) groupMember.channelMember.memberName else groupMember.channelMember.memberRemark
            }
            // A name that is empty or starts with a digit gets the key "#". Any other name gets
            // its pinyin, upper-cased and joined with no separator.
            if (!TextUtils.isEmpty(nameTag)) {
                if (GroupMemberSorter.getInstance().startsWithDigit(nameTag)) {
                    groupMember.pying = "#"
                } else {
                    val pinyinTag = PinyinUtil.toPinyin(nameTag, "").uppercase(Locale.getDefault())
                    groupMember.pying = pinyinTag
                }
            } else {
                groupMember.pying = "#"
            }
            list2.add(groupMember)
        }
        GroupMemberSorter.getInstance().sort(list2)

        val letterMembers = arrayListOf<GroupMemberEntity>()
        val numberMembers = arrayListOf<GroupMemberEntity>()
        val otherMembers = arrayListOf<GroupMemberEntity>()
        for (m in list2) {
            val user = if (TextUtils.isEmpty(m.channelMember.memberRemark)) m.channelMember.memberName else m.channelMember.memberRemark
            if (GroupMemberSorter.getInstance().startsWithLetter(m.pying)) letterMembers.add(m)
            else if (GroupMemberSorter.getInstance().startsWithDigit(user)) numberMembers.add(m)
            else otherMembers.add(m)
        }
        sortedMembers = arrayListOf<GroupMemberEntity>()
        sortedMembers.addAll(letterMembers)
        sortedMembers.addAll(numberMembers)
        sortedMembers.addAll(otherMembers)
        adapter.setList(sortedMembers)
    }
}
