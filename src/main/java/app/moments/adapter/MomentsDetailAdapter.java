/*
 * Binds each Moments item to the item_moments_detail layout in convert, which resets every view it
 * touches because holders are reused. The text fold is decided after layout. Pictures come from
 * imgs, or else from the video cover. Likes and comments are rebuilt on every bind. Comment taps
 * go to the listener set by setOnReplyListener, which is read at tap time, so it can be set after
 * binding.
 */
package app.moments.adapter;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.AppConfig;
import com.chat.base.ui.components.AvatarView;
import com.chat.moments.entity.Moments;
import com.chat.moments.entity.MomentsReply;
import com.chat.moments.utils.MomentTextHelper;
import com.chat.moments.views.MomentsThumbGroupView;
import com.telsatix.jusheng.R;

import java.util.ArrayList;
import java.util.List;

import app.res.id.ViewResIds;
import utils.ListUtils;

/**
 * A moment with its text (folded to six lines until expanded), pictures, likes and comments.
 * Child clicks: expand_view, action_view (like/comment popup), delete_view (own moments only).
 * Tapping a comment asks the reply listener to answer it.
 */
public class MomentsDetailAdapter extends BaseQuickAdapter<Moments, BaseViewHolder> {
    /**
     * Line limit of folded text, and also the line count above which the expand toggle appears.
     */
    private static final int FOLDED_LINES = 6;

    public interface OnReplyListener {
        /** screenY: the bottom of the tapped comment on screen. */
        void onReply(String momentNo, MomentsReply reply, int screenY);
    }

    /** True on the detail screen: the likers are also shown as avatars. */
    private final boolean showPraiseAvatars;
    private OnReplyListener onReplyListener;

    public MomentsDetailAdapter(boolean showPraiseAvatars, List<Moments> list) {
        super(R.layout.item_moments_detail, list);
        this.showPraiseAvatars = showPraiseAvatars;
    }

    public void setOnReplyListener(OnReplyListener onReplyListener) {
        this.onReplyListener = onReplyListener;
    }

    /**
     * Called on every bind of a holder, so each view state set here must be set on every path, as
     * is done for expandView and commentLayout.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, Moments item) {
        AvatarView avatarView = holder.getView(ViewResIds.avatarView);
        avatarView.showAvatar(item.uid, (byte) 1);
        holder.setText(ViewResIds.nameTv, item.name);
        holder.setText(R.id.timeTv, item.created_at);

        TextView contentTv = holder.getView(ViewResIds.contentTv);
        TextView expandView = holder.getView(ViewResIds.expand_view);
        contentTv.setText(item.text);
        contentTv.setVisibility(TextUtils.isEmpty(item.text) ? View.GONE : View.VISIBLE);
        // A folded item shows at most six lines; an expanded item gets no limit.
        contentTv.setMaxLines(item.isExpand ? Integer.MAX_VALUE : FOLDED_LINES);
        expandView.setText(item.isExpand ? R.string.moments_fold : R.string.moments_expand);
        expandView.setVisibility(View.GONE);
        // The line count is known only after layout, so this check is posted. A text of eight
        // lines shows the toggle; one of three lines shows it only while expanded. A missing
        // layout counts as short.
        contentTv.post(() -> {
            boolean long_ = contentTv.getLayout() != null && contentTv.getLayout().getLineCount() > FOLDED_LINES;
            expandView.setVisibility(item.isExpand || long_ ? View.VISIBLE : View.GONE);
        });

        // imgs take precedence over the video cover. A moment with no imgs but a video_cover_path
        // shows one thumbnail, and one with neither gets an empty list.
        List<String> images = new ArrayList<>();
        if (ListUtils.isNotEmpty(item.imgs)) {
            images.addAll(item.imgs);
        } else if (!TextUtils.isEmpty(item.video_cover_path)) {
            images.add(item.video_cover_path);
        }
        ((MomentsThumbGroupView) holder.getView(ViewResIds.thumbGroupView)).setImages(images);

        // The delete button stays visible only when the moment's uid equals the current user's
        // uid, compared with TextUtils.equals.
        holder.setGone(ViewResIds.delete_view, !TextUtils.equals(item.uid, AppConfig.getInstance().getUid()));

        boolean hasLikes = ListUtils.isNotEmpty(item.likes);
        holder.setGone(R.id.praiseLayout, !hasLikes);
        if (hasLikes) {
            // The like span is built once and cached on the item. Later binds reuse it until
            // praiseSpan is set back to null.
            if (item.praiseSpan == null) {
                item.praiseSpan = MomentTextHelper.getInstance().buildPraiseSpan(getContext(), item.likes);
            }
            TextView praiseTv = holder.getView(R.id.praiseTv);
            praiseTv.setText(item.praiseSpan);
            // LinkMovementMethod lets the clickable parts of the span receive taps.
            praiseTv.setMovementMethod(LinkMovementMethod.getInstance());
            RecyclerView praiseRecycler = holder.getView(R.id.praiseRecyclerView);
            praiseRecycler.setVisibility(showPraiseAvatars ? View.VISIBLE : View.GONE);
            if (showPraiseAvatars) {
                // A new adapter and an eight-column grid are created on each bind to show the
                // likers' avatars.
                PraiseAdapter praiseAdapter = new PraiseAdapter();
                praiseRecycler.setLayoutManager(new GridLayoutManager(getContext(), 8));
                praiseRecycler.setAdapter(praiseAdapter);
                praiseAdapter.setList(item.likes);
            }
        }

        LinearLayout commentLayout = holder.getView(R.id.commentLayout);
        commentLayout.removeAllViews();
        boolean hasComments = ListUtils.isNotEmpty(item.comments);
        commentLayout.setVisibility(hasComments ? View.VISIBLE : View.GONE);
        if (hasComments) {
            for (MomentsReply reply : item.comments) {
                TextView view = new TextView(getContext());
                view.setPadding(0, 6, 0, 6);
                // A comment with an empty reply_uid uses the plain format with name and content;
                // otherwise the reply format also inserts reply_name.
                view.setText(TextUtils.isEmpty(reply.reply_uid)
                        ? getContext().getString(R.string.moments_comment_format, reply.name, reply.content)
                        : getContext().getString(R.string.moments_reply_format, reply.name, reply.reply_name, reply.content));
                view.setOnClickListener(v -> {
                    if (onReplyListener == null) {
                        return;
                    }
                    // Passes the bottom of the tapped comment on screen. For example, a view whose
                    // top is at 800 px with a height of 40 gives 840.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    onReplyListener.onReply(item.moment_no, reply, location[1] + v.getHeight());
                });
                commentLayout.addView(view);
            }
        }
    }
}
