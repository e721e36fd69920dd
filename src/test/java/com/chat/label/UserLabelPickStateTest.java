/*
 * Plain JUnit tests of UserLabelPickState load labels for one user, toggle labels by id, and read
 * back one update per changed label, each with that label's full new member list. The label helper
 * builds a KLabel whose members are named after their uids and whose count equals the number of
 * uids.
 */
package com.chat.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.chat.label.entity.KLabel;
import com.chat.label.entity.KLabelMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UserLabelPickStateTest {

    private static KLabel label(String id, String... uids) {
        KLabel label = new KLabel();
        label.setId(id);
        label.setName("标签" + id);
        List<KLabelMember> members = new ArrayList<>();
        for (String uid : uids) {
            KLabelMember m = new KLabelMember();
            m.setUid(uid);
            m.setName(uid);
            members.add(m);
        }
        label.setMembers(members);
        label.setCount(uids.length);
        return label;
    }

    @Test
    public void choosingLabelsGivesOneUpdatePerChangedLabel() {
        UserLabelPickState state = new UserLabelPickState();
        // u1 belongs only to label a. Toggling a removes u1, leaving [u2]. Toggling c adds u1 at
        // the end, giving [u3, u1]. Label b is untouched, so it yields no update.
        state.load(Arrays.asList(label("a", "u1", "u2"), label("b", "u2"), label("c", "u3")), "u1");
        state.toggle("a");
        state.toggle("c");
        List<LabelMembership.Update> updates = state.getUpdates();
        assertEquals(2, updates.size());
        assertEquals("a", updates.get(0).getId());
        assertEquals(Arrays.asList("u2"), updates.get(0).getMemberUids());
        assertEquals("c", updates.get(1).getId());
        assertEquals(Arrays.asList("u3", "u1"), updates.get(1).getMemberUids());
    }

    @Test
    public void soleMemberCannotLeaveLabel() {
        UserLabelPickState state = new UserLabelPickState();
        state.load(Arrays.asList(label("a", "u1")), "u1");
        // u1 is label a's only member, so the toggle is refused, and no change is recorded.
        assertEquals(UserLabelPickState.Toggle.BLOCKED_LAST_MEMBER, state.toggle("a"));
        assertFalse(state.getHasChanges());
    }
}
