/*
 * Base data-binding class for the chat panel screen. It holds final, typed references to its
 * views: two RecyclerViews, a ContactEditText, several image buttons, frame and linear containers,
 * the blur view, and the panel switch layout with its panel container and panel view. It also
 * holds optional bindings for two included layouts. A concrete subclass resolves the views from
 * the inflated tree and passes them through the single protected constructor. That constructor
 * forwards the binding component, root and observed-field count to ViewDataBinding and stores the
 * rest. Nothing in this class reassigns a field after construction.
 */
package app.layout.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.ui.components.ContactEditText;
import com.chat.base.views.blurview.ShapeBlurView;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

public abstract class ChatPanelBinding extends ViewDataBinding {
    @NonNull
    public final ShapeBlurView blurView;

    @NonNull
    public final LinearLayout topBar;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final FrameLayout emojiPanel;

    /**
     * Null when the subclass found no view for the included toolbar, so callers must check before
     * use.
     */
    @Nullable
    public final CounterPanelBinding includedToolbar;

    /**
     * Null under the same rule as includedToolbar, for the included footer layout.
     */
    @Nullable
    public final IncludedFooterBinding includedFooter;

    @NonNull
    public final LinearLayout inputArea;

    @NonNull
    public final RelativeContentContainer contentContainer;

    @NonNull
    public final ContactEditText messageInput;

    /**
     * This divider, like mediaDivider and micDivider, is typed only as View, so only base View
     * methods are available without a cast.
     */
    @NonNull
    public final View inputDivider;

    @NonNull
    public final AppCompatImageView sendButton;

    @NonNull
    public final FrameLayout voiceContainer;

    @NonNull
    public final FrameLayout imageContainer;

    @NonNull
    public final View mediaDivider;

    @NonNull
    public final FrameLayout videoContainer;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final AppCompatImageView micButton;

    @NonNull
    public final View micDivider;

    @NonNull
    public final RelativeLayout toolbarLayout;

    @NonNull
    public final AppCompatImageView cameraButton;

    @NonNull
    public final AppCompatImageView galleryButton;

    @NonNull
    public final LinearLayout toolsBar;

    @NonNull
    public final LinearLayout extrasBar;

    @NonNull
    public final PanelContainer panelContainer;

    @NonNull
    public final PanelView panelView;

    @NonNull
    public final PanelSwitchLayout panelSwitch;

    @NonNull
    public final FrameLayout overlayContainer;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final RecyclerView messageList;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final LinearLayout footerBar;

    @NonNull
    public final LinearLayout footerBarSecond;

    @NonNull
    public final FrameLayout frameBottom;

    @NonNull
    public final AppCompatImageView avatarImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView recyclerSecond;

    /**
     * Arguments are positional, and several share a type (FrameLayout, LinearLayout,
     * AppCompatImageView). A subclass that swaps two of the same type still compiles but binds the
     * wrong views. includedFooter is the last parameter, after recyclerSecond, not next to
     * includedToolbar as in the field list.
     */
    protected ChatPanelBinding(
        Object bindingComponent,
        View root,
        int localFieldCount,
        @NonNull ShapeBlurView blurView,
        @NonNull LinearLayout topBar,
        @NonNull LinearLayout bottomBar,
        @NonNull FrameLayout emojiPanel,
        @Nullable CounterPanelBinding includedToolbar,
        @NonNull LinearLayout inputArea,
        @NonNull RelativeContentContainer contentContainer,
        @NonNull ContactEditText messageInput,
        @NonNull View inputDivider,
        @NonNull AppCompatImageView sendButton,
        @NonNull FrameLayout voiceContainer,
        @NonNull FrameLayout imageContainer,
        @NonNull View mediaDivider,
        @NonNull FrameLayout videoContainer,
        @NonNull TextView hintText,
        @NonNull AppCompatImageView micButton,
        @NonNull View micDivider,
        @NonNull RelativeLayout toolbarLayout,
        @NonNull AppCompatImageView cameraButton,
        @NonNull AppCompatImageView galleryButton,
        @NonNull LinearLayout toolsBar,
        @NonNull LinearLayout extrasBar,
        @NonNull PanelContainer panelContainer,
        @NonNull PanelView panelView,
        @NonNull PanelSwitchLayout panelSwitch,
        @NonNull FrameLayout overlayContainer,
        @NonNull LinearLayout listContainer,
        @NonNull RecyclerView messageList,
        @NonNull FrameLayout frameContainer,
        @NonNull RelativeLayout headerLayout,
        @NonNull LinearLayout footerBar,
        @NonNull LinearLayout footerBarSecond,
        @NonNull FrameLayout frameBottom,
        @NonNull AppCompatImageView avatarImage,
        @NonNull TextView titleText,
        @NonNull RecyclerView recyclerSecond,
        @Nullable IncludedFooterBinding includedFooter
    ) {
        // localFieldCount tells ViewDataBinding how many observable fields to track; the subclass
        // shown passes 0.
        super(bindingComponent, root, localFieldCount);
        this.blurView = blurView;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.emojiPanel = emojiPanel;
        // Stored as given, including null.
        this.includedToolbar = includedToolbar;
        this.inputArea = inputArea;
        this.contentContainer = contentContainer;
        this.messageInput = messageInput;
        this.inputDivider = inputDivider;
        this.sendButton = sendButton;
        this.voiceContainer = voiceContainer;
        this.imageContainer = imageContainer;
        this.mediaDivider = mediaDivider;
        this.videoContainer = videoContainer;
        this.hintText = hintText;
        this.micButton = micButton;
        this.micDivider = micDivider;
        this.toolbarLayout = toolbarLayout;
        this.cameraButton = cameraButton;
        this.galleryButton = galleryButton;
        this.toolsBar = toolsBar;
        this.extrasBar = extrasBar;
        this.panelContainer = panelContainer;
        this.panelView = panelView;
        this.panelSwitch = panelSwitch;
        this.overlayContainer = overlayContainer;
        this.listContainer = listContainer;
        this.messageList = messageList;
        this.frameContainer = frameContainer;
        this.headerLayout = headerLayout;
        this.footerBar = footerBar;
        this.footerBarSecond = footerBarSecond;
        this.frameBottom = frameBottom;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.recyclerSecond = recyclerSecond;
        // Assigned last, in the same place as its parameter.
        this.includedFooter = includedFooter;
    }
}
