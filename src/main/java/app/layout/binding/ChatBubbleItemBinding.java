/*
 * Binds the chat bubble item layout to typed view references. The inflate methods build the view
 * from its layout resource and hand it to bind. bind can also be called on a view inflated
 * elsewhere. It looks up ten child views by id in a fixed order, takes the root itself as the
 * center frame, and passes everything to the private constructor. All references are final and set
 * once, so a binding reflects the view tree as it was when bind ran.
 */
package app.layout.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ChatBubbleItemBinding implements ViewBinding {
    /**
     * The view bind received, returned by getRoot; the same object is also stored as centerFrame.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout headerBar;

    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final FrameLayout centerFrame;

    @NonNull
    public final FrameLayout rightFrame;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final AppCompatImageView avatarImage;

    @NonNull
    public final FrameLayout badgeFrame;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final AppCompatImageView statusIcon;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final LinearLayout footerBar;

    private ChatBubbleItemBinding(
        @NonNull FrameLayout rootView,
        @NonNull LinearLayout headerBar,
        @NonNull FrameLayout leftFrame,
        @NonNull FrameLayout centerFrame,
        @NonNull FrameLayout rightFrame,
        @NonNull TextView nameText,
        @NonNull AppCompatImageView avatarImage,
        @NonNull FrameLayout badgeFrame,
        @NonNull TextView timeText,
        @NonNull AppCompatImageView statusIcon,
        @NonNull ImageView thumbnail,
        @NonNull LinearLayout footerBar
    ) {
        this.rootView = rootView;
        this.headerBar = headerBar;
        this.leftFrame = leftFrame;
        this.centerFrame = centerFrame;
        this.rightFrame = rightFrame;
        this.nameText = nameText;
        this.avatarImage = avatarImage;
        this.badgeFrame = badgeFrame;
        this.timeText = timeText;
        this.statusIcon = statusIcon;
        this.thumbnail = thumbnail;
        this.footerBar = footerBar;
    }

    /**
     * Before each search, bind stores the id it is about to look for in id, so the throw at the
     * end names the first view that came back null. For example, if headerBar and leftFrame are
     * found but rightFrame is not, the nested ifs fall through with id holding ViewIds.rightFrame,
     * and the later views are never searched. The incoming view must be a FrameLayout, or the
     * casts for centerFrame and the root throw ClassCastException.
     */
    public static ChatBubbleItemBinding bind(View view) {
        int id = ViewIds.headerBar;
        LinearLayout headerBar = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (headerBar != null) {
            id = ViewIds.leftFrame;
            FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (leftFrame != null) {
                // The root view also serves as the center frame.
                FrameLayout centerFrame = (FrameLayout) view;
                id = ViewIds.rightFrame;
                FrameLayout rightFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (rightFrame != null) {
                    id = ViewIds.nameText;
                    TextView nameText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (nameText != null) {
                        // The avatar is searched under ViewIds.bubbleAvatar, and the footer
                        // further down under ViewIds.bubbleFooter, not under ids matching the
                        // field names.
                        id = ViewIds.bubbleAvatar;
                        AppCompatImageView avatarImage = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                        if (avatarImage != null) {
                            id = ViewIds.badgeFrame;
                            FrameLayout badgeFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
                            if (badgeFrame != null) {
                                id = ViewIds.timeText;
                                TextView timeText = (TextView) ViewBindings.findChildViewById(view, id);
                                if (timeText != null) {
                                    id = ViewIds.statusIcon;
                                    AppCompatImageView statusIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                    if (statusIcon != null) {
                                        id = ViewIds.thumbnail;
                                        ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(view, id);
                                        if (thumbnail != null) {
                                            id = ViewIds.bubbleFooter;
                                            LinearLayout footerBar = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                            if (footerBar != null) {
                                                return new ChatBubbleItemBinding((FrameLayout) view, headerBar, leftFrame, centerFrame, rightFrame, nameText, avatarImage, badgeFrame, timeText, statusIcon, thumbnail, footerBar);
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
        // Reached only when some lookup returned null; getResourceName turns the stored numeric id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    @NonNull
    public static ChatBubbleItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

    @NonNull
    public static ChatBubbleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach; passing parent still lets it build layout params
        // suited to that parent, and attaching is done by hand on the next line.
        View view = inflater.inflate(LayoutIds.chatBubbleItem, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) parent.addView(view);
        // bind runs after the attach, so a missing child throws while the view is already inside
        // parent.
        return bind(view);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() { return rootView; }
}
