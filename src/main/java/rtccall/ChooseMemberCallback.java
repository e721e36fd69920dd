package rtccall;

import java.util.List;

/** Gets the uids picked in the call member chooser. */
public interface ChooseMemberCallback {
    void onChoose(List<String> uids);
}
