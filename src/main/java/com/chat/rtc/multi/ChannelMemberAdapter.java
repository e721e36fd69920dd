/*
 * Adapter for a member picker with two row types: type 0 shows a chosen member with a colored name
 * label and avatar, and type 1 holds a search field. Text typed into the search field goes to
 * MemberListener.searchUser. A delete key on an empty field removes the item just before the last
 * one and reports its uid to removeMember. Payload binds swap a member's avatar for a rotating
 * delete icon or restore it, based on isSetDelete.
 */
package com.chat.rtc.multi;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.attr.ModuleManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.base.ui.components.DeleteDrawable;
import com.chat.base.ui.components.RoundLayout;
import com.chat.rtc.AvatarColorIds;
import com.chat.rtc.ColorRes;
import com.chat.rtc.IdRes;
import com.chat.rtc.LayoutRes;

import java.util.List;

import utils.ActivityHelper;
import utils.TimeFormatter;

import com.chat.groupmanage.entity.GroupMemberEntity;

class ChannelMemberAdapter extends BaseMultiItemQuickAdapter<GroupMemberEntity, BaseViewHolder> {
    MemberListener listener;
    public ChannelMemberAdapter(MemberListener listener){
        this.listener= listener;
        // Item type 0 maps to the member row layout and 1 to the search row layout; convert
        // dispatches on the same itemType value.
        addItemType(0, LayoutRes.itemMember);
        addItemType(1, LayoutRes.itemSearch);
        Context context = ModuleManager.getInstance().getContext();
        // Colors are loaded once from the module context, and label colors are picked from this
        // array by member uid.
        avatarColors = context.getResources().getIntArray(AvatarColorIds.avatarColors);
    }

    ///标签背景颜色
    int[] avatarColors ;


    @Override
    public void convert(BaseViewHolder holder, GroupMemberEntity item) {
        if(item.itemType == 0){
            // Hashing the uid gives each member a stable color: for example, with 8 colors a hash
            // of -21 gives 21 % 8 = 5.
            int index = Math.abs(item.channelMember.memberUID.hashCode()) % avatarColors.length;
            RoundLayout nameLabel = holder.getView(IdRes.nameLayout);
            nameLabel.setBgColor(avatarColors[index]);

            AvatarView avatarView =holder.getView(IdRes.avatarView);
            avatarView.showAvatar(item.channelMember.memberUID,(byte) 1, item.channelMember.memberAvatarCacheKey);
            avatarView.setSize(25);
            avatarView.setStrokeWidth(0);

            // A non-empty remark takes precedence over the member name.
            String name = TextUtils.isEmpty(item.channelMember.memberRemark)?item.channelMember.memberName:item.channelMember.memberRemark;
            holder.setText(IdRes.nameTv,name);

        }else {
            EditText et_search = holder.getView(IdRes.searchEt);
            et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            et_search.setOnKeyListener((v, keyCode, event) -> {
                return onDeleteKey(et_search, v, keyCode, event);
            });
            et_search.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
            // Rows are reused, so the watcher from an earlier bind is kept in a view tag and
            // removed here; otherwise each rebind would add another watcher and searchUser would
            // fire once per bind for each edit.
            Object oldWatcher = et_search.getTag(IdRes.searchEt);
            if (oldWatcher instanceof TextWatcher) {
                et_search.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                     // Every edit, including clearing the field, sends the full current text.
                     listener.searchUser(s.toString());
                }
            };
            et_search.setTag(IdRes.searchEt, watcher);
            et_search.addTextChangedListener(watcher);
        }

    }

    /**
     * Time of the last handled delete key, used to ignore repeats within 300 ms.
     */
    long lastDeleteTime = 0;
    private boolean onDeleteKey(EditText et_search, View v, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
            long time = TimeFormatter.getInstance().getCurrentMills();
            long sub = time - lastDeleteTime;
            // Example: a previous delete at 1000 ms and this one at 1200 ms gives 200, so the key
            // is passed on and lastDeleteTime stays 1000.
            if(sub<300){
                return false;
            }
            lastDeleteTime =time;
            String s= et_search.getText().toString();
            if(TextUtils.isEmpty(s)){
                // Only an empty field removes a member. The size check keeps index size-2 from
                // going negative, and the listener hears the uid before the item leaves the list.
                if(getData().size()>1){
                    GroupMemberEntity icon =  getData().get(getData().size()-2);
                    //移除上一个
                    listener.removeMember(icon.channelMember.memberUID);
                    removeAt(getData().size()-2);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The adapter's context is cast to Activity, so the adapter must be bound inside one.
            ActivityHelper.getInstance().hideSoftKeyboard((Activity) getContext());
            return true;
        }
        return false;
    }


    @Override
    public void convert(BaseViewHolder holder, GroupMemberEntity item, List payloads) {
        super.convert(holder, item, payloads);
        // Payload binds only restyle the label. The first payload must be a GroupMemberEntity that
        // carries the delete state.
        GroupMemberEntity icon = (GroupMemberEntity) payloads.get(0);
        RoundLayout nameLabel = holder.getView(IdRes.nameLayout);
        // In the delete state the label takes the delete background, and the avatar image turns a
        // quarter turn about its center over 150 ms while showing the delete icon; fillAfter holds
        // it at the end.
        if (icon.isSetDelete) {
            DeleteDrawable proDrawable = new DeleteDrawable(true);
            proDrawable.setColor(ContextCompat.getColor(getContext(), ColorRes.deleteIconColor));
            nameLabel.setBgColor(ContextCompat.getColor(getContext(), ColorRes.deleteBgColor));
            AvatarView imageView = holder.getView(IdRes.avatarView);

            Animation animation;
            // Pivot type 1 is RELATIVE_TO_SELF, so 0.5 places the pivot at the image's center.
            animation = new RotateAnimation(0.0F, 90F, 1, 0.5F, 1, 0.5F);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            animation.setInterpolator(linearInterpolator);
            animation.setDuration(150);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
            animation.setStartOffset(10);
            imageView.imageView.setAnimation(animation);
            animation.start();
            imageView.imageView.setImageDrawable(proDrawable);

        } else {
            // Restoring clears the leftover rotation and redraws the avatar with the same
            // uid-based label color as the full bind.
            int index = Math.abs(icon.channelMember.memberUID.hashCode()) % avatarColors.length;
            nameLabel.setBgColor(avatarColors[index]);
            AvatarView avatarView = holder.getView(IdRes.avatarView);
            avatarView.imageView.clearAnimation();
            avatarView.showAvatar(icon.channelMember.memberUID, (byte) 1, icon.channelMember.memberAvatarCacheKey);
        }
    }

    public interface MemberListener{
        void removeMember(String uid);
        void searchUser(String key);
    }
}
