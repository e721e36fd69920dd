/*
 * Wraps a ChatFragment as a java.util.function.Function: apply casts its argument to GroupEntry
 * and returns ChatFragment.handleGroupEntry for that fragment and entry.
 */
package app.chat.layout;

import com.chat.base.endpoint.entity.GroupEntry;
import com.chat.uikit.fragment.ChatFragment;

import java.util.function.Function;

public final class ChatFragmentFunction implements Function {
    public final ChatFragment fragment;

    public ChatFragmentFunction(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public final Object apply(Object obj) {
        return ChatFragment.handleGroupEntry(this.fragment, (GroupEntry) obj);
    }
}
