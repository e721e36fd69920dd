// Stand-in for XPopup's com.lxj.xpopup.core.ImageViewerPopupView (library not served by Maven
// Central): a full-screen dialog paging through images, with the subclass's layout on top.
// Called members only: onCreate, getImplLayoutId, pager, setImageUrls, PhotoViewAdapter, show, dismiss.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends FrameLayout {
    protected ViewPager pager;
    protected List<Object> urls = new ArrayList<>();
    protected int position;
    private Dialog dialog;

    public ImageViewerPopupView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once the views exist, before the popup is shown. */
    protected void onCreate() {
        pager.setAdapter(new PhotoViewAdapter());
        pager.setCurrentItem(position);
    }

    public ImageViewerPopupView setImageUrls(List<?> urls) {
        this.urls = new ArrayList<>(urls);
        return this;
    }

    /** Builds the views, calls onCreate and shows the popup full screen. */
    public ImageViewerPopupView show() {
        if (dialog != null) return this;
        // Only the pager and the subclass layout go on screen; XPopup's viewer also shows a page
        // indicator and a save button and closes on a downward drag.
        pager = new ViewPager(getContext());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
        dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
        onCreate();
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** Called when the user long-presses the image at position. */
    protected void onImageLongPress(View view, int position) {
    }

    public class PhotoViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide loads every url directly here, where XPopup loads through the image loader the
            // caller sets.
            Glide.with(photoView).load(urls.get(position)).into(photoView);
            photoView.setOnClickListener(v -> dismiss());
            photoView.setOnLongClickListener(v -> {
                onImageLongPress(v, position);
                return true;
            });
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
