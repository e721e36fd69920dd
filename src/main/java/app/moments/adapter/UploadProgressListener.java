/*
 * Receives upload callbacks from WKProgressManager for one image entry and mirrors them onto that
 * entry's progress ring.
 */
package app.moments.adapter;

import android.view.View;

import com.chat.base.net.ud.WKProgressManager;
import com.chat.base.views.CircularProgressView;
import com.chat.moments.entity.ImgEntity;

class UploadProgressListener implements WKProgressManager.ProgressListener {
    final MomentsImageAdapter adapter;
    final ImgEntity entity;
    final CircularProgressView view;

    UploadProgressListener(MomentsImageAdapter adapter, ImgEntity entity, CircularProgressView view) {
        this.adapter = adapter;
        this.entity = entity;
        this.view = view;
    }

    @Override
    public void onProgress(Object tag, int progress) {
        // Only progress for the entry's own key is applied. Storing it in entity.progress lets
        // convertImage redraw the ring at the same value after a rebind, and at 100 or more the
        // ring is hidden.
        if (tag instanceof String && ((String) tag).equals(entity.key)) {
            entity.progress = progress;
            view.setProgress(progress);
            if (progress >= 100)
                view.setVisibility(View.GONE);
            else
                view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(Object tag, String url) {
        // Success and failure both just hide the ring, whatever the tag.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Object tag, String msg) {
        view.setVisibility(View.GONE);
    }
}
