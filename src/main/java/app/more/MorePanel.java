package app.more;

import com.chat.base.endpoint.entity.ChannelRequest;

/**
 * The chat's "more" panel (built by app.chat.panel.MorePanelBuilder): what a click on one of its
 * items reports.
 */
public final class MorePanel {
    private MorePanel() {
    }

    public interface ItemClickListener {
        void onClick(ChannelRequest request);
    }
}
