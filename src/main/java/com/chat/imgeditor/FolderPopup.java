/*
 * Shows folder names in a modal list anchored to a given view. Picking a name starts an
 * ImageLoadTask for that folder, which reports its images back to the gallery activity, and then
 * closes the list. setFolders must supply names before show, or the list is empty.
 */
package com.chat.imgeditor;

import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/** The gallery's folder list; choosing a folder loads its images into the grid. */
public class FolderPopup {
    private final IMGGalleryActivity activity;
    private final List<String> folders = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ListPopupWindow popup;

    public FolderPopup(IMGGalleryActivity activity) {
        this.activity = activity;
        // The adapter is backed by the folders list itself, so setFolders refills that same list
        // and notifies the adapter instead of replacing the list.
        this.adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, folders);
        this.popup = new ListPopupWindow(activity);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            new ImageLoadTask(this.activity, folders.get(position)).execute();
            popup.dismiss();
        });
    }

    public void setFolders(List<String> names) {
        folders.clear();
        folders.addAll(names);
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        popup.setAnchorView(anchor);
        popup.show();
    }
}
