/*
 * Immutable bundle of the views that make up a chat screen: the activity, title, root and side
 * containers, and the header, toolbar, list, empty, loading and error views, plus extra views
 * looked up by string id. Every field is final and set once in the constructor, and each getter
 * hands back the same reference.
 */
package com.chat.base.endpoint.entity;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ChatLayout {

    private final Activity activity;
    private final String title;
    private final FrameLayout rootContainer;
    private final FrameLayout sideContainer;
    private final View headerView;
    private final View toolbarView;
    private final View emptyView;
    private final View listView;

    private final Map<String, View> viewMap;
    private final View loadingView;
    private final View errorView;

    public ChatLayout(Activity activity, String title, FrameLayout rootContainer, FrameLayout sideContainer, View headerView, View toolbarView, View emptyView, View listView, Map<String, View> viewMap, View loadingView, View errorView) {
        this.activity = activity;
        this.title = title;
        this.rootContainer = rootContainer;
        this.sideContainer = sideContainer;
        this.headerView = headerView;
        this.toolbarView = toolbarView;
        this.emptyView = emptyView;
        this.listView = listView;
        // Copies the map so later edits by the caller do not reach this object, keeps the caller's
        // iteration order through LinkedHashMap, and wraps the copy read-only; a null map throws
        // NullPointerException here.
        this.viewMap = Collections.unmodifiableMap(new LinkedHashMap<>( viewMap));
        this.loadingView = loadingView;
        this.errorView = errorView;
    }



    public Activity getActivity() {
        return activity;
    }

    public View getListView() {
        return listView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getToolbarView() {
        return toolbarView;
    }

    public String getTitle() {
        return title;
    }

    public FrameLayout getRootContainer() {
        return rootContainer;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getErrorView() {
        return errorView;
    }

    public FrameLayout getSideContainer() {
        return sideContainer;
    }

    /**
     * Returns null when no view was registered under the id.
     */
    public View getViewById(String id) {
        return viewMap.get(id);
    }

    public View getEmptyView() {
        return emptyView;
    }
}
