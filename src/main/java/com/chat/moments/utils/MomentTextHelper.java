/*
 * Turns a moment's like list into one styled text: a heart prefix, then each liker's name joined
 * by full-width commas. Each name carries its own clickable span that opens that liker's profile
 * through MomentSession, drawn in the moments name colour without an underline. A single shared
 * instance is handed out by getInstance, since the helper keeps no state between calls.
 */
package com.chat.moments.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chat.moments.entity.MomentsPraise;
import com.telsatix.jusheng.R;

import java.util.List;

import app.res.id.MomentSession;

/**
 * Text shown for a moment's likes: "♡ " and the likers' names, each opening that user.
 */
public class MomentTextHelper {
    private static final MomentTextHelper INSTANCE = new MomentTextHelper();

    public static MomentTextHelper getInstance() {
        return INSTANCE;
    }

    public CharSequence buildPraiseSpan(Context context, List<MomentsPraise> likes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Null or empty input yields an empty builder rather than null, so callers can set it on a
        // view directly.
        if (likes == null || likes.isEmpty()) {
            return builder;
        }
        // The colour is resolved once per call and captured by every span below.
        int nameColor = ContextCompat.getColor(context, R.color.moments_name_text);
        builder.append("♡ ");
        for (int i = 0; i < likes.size(); i++) {
            MomentsPraise praise = likes.get(i);
            // The separator goes before each name but the first, so "A" and "B" give "♡ A，B".
            if (i > 0) {
                builder.append("，");
            }
            // Start offset is taken after the separator so the span covers only the name.
            int start = builder.length();
            // A null name appends nothing, which gives a zero-length span that cannot be tapped.
            builder.append(praise.name == null ? "" : praise.name);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Each span captures its own praise, so a tap opens that liker's uid, not the
                    // last one in the list.
                    MomentSession.getInstance().openUserInfo(widget.getContext(), praise.uid);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(nameColor);
                    // Only colour is applied; the underline a ClickableSpan draws by default is
                    // turned off.
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
