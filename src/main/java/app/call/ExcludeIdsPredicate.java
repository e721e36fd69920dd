/*
 * Predicate that is true for a member whose uid is not in ids; MeetingEventHandler passes it to
 * removeIf to drop members who are not in the room's participant set.
 */
package app.call;

import java.util.Set;
import java.util.function.Predicate;

import model.MeetingMember;

/**
 * 判断成员 uid 不在给定集合中的谓词。
 */
public final class ExcludeIdsPredicate implements Predicate<MeetingMember> {
    public final Set ids;
    
    public ExcludeIdsPredicate(Set ids) {
        this.ids = ids;
    }
    
    @Override
    public boolean test(MeetingMember item) {
        return MeetingEventHandler.isNotIn(ids, item);
    }
}
