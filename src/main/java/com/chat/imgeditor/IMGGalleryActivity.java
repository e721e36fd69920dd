/*
 * Runs an image picker grid. Images are shown from whatever list onFoldersLoaded or onImagesLoaded
 * last gave the adapter. In multi-select mode, checkbox taps add or remove items from
 * selectedItems, up to ChooseConfig's maximum, and the done menu item returns them. In
 * single-choose mode, checkboxes are hidden and tapping an image returns it at once. The result is
 * a parcelable list of SelectedImage under "IMAGES". The folder popup is created on first use and
 * shown from the folder button.
 */
package com.chat.imgeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.imgeditor.gallery.model.ChooseConfig;
import com.chat.imgeditor.gallery.model.ImageItem;
import com.chat.imgeditor.gallery.model.SelectedImage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IMGGalleryActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageAdapter adapter;
    private View bottomBar;
    private ChooseConfig chooseMode;
    private FolderPopup folderPopup;
    private Map<String, List<ImageItem>> folderMap;
    private TextView doneView;
    private List<ImageItem> selectedItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private static final int[] choiceIds = {GalleryConstants.galleryChoiceMultiple, GalleryConstants.galleryChoiceSingle};

    private class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> implements ImageItemListener {
        /**
         * The list is null until a load callback sets it, and getItemCount reports 0 until then.
         */
        private List<ImageItem> items;

        private ImageItem getItem(int showPosition) {
            // This rejects stale positions such as RecyclerView.NO_POSITION (-1), which
            // getAdapterPosition returns for unbound holders.
            if (showPosition >= 0 && showPosition < getItemCount()) {
                return items.get(showPosition);
            }
            return null;
        }

        private void setItems(List<ImageItem> newItems) {
            this.items = newItems;
        }

        @Override
        public void onCheckClick(RecyclerView.ViewHolder holder) {
            toggleSelection(holder.getAdapterPosition());
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            selectSingle(holder.getAdapterPosition());
        }

        @Override
        public int getItemCount() {
            List<ImageItem> list = items;
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        public void bindItem(ImageViewHolder holder, int showPosition) {
            holder.bindData(items.get(showPosition), chooseMode);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The adapter itself is the row listener, routing taps back to toggleSelection and
            // selectSingle.
            return new ImageViewHolder(getLayoutInflater().inflate(GalleryLayouts.imageGalleryItem, parent, false), this);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int showPosition) {
            bindItem(holder, showPosition);
        }
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageItemListener listener;
        private CheckBox checkBox;
        private SimpleDraweeView thumbnail;

        private void bindData(ImageItem item, ChooseConfig config) {
            this.checkBox.setChecked(item.isChecked());
            // Checkboxes are hidden in single-choose mode, where a row tap selects the image.
            this.checkBox.setVisibility(config.isSingleChoose() ? View.GONE : View.VISIBLE);
            // Thumbnails are decoded at about 300×300 and auto-rotated. Passing the old controller
            // lets Fresco reuse it when a row is recycled.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(item.getUri())
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setResizeOptions(new ResizeOptions(300, 300))
                    .setRotationOptions(RotationOptions.autoRotate())
                    .build();
            this.thumbnail.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(this.thumbnail.getController())
                    .setImageRequest(request)
                    .build());
        }

        private ImageViewHolder(View itemView, ImageItemListener listener) {
            super(itemView);
            this.listener = listener;
            this.checkBox = itemView.findViewById(GalleryIds.galleryCheckBox);
            this.thumbnail = itemView.findViewById(GalleryIds.galleryThumb);
            this.checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            ImageItemListener imageItemListener = this.listener;
            if (imageItemListener != null) {
                // Taps on the checkbox toggle selection. Any other tap on the row counts as an
                // item click.
                if (view.getId() == GalleryIds.galleryCheckBox) {
                    imageItemListener.onCheckClick(this);
                } else {
                    imageItemListener.onItemClick(this);
                }
            }
        }
    }

    private FolderPopup getFolderPopup() {
        if (this.folderPopup == null) {
            this.folderPopup = new FolderPopup(this);
        }
        return this.folderPopup;
    }

    private void finishWithSelection() {
        ArrayList<SelectedImage> images = new ArrayList<>();
        for (ImageItem item : selectedItems) {
            images.add(new SelectedImage(item));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("IMAGES", images));
        finish();
    }

    private void toggleSelection(int showPosition) {
        ImageItem item = this.adapter.getItem(showPosition);
        if (item != null) {
            // At the limit, checking another image is refused. For example, with a maximum of 9
            // and 9 selected, a tenth tap is rejected. The row is still rebound because the
            // CheckBox already flipped itself on click.
            if (!item.isChecked() && this.selectedItems.size() >= chooseMode.getMaxChooseCount()) {
                this.adapter.notifyItemChanged(showPosition, Boolean.TRUE);
                return;
            }
            item.toggle();
            if (item.isChecked()) {
                this.selectedItems.add(item);
            } else {
                // Unchecking removes the item by equality from the ordered selection list.
                this.selectedItems.remove(item);
            }
            this.adapter.notifyItemChanged(showPosition, Boolean.TRUE);
        }
    }

    private void selectSingle(int showPosition) {
        ImageItem item = this.adapter.getItem(showPosition);
        // In multi-select mode, tapping the image itself does nothing; only the checkbox selects.
        if (item != null && chooseMode.isSingleChoose()) {
            selectedItems.clear();
            item.setChecked(true);
            selectedItems.add(item);
            finishWithSelection();
        }
    }

    private void showFolderPopup() {
        FolderPopup p = this.getFolderPopup();
        if (p != null) {
            p.show(bottomBar);
        }
    }

    public void onFoldersLoaded(Map<String, List<ImageItem>> map) {
        folderMap = map;
        if (map != null) {
            // The "所有图片" entry is shown first. If the map lacks it, the adapter gets null and
            // shows nothing.
            adapter.setItems(map.get("所有图片"));
            adapter.notifyDataSetChanged();
            FolderPopup folderPopup = getFolderPopup();
            Set<String> keySet = folderMap.keySet();
            // The key set is copied to a list so it can be reordered for the popup.
            List<String> folders = new ArrayList<>(keySet);
            // The "所有图片" key is moved to the front of the folder list. It is inserted there even
            // when the map has no such key.
            if (!folders.isEmpty() && !"所有图片".equals(folders.get(0))) {
                folders.remove("所有图片");
                folders.add(0, "所有图片");
            }
            folderPopup.setFolders(folders);
        }
    }

    public void onImagesLoaded(List<ImageItem> list) {
        this.adapter.setItems(list);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == GalleryIds.galleryFolder) {
            showFolderPopup();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(GalleryLayouts.imageGalleryActivity);

        Intent intent = getIntent();
        // A missing extra falls back to a default ChooseConfig, so chooseMode is never null after
        // this.
        chooseMode = (ChooseConfig) intent.getParcelableExtra("CHOOSE_MODE");
        if (chooseMode == null) {
            chooseMode = new ChooseConfig();
        }

        recyclerView = findViewById(GalleryIds.galleryRecycler);
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);

        // Loading starts before bottomBar and the folder button are bound. The popup is only shown
        // on click, after onCreate completes.
        new ImageLoadTask(this).execute(new Void[0]);

        bottomBar = findViewById(GalleryIds.galleryBottomBar);
        // doneView holds the folder button, and its click reaches onClick, which opens the folder
        // popup.
        doneView = findViewById(GalleryIds.galleryFolder);
        doneView.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(GalleryMenus.imageGalleryMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == GalleryIds.galleryDone) {
            // Returns the current selection, which may be empty, as RESULT_OK.
            finishWithSelection();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
