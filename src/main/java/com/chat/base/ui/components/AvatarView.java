/*
 * Stacks its children in a FrameLayout: the rounded image filling the view, then a full-size
 * overlay, a 10 dp status dot at the bottom end, a badge at the top end and a label centred at the
 * bottom. The dot, badge and label start hidden. Loading the picture is left to ImageLoader, keyed
 * by channel id, type and cache key. setSize drives both the view's size and the image's corner
 * radius.
 */
package com.chat.base.ui.components;

import com.beldalin.wukongim.entity.WKChannel;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import android.content.res.ColorStateList;

import utils.ImageLoader;

/** A round avatar of a user (channel type 1) or group (2), with an optional badge, status dot and label. */
public class AvatarView extends FrameLayout {
    public final ShapeableImageView imageView;
    public final TextView badgeView;
    public final View statusView;
    public final TextView labelView;
    /** Full-size layer over the image (masks, rings); empty unless a caller fills it. */
    public final View overlayView;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ShapeableImageView(context);
        imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        // Light grey shows wherever no picture is drawn, e.g. before loading ends.
        imageView.setBackgroundColor(0xFFE8E8E8);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView = new View(context);
        // Added after the image so it draws on top of it; child order is drawing order.
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statusView = new View(context);
        statusView.setBackgroundColor(0xFF4CAF50);
        statusView.setVisibility(GONE);
        addView(statusView, new LayoutParams(dp(10), dp(10), Gravity.END | Gravity.BOTTOM));
        badgeView = new TextView(context);
        badgeView.setTextSize(9);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setVisibility(GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        labelView = new TextView(context);
        labelView.setTextSize(9);
        labelView.setVisibility(GONE);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        // Default 40 dp circle; with no layout params yet, setSize installs new FrameLayout params
        // of that size.
        setSize(40f);
    }

    private int dp(float v) {
        // Rounds dp to px with the screen density; e.g. 10 dp at density 2.75 gives 27.5, rounded
        // to 28 px.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public void showAvatar(String channelId, byte channelType) {
        showAvatar(channelId, channelType, "");
    }

    /** The channel's avatar; nothing for a null channel. */
    public void showAvatar(WKChannel channel) {
        if (channel != null) {
            showAvatar(channel.channelID, channel.channelType, channel.avatarCacheKey);
        }
    }

    /**
     * Alias of showAvatar(WKChannel), with the same null handling.
     */
    public void showChannelAvatar(WKChannel channel) {
        showAvatar(channel);
    }

    /** cacheKey changes when the avatar does, so a new one is fetched. */
    public void showAvatar(String channelId, byte channelType, String cacheKey) {
        ImageLoader.getInstance().load(getContext(), channelId, channelType, cacheKey, imageView);
    }

    /** Size in dp, round. */
    public void setSize(float sizeDp) {
        // A radius of half the side makes the corners meet in a circle; e.g. 40 dp gives 20 dp.
        setSize(sizeDp, sizeDp / 2f);
    }

    /** Size and corner radius in dp. */
    public void setSize(float sizeDp, float radiusDp) {
        int px = dp(sizeDp);
        // Existing params are resized in place so their type and margins are kept; only a view
        // without params gets new FrameLayout params.
        if (getLayoutParams() != null) {
            getLayoutParams().width = px;
            getLayoutParams().height = px;
        } else {
            setLayoutParams(new LayoutParams(px, px));
        }
        imageView.setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCornerSizes(dp(radiusDp)).build());
        // Needed because changing width and height on the params does not by itself start a new
        // layout.
        requestLayout();
    }

    public void setSizeAndRadius(float sizeDp, float radiusDp) {
        setSize(sizeDp, radiusDp);
    }

    /** Width in px of the ring around the avatar. */
    public void setStrokeWidth(float widthPx) {
        imageView.setStrokeWidth(widthPx);
        // Padding of half the stroke keeps the ring, which is drawn centred on the edge, inside
        // the view; e.g. 3 px gives 2 px of padding (1.5 rounded).
        int pad = Math.round(widthPx / 2);
        imageView.setPadding(pad, pad, pad, pad);
    }

    public void setStrokeColor(int color) {
        imageView.setStrokeColor(ColorStateList.valueOf(color));
    }
}
