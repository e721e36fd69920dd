package com.chat.imgeditor;

import androidx.recyclerview.widget.RecyclerView;

/** Taps on a gallery cell: its check box, or the cell itself. */
public interface ImageItemListener {
    void onCheckClick(RecyclerView.ViewHolder holder);

    void onItemClick(RecyclerView.ViewHolder holder);
}
