// Stand-in for XPopup's com.lxj.xpopup.photoview.PhotoView (library not served by Maven Central):
// an ImageView that shows the whole picture; called members only.
package com.lxj.xpopup.photoview;

import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
