/*
 * Extends the library's image viewer popup with a close button, a page indicator and a delete
 * action. The images list belongs to the caller and is changed in place. A confirmed delete
 * reports the current item to OnImageDeleteListener, removes it, and then rebuilds the pager and
 * indicator, or closes the viewer when nothing is left.
 */
package com.chat.moments.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.List;

import momentsres.Colors;
import momentsres.Ids;
import momentsres.Layouts;
import momentsres.Strings;

import theme.ColorRes;

import utils.DialogHelper;
import utils.ListUtils;

@SuppressLint("ViewConstructor")
public class PreviewImgView extends ImageViewerPopupView {
    private final Context context;
    /**
     * Starting index, used only for the indicator text when the popup is created.
     */
    private final int position;
    private final OnImageDeleteListener listener;
    /**
     * Shared with the caller; deletions remove items from this same list.
     */
    private final List images;
    public PreviewImgView(Context context,int position,List images,OnImageDeleteListener callback) {
        super(context);
        this.context = context;
        this.images = images;
        this.listener = callback;
        this.position = position;
    }

    public interface OnImageDeleteListener {
        void onDelete(Object url );
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // 关闭
        findViewById(Ids.closeBtn).setOnClickListener(this::onCloseClick);
        final TextView tv_index = findViewById(Ids.tv_pager_indicator);
        // Shown as a one-based index over the total; for example position 0 of 3 gives 1/3.
        tv_index.setText(String.format("%s/%s", this.position + 1, this.images.size()));
        ImageView deleteBtn = findViewById(Ids.deleteBtn);
        ColorRes.setImageTint(this.context, deleteBtn, Colors.colorIconTint);
        ImageView downloadBtn = findViewById(Ids.downloadBtn);
        ColorRes.setImageTint(this.context, downloadBtn, Colors.colorIconSecondary);
        ColorRes.applyTheme(findViewById(Ids.closeBtn));

        deleteBtn.setOnClickListener(v-> showDeleteDialog(tv_index,v));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the indicator in step as the user swipes.
                tv_index.setText(String.format("%s/%s", i + 1, images.size()));
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return Layouts.preview_img_layout;
    }

    private void onCloseClick(View view){
        dismiss();
    }

    private void showDeleteDialog(TextView tv_index,View deleteBtn) {

        DialogHelper.getInstance().showDialog(this.context, this.context.getString(Strings.deleteTitle), this.context.getString(Strings.deleteMessage), true, "", this.context.getString(Strings.cancel), 0, ContextCompat.getColor(this.context, Colors.colorAccent), index -> {
            // Only choice index 1 deletes; any other choice leaves the list alone.
            if(index==1){
                // The listener gets the item before it is removed, while the pager index still
                // points at it.
                this.listener.onDelete(this.images.get(pager.getCurrentItem()));
                // After removal the previous image is shown: deleting item 2 of 3 shows 2/2, and
                // deleting item 0 clamps to 0 and shows 1/2.
                int tmIndex =  pager.getCurrentItem()-1;
                this.images.remove(pager.getCurrentItem());
                if(tmIndex<0) tmIndex=0;

                // When the last image is gone, dismiss() is called instead of rebuilding the pages.
                if(ListUtils.isEmpty(images)) {
                    dismiss();
                }else {
                    // A fresh adapter is set so the pager rebuilds its pages from the shortened
                    // list.
                    setImageUrls(images);
                    PhotoViewAdapter adapter = new PhotoViewAdapter();
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(tmIndex);
                    tv_index.setText(String.format("%s/%s", tmIndex+1, images.size()));
                }
            }
        });

    }
}
