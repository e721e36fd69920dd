package com.chat.hall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.chat.hall.data.HallRoomProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the live platform of a hall room. Shows the enabled platforms of the profile options in
 * their sort order, marks the current one, and returns the picked code as extra "platform_code".
 */
public class HallPlatformSelectActivity extends AppCompatActivity {
    private static final String EXTRA_PLATFORMS = "platforms";
    private static final String EXTRA_CURRENT = "current_code";

    public static Intent createIntent(Context context, String platformsJson, String currentCode) {
        Intent intent = new Intent(context, HallPlatformSelectActivity.class);
        intent.putExtra(EXTRA_PLATFORMS, platformsJson);
        intent.putExtra(EXTRA_CURRENT, currentCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择平台");
        String current = getIntent().getStringExtra(EXTRA_CURRENT);
        List<HallRoomProfile.Platform> platforms = enabledPlatforms(getIntent().getStringExtra(EXTRA_PLATFORMS));
        LinearLayout list = HallViewFactory.createVerticalLayout(this);
        list.setBackgroundColor(0xFFF7F7F7);
        if (platforms.isEmpty()) {
            list.addView(HallViewFactory.createTipView(this, "暂无可选平台", false));
        }
        for (HallRoomProfile.Platform platform : platforms) {
            boolean selected = TextUtils.equals(platform.code, current);
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(Color.WHITE);
            row.setTag("platform:" + platform.code);
            int pad = HallViewFactory.dpToPx(this, 16);
            row.setPadding(pad, 0, pad, 0);
            row.setMinimumHeight(HallViewFactory.dpToPx(this, 52));
            String name = TextUtils.isEmpty(platform.display_name) ? platform.code : platform.display_name;
            row.addView(HallViewFactory.createTextView(this, name, 15, selected ? HallViewFactory.getBorderColor(this) : 0xFF333333),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            if (selected) row.addView(HallViewFactory.createTextView(this, "✓", 16, HallViewFactory.getBorderColor(this)));
            row.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra("platform_code", platform.code));
                finish();
            });
            list.addView(row);
            list.addView(HallViewFactory.createDividerView(this));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    static List<HallRoomProfile.Platform> enabledPlatforms(String json) {
        List<HallRoomProfile.Platform> result = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return result;
        List<HallRoomProfile.Platform> parsed = JSON.parseArray(json, HallRoomProfile.Platform.class);
        if (parsed == null) return result;
        for (HallRoomProfile.Platform platform : parsed) {
            if (platform != null && platform.enabled && !TextUtils.isEmpty(platform.code)) result.add(platform);
        }
        result.sort(Comparator.comparingInt(p -> p.sort_order));
        return result;
    }
}
