/*
 * Multi-type adapter for user search results. Type 0 and type 1 items each get their own layout,
 * but only type 0 rows are bound here. Those rows get an avatar by uid, a name, and an apply
 * button whose visibility, opacity and tint follow the item's fields.
 */
package chat.search;

import android.text.TextUtils;
import android.widget.Button;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.AppConfig;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.search.SearchUserEntity;

import app.resources.ViewIds;
import app.resources.LayoutIds;

import java.util.List;

import theme.ColorRes;

/**
 * 搜索联系人适配
 */
public class SearchUserAdapter extends BaseMultiItemQuickAdapter<SearchUserEntity, BaseViewHolder> {


    public SearchUserAdapter(List<SearchUserEntity> data) {
        super(data);
        // getItemType on each entity picks the layout: 0 maps to the user layout, 1 to the
        // type-one layout.
        addItemType(0, LayoutIds.itemSearchUser);
        addItemType(1, LayoutIds.itemSearchUserTypeOne);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchUserEntity item) {
        bindUser(helper, item);
    }

    protected void bindUser(BaseViewHolder holder, SearchUserEntity item) {
        // Type 1 rows get no binding, so their layout shows whatever it holds by default.
        if (item.getItemType() == 0) {
            AvatarView avatarView = holder.getView(ViewIds.avatarView);
            avatarView.showAvatar(item.data.uid, (byte) 1);
            holder.setText(ViewIds.nameTv, item.data.name);
            // Hidden when showApply is false, or when the result's uid is non-empty and equals the
            // uid AppConfig returns.
            holder.setGone(ViewIds.applyBtn, !item.showApply || (!TextUtils.isEmpty(item.data.uid) && item.data.uid.equals(AppConfig.getInstance().getUid())));
            // Status 0 shows the button fully opaque; any other status dims it to 0.2 alpha.
            if (item.status == 0) {
                holder.getView(ViewIds.applyBtn).setAlpha(1.0f);
            } else {
                holder.getView(ViewIds.applyBtn).setAlpha(0.2f);
            }
            Button button = holder.getView(ViewIds.applyBtn);
            button.getBackground().setTint(ColorRes.themeColor);
        }
    }
}
