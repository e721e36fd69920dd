package app.group;

import com.chat.groupmanage.entity.GroupMemberEntity;

import java.util.List;

public class GroupMemberSorter {
    private GroupMemberSorter() {
    }

    public static GroupMemberSorter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static abstract class InstanceHolder {
        static final GroupMemberSorter INSTANCE = new GroupMemberSorter();
    }

    /**
     * Swaps items i and i+1 only where their pying strings first differ and the left char is
     * greater; when one is a prefix of the other, e.g. "ab" before "a", the shorter one goes first.
     */
    private void swapIfOutOfOrder(int i, List list) {
        String l = ((GroupMemberEntity) list.get(i)).pying;
        String r = ((GroupMemberEntity) list.get(i + 1)).pying;
        int shorter = (l.length() >= r.length()) ? r.length() : l.length();
        for (int sortIndex = 0; sortIndex < shorter; sortIndex++) {
            char ls = l.charAt(sortIndex);
            char rs = r.charAt(sortIndex);
            if (ls < rs) {
                break;
            }
            if (ls > rs) {
                GroupMemberEntity swap = (GroupMemberEntity) list.get(i);
                list.set(i, (GroupMemberEntity) list.get(i + 1));
                list.set(i + 1, swap);
                break;
            }
        }
        if (l.length() > r.length() && l.startsWith(r)) {
            GroupMemberEntity swap = (GroupMemberEntity) list.get(i);
            list.set(i, (GroupMemberEntity) list.get(i + 1));
            list.set(i + 1, swap);
        }
    }

    /**
     * Bubble sort in place by char code; equal pairs never swap, so their order is kept.
     */
    private void sortByPinyin(List list) {
        for (int k = 0; k < list.size() - 1; ++k) {
            for (int j = 0; j < list.size() - 1 - k; ++j) {
                swapIfOutOfOrder(j, list);
            }
        }
    }

    public void sort(List list) {
        sortByPinyin(list);
    }

    /**
     * 首字母是否是字母
     */
    public boolean startsWithLetter(String pingyin) {
        // An empty string throws here.
        return Character.isLetter(pingyin.substring(0, 1).charAt(0));
    }

    /**
     * 是否是数字开头
     */
    public boolean startsWithDigit(String pingyin) {
        // An empty string throws here as well.
        return Character.isDigit(pingyin.substring(0, 1).charAt(0));
    }
}
