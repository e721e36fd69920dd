/*
 * Lays out one to nine image thumbnails inside a fixed 82dp square, in a pattern chosen by the
 * image count. setImages computes one rectangle per shown slot, adds image children as needed,
 * hides extra ones and starts loading each URL. onMeasure and onLayout then size and place the
 * children by index from that same rectangle list. With no images, a single child shows a
 * placeholder background.
 */
package com.chat.moments.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chat.base.config.UrlUtils;
import com.chat.base.ui.components.FilterImageView;

import java.util.ArrayList;
import java.util.List;

import utils.ImageLoader;

import momentsres.Drawables;

import utils.DisplayUtils;

public class MomentsThumbGroupView extends ViewGroup {
    /**
     * One rectangle per visible slot, indexed like the children; setImages fills it, or onMeasure
     * falls back to one full cell while it is empty.
     */
    private final List<Rect> rects = new ArrayList<>();

    public MomentsThumbGroupView(Context context) {
        this(context, null);
    }

    public MomentsThumbGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Patterns: 0 or 1 fills the square, 2 splits it into halves, 3 puts a tall half beside two
     * stacked quarters, 4 is a 2x2 grid, 5 or 6 use a big tile with two small tiles on its right
     * and a bottom row, and 7 or more use a 3x3 grid.
     */
    private List<Rect> computeRects(int count) {
        int size = DisplayUtils.dip2px(82F);
        int gap = DisplayUtils.dip2px(2F);
        List<Rect> array = new ArrayList<>();
        if (count <= 1) {
            Rect rect = new Rect(0, 0, size, size);
            array.add(rect);
            return array;
        }
        // At density 2 the side is 164 px and the gap is 4, so half cells are 80, thirds are 52
        // and the big tile is 108.
        int smallSize = (size - gap) / 2;
        int small = (size - gap * 2) / 3;
        int big = size - gap - small;

        if (count == 2) {
            array.add(new Rect(0, 0, smallSize, size));
            array.add(new Rect(smallSize + gap, 0, size, size));
        } else if (count == 3) {
            array.add(new Rect(0, 0, smallSize, size));
            array.add(new Rect(smallSize + gap, 0, size, smallSize));
            array.add(new Rect(smallSize + gap, smallSize + gap, size, size));
        } else if (count == 4) {
            array.add(new Rect(0, 0, smallSize, smallSize));
            array.add(new Rect(smallSize + gap, 0, size, smallSize));
            array.add(new Rect(0, smallSize + gap, smallSize, size));
            array.add(new Rect(smallSize + gap, smallSize + gap, size, size));
        } else if (count <= 6) {
            array.add(new Rect(0, 0, big, big));
            array.add(new Rect(big + gap, 0, size, small));
            array.add(new Rect(big + gap, small + gap, size, big));
            // The bottom row sits below the big tile and fills left to right until the count is
            // reached, so 5 images use two of its three cells.
            for (int index = 0; index < 3; index++) {
                if (array.size() < count) {
                    int left = index * (small + gap);
                    array.add(new Rect(left, big + gap, left + small, size));
                }
            }
            while (array.size() > count) {
                array.remove(array.size() - 1);
            }
        } else {
            // Counts above nine are cut to nine cells, so extra images get no slot.
            for (int index = 0; index < Math.min(count, 9); index++) {
                int left = (index % 3) * (small + gap);
                int top = (index / 3) * (small + gap);
                array.add(new Rect(left, top, left + small, top + small));
            }
        }
        return array;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            // Children without a rectangle are neither measured nor placed.
            if (index < rects.size()) {
                Rect rect = rects.get(index);
                view.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DisplayUtils.dip2px(82F);
        if (rects.isEmpty()) {
            rects.addAll(computeRects(0));
        }
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            if (index < rects.size()) {
                Rect rect = rects.get(index);
                view.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
            }
        }
        // Always reports the 82dp square, whatever the parent's specs.
        setMeasuredDimension(size, size);
    }

    public void setImages(@Nullable List<String> images){
        int count = images == null ? 0 : images.size();
        rects.clear();
        rects.addAll(computeRects(count));
        int childCount = Math.max(rects.size(), 1);
        // Children are only ever added, never removed; surplus ones are hidden below.
        while (getChildCount() < childCount) {
            FilterImageView imageView = new FilterImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAllCorners(2);
            addView(imageView);
        }
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            // Children within the slot count become visible, and only those with a matching image
            // index get a load.
            if (index < rects.size()) {
                view.setVisibility(VISIBLE);
                ((FilterImageView) view).setAllCorners(2);
                // with no images the single child only shows the placeholder
                if (index < count) {
                    ImageLoader.getInstance().load(getContext(), UrlUtils.getFullUrl(images.get(index)), (ImageView) view);
                }
            } else {
                view.setVisibility(GONE);
            }
        }
        // With no images, the first child drops its image and shows the placeholder; otherwise any
        // leftover placeholder background is cleared.
        if (count == 0 && getChildCount() > 0) {
            View view = getChildAt(0);
            view.setVisibility(VISIBLE);
            ((ImageView) view).setImageDrawable(null);
            view.setBackgroundResource(Drawables.default_thumb);
        } else if (getChildCount() > 0) {
            getChildAt(0).setBackground(null);
        }
        // Slot sizes may have changed, so measure and layout run again.
        requestLayout();
        invalidate();
    }

}
