/*
 * Consumer that hands a Boolean to MeetingCallManager.setAudioEnabled, letting a flag gate apply
 * audio changes.
 */
package app.call;

import java.util.function.Consumer;

/**
 * 把开关状态交给 [MeetingCallManager.setAudioEnabled] 的 Consumer。
 */
public final class StateConsumer implements Consumer<Boolean> {
    public final MeetingCallManager state;
    
    public StateConsumer(MeetingCallManager state) {
        this.state = state;
    }
    
    @Override
    public void accept(Boolean enabled) {
        state.setAudioEnabled(enabled);
    }
}
