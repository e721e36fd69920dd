/*
 * Concrete data binding for the chat panel. At construction it walks the inflated root once
 * through ViewDataBinding.mapBindings, which fills a 37-slot view array using the id-to-slot table
 * built in the static block. Each slot is then cast to its field type and passed to
 * ChatPanelBinding. The class has no variables or observed fields, so the binding cycle reduces to
 * a dirty flag. invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports it, each under the instance lock.
 */
package app.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.chat.base.ui.components.ContactEditText;
import com.chat.base.views.blurview.ShapeBlurView;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

public class ChatPanelBindingImpl extends ChatPanelBinding {
    @Nullable
    private static final IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewIdToIndex;

    static
    {
        // With no include table, mapBindings does not bind the included layouts itself; their root
        // views land in slots 2 and 3 through the id map, and the constructor binds them.
        includes = null;
        // Maps each view id to its slot in the bindings array.
        viewIdToIndex = new SparseIntArray();
        // Slots 0 and 1 are absent from this map; mapBindings fills them from the views' binding
        // tags, and they become footerBar and headerLayout.
        viewIdToIndex.put(ViewIds.includedFooter, 2);
        viewIdToIndex.put(ViewIds.includedToolbar, 3);
        viewIdToIndex.put(ViewIds.panelSwitch, 4);
        viewIdToIndex.put(ViewIds.contentContainer, 5);
        viewIdToIndex.put(ViewIds.micButton, 6);
        viewIdToIndex.put(ViewIds.blurView, 7);
        viewIdToIndex.put(ViewIds.mediaDivider, 8);
        // Slot 9, from ViewIds.recyclerView, is what the constructor passes as messageList.
        viewIdToIndex.put(ViewIds.recyclerView, 9);
        viewIdToIndex.put(ViewIds.frameContainer, 10);
        viewIdToIndex.put(ViewIds.footerBarSecond, 11);
        viewIdToIndex.put(ViewIds.bottomBar, 12);
        viewIdToIndex.put(ViewIds.listContainer, 13);
        viewIdToIndex.put(ViewIds.titleText, 14);
        viewIdToIndex.put(ViewIds.imageContainer, 15);
        viewIdToIndex.put(ViewIds.videoContainer, 16);
        viewIdToIndex.put(ViewIds.voiceContainer, 17);
        viewIdToIndex.put(ViewIds.topBar, 18);
        viewIdToIndex.put(ViewIds.emojiPanel, 19);
        viewIdToIndex.put(ViewIds.micDivider, 20);
        viewIdToIndex.put(ViewIds.overlayContainer, 21);
        viewIdToIndex.put(ViewIds.inputArea, 22);
        viewIdToIndex.put(ViewIds.extrasBar, 23);
        viewIdToIndex.put(ViewIds.toolsBar, 24);
        viewIdToIndex.put(ViewIds.galleryButton, 25);
        viewIdToIndex.put(ViewIds.toolbarLayout, 26);
        viewIdToIndex.put(ViewIds.messageInput, 27);
        viewIdToIndex.put(ViewIds.hintText, 28);
        viewIdToIndex.put(ViewIds.sendButton, 29);
        viewIdToIndex.put(ViewIds.cameraButton, 30);
        viewIdToIndex.put(ViewIds.inputDivider, 31);
        viewIdToIndex.put(ViewIds.frameBottom, 32);
        viewIdToIndex.put(ViewIds.avatarImage, 33);
        viewIdToIndex.put(ViewIds.recyclerSecond, 34);
        viewIdToIndex.put(ViewIds.panelContainer, 35);
        viewIdToIndex.put(ViewIds.panelView, 36);
    }

    /**
     * Starts at -1 (all bits set), so the binding counts as pending from creation until the first
     * executeBindings.
     */
    private long pendingFlags = -1;

    public ChatPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root)
    {
        // 37 is the array length, one more than the highest slot used, 36.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 37, includes, viewIdToIndex));
    }

    private ChatPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // Slots 2 and 3 hold the included layouts' root views; each is wrapped by its binding's
        // bind only when present, otherwise the field gets null. Every other slot is cast straight
        // to its field type with no null check.
        super(bindingComponent, root, 0, (ShapeBlurView) bindings[7], (LinearLayout) bindings[18], (LinearLayout) bindings[12], (FrameLayout) bindings[19], bindings[3] != null ? CounterPanelBinding.bind((View) bindings[3]) : null, (LinearLayout) bindings[22], (RelativeContentContainer) bindings[5], (ContactEditText) bindings[27], (View) bindings[31], (AppCompatImageView) bindings[29], (FrameLayout) bindings[17], (FrameLayout) bindings[15], (View) bindings[8], (FrameLayout) bindings[16], (TextView) bindings[28], (AppCompatImageView) bindings[6], (View) bindings[20], (RelativeLayout) bindings[26], (AppCompatImageView) bindings[30], (AppCompatImageView) bindings[25], (LinearLayout) bindings[24], (LinearLayout) bindings[23], (PanelContainer) bindings[35], (PanelView) bindings[36], (PanelSwitchLayout) bindings[4], (FrameLayout) bindings[21], (LinearLayout) bindings[13], (RecyclerView) bindings[9], (FrameLayout) bindings[10], (RelativeLayout) bindings[1], (LinearLayout) bindings[0], (LinearLayout) bindings[11], (FrameLayout) bindings[32], (AppCompatImageView) bindings[33], (TextView) bindings[14], (RecyclerView) bindings[34], bindings[2] != null ? IncludedFooterBinding.bind((View) bindings[2]) : null);
        // Clears the tags on the two views that were placed by tag rather than by id.
        this.headerLayout.setTag(null);
        this.footerBar.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from its root
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        // The flag is read and written only under this lock, so a call from one thread and
        // executeBindings on another see one consistent value.
        synchronized(this)
        {
                pendingFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized(this)
        {
            if (pendingFlags != 0)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)
    {
        // The class keeps no variables: nothing is stored, and true is returned for every id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // No fields are observed (the count passed up is 0), so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings()
    {
        synchronized(this)
        {
            // Only clears the flag; there are no expressions to evaluate and no views to update.
            pendingFlags = 0;
        }
    }
}
