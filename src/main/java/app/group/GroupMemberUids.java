/*
 * Collects the distinct member UIDs from a list of group member entries, keeping first-seen order.
 */
package app.group;

import com.chat.groupmanage.entity.GroupMemberEntity;
import com.beldalin.wukongim.entity.WKChannelMember;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class GroupMemberUids {

    public static List collectMemberUids(List members) {
        // LinkedHashSet drops repeated UIDs but keeps insertion order, e.g. UIDs a, b, a yield a
        // list of a, b.
        Set uidSet = new LinkedHashSet();
        for (GroupMemberEntity member : (List<GroupMemberEntity>) members) {
            // Only entries of item type 1 are read; null entries and other types are skipped.
            if (member != null && member.getItemType() == 1) {
                WKChannelMember channelMember = member.channelMember;
                if (channelMember == null) {
                    continue;
                }
                String uid = channelMember.memberUID;
                // Null and empty UIDs are left out.
                if (uid != null && !uid.isEmpty()) {
                    uidSet.add(uid);
                }
            }
        }
        return new ArrayList(uidSet);
    }

}
