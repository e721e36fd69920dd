/*
 * Describes one action entry: an id, icon resource, text and click listener kept in fields
 * inherited from BaseRequest, plus an optional ActionHandler attached by chaining withHandler.
 */
package com.chat.base.endpoint.entity;

public class ActionItem extends BaseRequest {
    /**
     * Neither constructor sets enabled or label, so they start as false and empty.
     */
    public boolean enabled = false;
    public String label = "";

    public interface ActionHandler {
        void handle(ValueCallback callback);
    }

    public interface ValueCallback {
        void onValue(String value);
    }

    public interface ClickListener {
        void onClick();
    }

    public ActionHandler handler;
    public ClickListener clickListener;

    public ActionItem(String id, int iconResId, String text, ClickListener listener) {
        this.id = id;
        this.iconResId = iconResId;
        this.text = text;
        this.clickListener = listener;
    }

    /**
     * Returns this so the handler can be set in the same expression as construction, as in new
     * ActionItem(...).withHandler(h).
     */
    public ActionItem withHandler(ActionHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Leaves the inherited id unassigned, unlike the four-argument constructor.
     */
    public ActionItem(int iconResId, String text, ClickListener listener) {
        this.iconResId = iconResId;
        this.text = text;
        this.clickListener = listener;
    }
}
