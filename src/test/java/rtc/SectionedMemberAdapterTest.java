/*
 * Checks how SectionedMemberAdapter orders group members into sections: the owner/admin section
 * first, then one section per pinyin initial, then "#" for names that start with no letter.
 */
package rtc;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.wukongim.entity.WKChannelMember;
import com.chat.rtc.multi.SectionedMemberAdapter;
import com.chat.uikit.enity.AllGroupMemberEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SectionedMemberAdapterTest {
    /**
     * Builds only the fields the sectioning reads, which are uid, display name and role, and wraps
     * them in the entity the adapter holds.
     */
    private static AllGroupMemberEntity member(String uid, String name, int role) {
        WKChannelMember m = new WKChannelMember();
        m.memberUID = uid;
        m.memberName = name;
        m.role = role;
        return new AllGroupMemberEntity(m);
    }

    @Test
    public void ownerFirstThenPinyinLettersThenHash() {
        SectionedMemberAdapter adapter = new SectionedMemberAdapter();
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        rv.setAdapter(adapter);

        // Traced through the assertions, 王五 (role 1) goes to the owner section, 李四 goes under L,
        // 张三 under Z and "123" under "#". That gives the order u4, u3, u1, u2, so "#" begins at
        // position 3.
        adapter.setMembers(Arrays.asList(member("u1", "张三", 0), member("u2", "123", 0),
                member("u3", "李四", 0), member("u4", "王五", 1)));

        assertEquals("u4", adapter.getData().get(0).getChannelMember().memberUID);
        assertEquals("群主、管理员（1人）", adapter.getData().get(0).getSectionTitle());
        // The owner section has no key here, so the key list holds only the letter sections and
        // "#".
        assertEquals(Arrays.asList("L", "Z", "#"), adapter.getSectionKeys());
        assertEquals(3, adapter.findSectionPosition("#"));
        assertEquals("Z（1人）", adapter.getData().get(2).getSectionTitle());
    }
}
