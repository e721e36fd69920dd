/*
 * Shows picked images or videos in a grid, with an add tile, a status icon and a circular upload
 * progress ring. convertImage binds each entry from its fileType, uploadStatus and progress. While
 * an entry still lacks a url, it then attaches an upload task factory to the item view. That
 * factory registers an UploadProgressListener for the entry's key with WKProgressManager, and
 * recycling a view detaches that task again.
 */
package app.moments.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.net.ud.WKProgressManager;
import com.chat.base.ui.components.FilterImageView;
import com.chat.base.views.CircularProgressView;
import com.chat.moments.entity.ImgEntity;
import com.chat.moments.entity.MomentsFileUploadStatus;

import app.res.id.DrawableRes;
import app.res.id.ImageRes;
import app.res.id.LayoutRes;
import app.res.id.ViewResIds;
import app.chat.ui.UploadTagUtils;

import utils.ImageLoader;

import theme.ColorRes;

import task.UploadTask;

import java.util.List;

/**
 * Image grid adapter showing upload progress and upload status
 */
public class MomentsImageAdapter extends BaseQuickAdapter<ImgEntity, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {
    public MomentsImageAdapter(List<ImgEntity> mList) {
        super(LayoutRes.itemUploadImg, mList);
    }



    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        recycleImage(holder);
    }

    public void recycleImage(BaseViewHolder holder) {
        // Detaching before the base recycle runs keeps a reused view from carrying the previous
        // entry's upload task over to its next item.
        UploadTagUtils.detachTask(holder.itemView);
        super.onViewRecycled(holder);
    }

    protected void convertImage(BaseViewHolder holder, ImgEntity imgEntity) {

        FilterImageView imageView = holder.getView(ViewResIds.imageView);
        imageView.setStrokeWidth(0);
        imageView.setAllCorners(2);
        CircularProgressView progressView = holder.getView(ViewResIds.progressView);
        progressView.setProgColor(ColorRes.progressColor);

        // fileType 0 is the add tile: it shows the add drawable and never a status icon. fileType
        // 2 always shows the status icon, and any other type shows it only once the upload has
        // failed or succeeded.
        if (imgEntity.fileType == 0) {
            imageView.setImageResource(DrawableRes.addImage);
            holder.setGone(ViewResIds.statusIv, true);
        } else {

            ImageLoader.getInstance().load(getContext(), imgEntity.path, imageView);
            if (imgEntity.fileType == 2) {
                holder.setGone(ViewResIds.statusIv, false);
            } else {
                if (imgEntity.uploadStatus == MomentsFileUploadStatus.fail || imgEntity.uploadStatus == MomentsFileUploadStatus.success) {
                    holder.setGone(ViewResIds.statusIv, false);
                } else {
                    holder.setGone(ViewResIds.statusIv, true);
                }

            }


        }

        // The ring shows only for a nonzero progress below 100, so 0 and 100 both hide it, while
        // progress 45 shows the ring at 45.
        if (imgEntity.progress != 0 && imgEntity.progress < 100) {
            progressView.setProgress(imgEntity.progress);
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
        if (imgEntity.uploadStatus == MomentsFileUploadStatus.fail) {
            holder.setImageResource(ViewResIds.statusIv, ImageRes.uploadFail);
        } else if (imgEntity.uploadStatus == MomentsFileUploadStatus.success) { // 上传成功
            holder.setImageResource(ViewResIds.statusIv, ImageRes.uploadSuccess);
        } else {
            holder.setImageResource(ViewResIds.statusIv, ImageRes.uploadDefault);
        }
        // A task factory is attached only for an entry that is not the add tile, has a key and has
        // no url yet; otherwise null is attached under the same tag and key.
        if (TextUtils.isEmpty(imgEntity.url) && imgEntity.fileType != 0 && !TextUtils.isEmpty(imgEntity.key)) {

            UploadTagUtils.attachTask(holder.itemView, "upload", imgEntity.key, () -> {
                return startUpload(imgEntity, progressView);

            });
        } else {
            UploadTagUtils.attachTask(holder.itemView, "upload", imgEntity.key, null);

        }
    }

    private UploadTask startUpload(ImgEntity imgEntity, CircularProgressView progressView) {

        return WKProgressManager.Companion.getInstance().observe(imgEntity.key, new UploadProgressListener(this, imgEntity, progressView));
    }

    @Override
    protected void convert(BaseViewHolder holder, ImgEntity imgEntity) {
        convertImage(holder, imgEntity);
    }
}
