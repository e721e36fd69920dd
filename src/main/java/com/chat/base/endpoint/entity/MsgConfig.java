package com.chat.base.endpoint.entity;

/** A message type's config answered on "msg_config&lt;type&gt;": whether the type may be forwarded etc. */
public class MsgConfig {
    public boolean isCanForward;

    public MsgConfig(boolean isCanForward) {
        this.isCanForward = isCanForward;
    }
}
