/*
 * Builds each image row from a centre-cropping ImageView and sizes it from the image content's
 * width and height. It then loads the local file or the server URL through ImageLoader.
 */
package com.chat.base.msgitem;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beldalin.wukongim.msgmodel.WKImageContent;

import java.io.File;

import app.chat.ui.ChatMsgItemEntity;
import utils.DisplayUtils;
import utils.ImageLoader;

/**
 * Row of an image message (the SDK's type 2): the picture, at most 180 dp on its longer side in
 * its own proportions, from the local file while it exists, else from the server.
 */
public class WKImageProvider extends WKChatBaseProvider {
    private static final int MAX_DP = 180;

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public View createContentView(ViewGroup parentView, WKChatIteMsgFromType from) {
        ImageView imageView = new ImageView(parentView.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void bindContentView(int position, View contentView, ChatMsgItemEntity item, WKChatIteMsgFromType from) {
        // Any other content model leaves the new view unsized and blank.
        if (!(item.message.baseContentMsgModel instanceof WKImageContent)) return;
        WKImageContent image = (WKImageContent) item.message.baseContentMsgModel;
        int max = DisplayUtils.dp(MAX_DP);
        int width = max;
        int height = max;
        // Scales the longer side to max and the shorter side in proportion; e.g. max 540 px and a
        // 1200×800 image give 540×360. An unknown size keeps a max square.
        if (image.width > 0 && image.height > 0) {
            if (image.width >= image.height) {
                // Multiplying before dividing keeps integer precision; max(1, …) stops a very thin
                // image from collapsing to 0 px.
                height = Math.max(1, max * image.height / image.width);
            } else {
                width = Math.max(1, max * image.width / image.height);
            }
        }
        contentView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        String path = !TextUtils.isEmpty(image.localPath) && new File(image.localPath).exists()
                ? Uri.fromFile(new File(image.localPath)).toString() : image.url;
        ImageLoader.getInstance().load(context, path, (ImageView) contentView);
    }
}
