package emoji;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telsatix.jusheng.R;

import java.util.List;

import utils.DisplayUtils;

/**
 * Emoji grid cells. maxWidth is the row width left over by eight 30dp cells; each cell gets an
 * eighth of it, so cells are as tall as they are wide.
 */
public class EmojiAdapter extends BaseQuickAdapter<EmojiEntity, BaseViewHolder> {
    private final int maxWidth;

    public EmojiAdapter(List<EmojiEntity> list, int maxWidth) {
        super(R.layout.item_emoji, list);
        this.maxWidth = maxWidth;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EmojiEntity item) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.height = DisplayUtils.dip2px(30) + Math.max(maxWidth, 0) / 8;
        holder.itemView.setLayoutParams(lp);
        holder.setText(R.id.emojiTv, item.getText());
    }
}
