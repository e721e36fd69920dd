package com.chat.hall.ui;

import android.text.TextUtils;

import com.chat.hall.data.HallBenefitRules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups benefit rules into the cards of the benefit rules screen: one card per category,
 * settlement type and cycle, in rule order, each with its table rows.
 */
final class RuleMapper {
    private RuleMapper() {
    }

    static final class RuleGroup {
        String category;
        String settlementType;
        String cycle;
        boolean weekly;
        /** Table rows: item, requirement, related project and requirement, settlement. */
        final List<String[]> rows = new ArrayList<>();
        final List<HallBenefitRules.Rule> rules = new ArrayList<>();
    }

    static List<RuleGroup> buildGroups(List<HallBenefitRules.Rule> rules) {
        List<RuleGroup> result = new ArrayList<>();
        if (rules == null) return result;
        List<HallBenefitRules.Rule> sorted = new ArrayList<>();
        for (HallBenefitRules.Rule rule : rules) if (rule != null) sorted.add(rule);
        sorted.sort((a, b) -> Integer.compare(a.sort_order, b.sort_order));
        Map<String, RuleGroup> byKey = new LinkedHashMap<>();
        for (HallBenefitRules.Rule rule : sorted) {
            String key = orEmpty(rule.category) + "\n" + orEmpty(rule.settlement_type) + "\n" + orEmpty(rule.settlement_cycle);
            RuleGroup group = byKey.get(key);
            if (group == null) {
                group = new RuleGroup();
                group.category = orEmpty(rule.category);
                group.settlementType = orEmpty(rule.settlement_type);
                group.cycle = orEmpty(rule.settlement_cycle);
                group.weekly = group.cycle.toLowerCase().contains("week") || group.cycle.contains("周")
                        || group.category.startsWith("weekly_");
                byKey.put(key, group);
                result.add(group);
            }
            group.rules.add(rule);
            String related = TextUtils.isEmpty(rule.related_project_name) ? "" : rule.related_project_name
                    + (TextUtils.isEmpty(rule.related_requirement) ? "" : " " + rule.related_requirement);
            group.rows.add(new String[]{orEmpty(rule.item_name), orEmpty(rule.minimum_requirement), related,
                    orEmpty(rule.settlement_value) + (TextUtils.isEmpty(rule.settlement_method) ? "" : "（" + rule.settlement_method + "）")});
        }
        return result;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value.trim();
    }
}
