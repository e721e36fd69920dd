/*
 * Static helpers for HallSettings.StatisticType. Two of them turn a type into display text and
 * fall back to null or an empty string for a null input. The third builds the ordered JSON object
 * for one statistic item.
 */
package com.chat.hall.ui;

import com.alibaba.fastjson.JSONObject;
import com.chat.hall.data.HallSettings;

/**
 * 统计项相关的辅助方法：截图标签、统计项 JSON 构建与描述文字。
 */
public abstract class StatisticHelper {

    /** 统计项开启截图收集时返回对应标签，否则返回 null。 */
    public static String screenshotLabel(HallSettings.StatisticType st) {
        return st != null && st.collect_screenshot ? "收集截图" : null;
    }

    /** 构建统计项 JSON；统计方式为空时默认 numeric_sum。 */
    public static JSONObject buildStatisticJson(String name, String thirdType,
                                                 boolean third, boolean fixed) {
        // The true flag makes fastjson keep insertion order, so the keys serialize as name,
        // method, collect_screenshot, enabled.
        JSONObject json = new JSONObject(true);
        json.put("name", name == null ? "" : name.trim());
        json.put("method", thirdType != null && !thirdType.isEmpty() ? thirdType : "numeric_sum");
        // Parameters map by position: third is stored as collect_screenshot and fixed as enabled.
        json.put("collect_screenshot", third);
        json.put("enabled", fixed);
        return json;
    }

    /** 统计项描述：统计方式 · 启用状态。 */
    public static String describeStatistic(HallSettings.StatisticType st) {
        if (st == null) return "";
        return ReportTypeLabels.labelFor(st.method) + " · " + (st.enabled ? "已启用" : "已停用");
    }
}
