/*
 * Maps data-binding layout ids and tags to generated binding classes, and maps BR ids to names;
 * the tables hold one layout and one BR id. getLayoutId turns a root view tag into a layout
 * resource id. getDataBinder turns that resource id into a local constant, checks the view's tag,
 * and builds a DialogFeedCommentBinding. collectDependencies returns the base-adapters mapper so
 * lookups can reach it as well. All tables are static and are filled in static initializers.
 */
package com.chat.moments;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.DialogFeedCommentBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.res.id.LayoutRes;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Holds BR id names; only id 0 ("_all") is present, so any other id makes convertBrIdToString
     * return null.
     */
    private abstract static class BrIdLookup {

        static final SparseArray<String> brNames = new SparseArray<String>(1);

        static {
            brNames.put(0, "_all");
        }
    }

    /**
     * Nested holder classes fill their tables the first time they are used, following Java class
     * initialization rules.
     */
    private abstract static class LayoutIdLookup {

        static final HashMap<String, Integer> layoutIdByName = new HashMap<String, Integer>(1);

        static {
            layoutIdByName.put("layout/dialog_feed_comment_layout_0", LayoutRes.dialog_feed_comment_layout);
        }
    }

    /**
     * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
     * mean "not a layout of this module".
     */
    private static final int LAYOUT_DIALOGFEEDCOMMENTLAYOUT = 1;

    private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

    static {
        layoutIdMap.put(LayoutRes.dialog_feed_comment_layout, LAYOUT_DIALOGFEEDCOMMENTLAYOUT);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        String tmpBrId = DataBinderMapperImpl.BrIdLookup.brNames.get(localId);
        return tmpBrId;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        int localizedLayoutId = DataBinderMapperImpl.layoutIdMap.get(layoutId);
        // An unknown layout id gives 0 here and falls through to the null return.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_DIALOGFEEDCOMMENTLAYOUT: {
                    // The tag must match the registered name exactly, including the "_0" suffix;
                    // any other tag on this layout is an error, not a null result.
                    if ("layout/dialog_feed_comment_layout_0".equals(tag)) {
                        return new DialogFeedCommentBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_feed_comment_layout is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            // A null tag and an unknown tag both give 0, the "not found" value.
            return 0;
        }
        Integer tmpVal = DataBinderMapperImpl.LayoutIdLookup.layoutIdByName.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
            View[] views, int layoutId) {
        // A null or empty array returns null before any lookup; for a known layout, only the first
        // view's tag is checked, and each path ends in null.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = DataBinderMapperImpl.layoutIdMap.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
