/*
 * Shows an album grouped by month, each row carrying an optional year label, a month label and a
 * nested three-column grid of that month's items. convertMonth builds a new grid adapter on every
 * bind. It routes that adapter's clicks through onItemClick to the listener given at construction.
 */
package app.moments.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.UrlUtils;
import com.chat.base.views.FullyGridLayoutManager;
import com.chat.moments.entity.MomentsAlbumItem;

import app.res.id.LayoutRes;
import app.res.id.StringRes;
import app.res.id.ViewResIds;

import java.util.ArrayList;
import java.util.List;

import utils.ImageLoader;

public class MonthAlbumAdapter extends BaseQuickAdapter<MomentsAlbumItem.Month, BaseViewHolder> {
    /**
     * May be null, in which case item clicks are ignored.
     */
    private final OnAlbumItemClickListener listener;


    public MonthAlbumAdapter(OnAlbumItemClickListener listener) {
        super(LayoutRes.itemAlbumMonth, new ArrayList<>());
        this.listener = listener;
    }

    /**
     * Binds one album item: the image loads from the full url built from item.url, and the video
     * marker follows item.video.
     */
    private static class AlbumItemAdapter extends BaseQuickAdapter<MomentsAlbumItem, BaseViewHolder> {

        AlbumItemAdapter(List<MomentsAlbumItem> items) {
            super(LayoutRes.itemAlbumImg, items);
        }

        protected void convertAlbumItem(BaseViewHolder holder, MomentsAlbumItem item) {
            ImageView imageView = holder.getView(ViewResIds.imageView);
            ImageLoader.getInstance().load(getContext(), UrlUtils.getFullUrl(item.url), imageView);
            holder.setVisible(ViewResIds.videoIv, item.video);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder viewHolder, MomentsAlbumItem o) {
            convertAlbumItem(viewHolder, o);
        }
    }

    private void onItemClick(AlbumItemAdapter adapter, BaseQuickAdapter adapter1, View view, int position) {
        if (listener != null) {
            // The item is read from the nested month adapter, not this one, because position
            // counts within that month's grid.
            MomentsAlbumItem item = adapter.getItem(position);
            listener.onAlbumItemClick(item);
        }
    }

    public interface OnAlbumItemClickListener {

        void onAlbumItemClick(MomentsAlbumItem item);
    }

    protected void convertMonth(BaseViewHolder holder, MomentsAlbumItem.Month month) {
        TextView yearTv = (TextView) holder.getView(ViewResIds.yearTv);
        // The year label is visible only for months flagged showYear, though its text is set
        // either way.
        yearTv.setVisibility(month.showYear ? View.VISIBLE : View.GONE);
        yearTv.setText(getContext().getString(StringRes.yearctt, month.year));
        holder.setText(ViewResIds.monthTv, getContext().getString(StringRes.monthctt, month.month));
        RecyclerView recyclerView = (RecyclerView) holder.getView(ViewResIds.recyclerView);
        // A fresh layout manager and adapter are created on every bind, so a reused row never
        // keeps the previous month's items or click handler.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        AlbumItemAdapter albumItemAdapter = new AlbumItemAdapter(month.items);
        albumItemAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            onItemClick(albumItemAdapter, baseQuickAdapter, view, i);
        });
        recyclerView.setAdapter(albumItemAdapter);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, MomentsAlbumItem.Month month) {
        convertMonth(viewHolder, month);
    }
}
