/*
 * Binds the LayoutIds.messageItem layout, whose root must be a LinearLayout, to ten child views:
 * two AvatarViews, a FontSizeView, a content LinearLayout, three BubbleLayouts and three
 * TextViews. bind resolves them one at a time in declaration order and stops at the first missing
 * one, throwing a NullPointerException with that ID's resource name. Only when all ten resolve is
 * the private constructor called. inflate and inflateWithParent inflate the layout, optionally add
 * it to a parent, then bind it, and getRoot exposes the root.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.AvatarView;
import com.chat.base.views.BubbleLayout;
import com.chat.uikit.view.FontSizeView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class MessageItemBinding implements ViewBinding {
    private final LinearLayout root;

    /**
     * Fields are public and final so callers read child views directly. Each is non-null because
     * bind checks every lookup before construction.
     */
    public final AvatarView avatarView;

    public final FontSizeView fontSizeView;

    public final AvatarView secondAvatarView;

    public final LinearLayout contentPanel;

    public final BubbleLayout bubbleFirst;

    public final BubbleLayout bubbleSecond;

    public final BubbleLayout bubbleThird;

    public final TextView nameText;

    public final TextView timeText;

    public final TextView statusText;

    private MessageItemBinding(final LinearLayout root, final AvatarView avatarView, final FontSizeView fontSizeView,
            final AvatarView secondAvatarView, final LinearLayout contentPanel, final BubbleLayout bubbleFirst,
            final BubbleLayout bubbleSecond, final BubbleLayout bubbleThird, final TextView nameText,
            final TextView timeText, final TextView statusText) {
        this.root = root;
        this.avatarView = avatarView;
        this.fontSizeView = fontSizeView;
        this.secondAvatarView = secondAvatarView;
        this.contentPanel = contentPanel;
        this.bubbleFirst = bubbleFirst;
        this.bubbleSecond = bubbleSecond;
        this.bubbleThird = bubbleThird;
        this.nameText = nameText;
        this.timeText = timeText;
        this.statusText = statusText;
    }

    /**
     * id always holds the ID being looked up at that moment, so the fall-through after the nested
     * ifs reports the failing one. Example: if the first six views are found and bubbleThird is
     * null, id is left at ViewIds.bubbleThird, and nameText, timeText and statusText are not
     * searched.
     */
    public static MessageItemBinding bind(final View view) {
        int id;
        id = ViewIds.avatarView;
        final AvatarView avatarView = ViewBindings.findChildViewById(view, id);
        if (avatarView != null) {
            id = ViewIds.fontSizeView;
            final FontSizeView fontSizeView = ViewBindings.findChildViewById(view, id);
            if (fontSizeView != null) {
                id = ViewIds.secondAvatarView;
                final AvatarView secondAvatarView = ViewBindings.findChildViewById(view, id);
                if (secondAvatarView != null) {
                    id = ViewIds.contentPanel;
                    final LinearLayout contentPanel = ViewBindings.findChildViewById(view, id);
                    if (contentPanel != null) {
                        id = ViewIds.bubbleFirst;
                        final BubbleLayout bubbleFirst = ViewBindings.findChildViewById(view, id);
                        if (bubbleFirst != null) {
                            id = ViewIds.bubbleSecond;
                            final BubbleLayout bubbleSecond = ViewBindings.findChildViewById(view, id);
                            if (bubbleSecond != null) {
                                id = ViewIds.bubbleThird;
                                final BubbleLayout bubbleThird = ViewBindings.findChildViewById(view, id);
                                if (bubbleThird != null) {
                                    id = ViewIds.nameText;
                                    final TextView nameText = ViewBindings.findChildViewById(view, id);
                                    if (nameText != null) {
                                        id = ViewIds.timeText;
                                        final TextView timeText = ViewBindings.findChildViewById(view, id);
                                        if (timeText != null) {
                                            id = ViewIds.statusText;
                                            final TextView statusText = ViewBindings.findChildViewById(view, id);
                                            if (statusText != null) {
                                                // The root cast happens last; a root that is not a
                                                // LinearLayout throws ClassCastException even when
                                                // all ten children exist.
                                                return new MessageItemBinding((LinearLayout) view, avatarView,
                                                        fontSizeView, secondAvatarView, contentPanel, bubbleFirst,
                                                        bubbleSecond, bubbleThird, nameText, timeText, statusText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. The failure is an unchecked
        // NullPointerException, so the bind signature declares nothing.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static MessageItemBinding inflate(final LayoutInflater inflater) {
        return MessageItemBinding.inflateWithParent(inflater, null, false);
    }

    public static MessageItemBinding inflateWithParent(final LayoutInflater inflater, final ViewGroup parent,
            final boolean addData) {
        // parent is passed for layout params while attachToRoot stays false. bind runs after any
        // addView, so the binding refers to the view as attached.
        final View root = inflater.inflate(LayoutIds.messageItem, parent, false);
        if (addData) {
            parent.addView(root);
        }
        return MessageItemBinding.bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the same view bind received, cast to LinearLayout.
        return this.root;
    }
}
