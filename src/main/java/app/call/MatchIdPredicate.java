/*
 * Predicate that is true when a member's uid equals targetId; RoomSignalListener uses it with
 * removeIf to drop a member who hung up or refused.
 */
package app.call;

import java.util.function.Predicate;

import model.MeetingMember;

/**
 * 判断成员 uid 是否等于目标 id 的谓词。
 */
public final class MatchIdPredicate implements Predicate<MeetingMember> {
    public final String targetId;
    
    public MatchIdPredicate(String targetId) {
        this.targetId = targetId;
    }
    
    @Override
    public boolean test(MeetingMember item) {
        return RoomSignalListener.matchesId(targetId, item);
    }
}
