/*
 * Limits benefit rules and their option lists to fixed sets of category and settlement-method
 * values, and deep-copies rules. A rule counts as standard only when it has no calculation and no
 * qualification window, and when both its category and its settlement method are in the
 * allow-lists. The option helpers drop every option whose value falls outside those lists. Copies
 * go through a JSON round trip, so edits to a copy do not reach the source rule.
 */
package com.chat.hall.ui;

import com.alibaba.fastjson.JSON;
import com.chat.hall.data.HallBenefitRules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BenefitRuleUtils {
    /**
     * contains uses equals, so matching is exact and case-sensitive, with no trimming.
     */
    private static final List allowedCategories = Arrays.asList("normal_mic", "host_mic", "weekly_mic", "weekly_charm", "lights_out", "all_mic", "take_away", "interaction");
    private static final List allowedSettlementMethods = Arrays.asList("fixed_amount", "percentage", "formula");

    /**
     * A null rule is not standard, and neither is a null category or method, since neither list
     * holds null.
     */
    public static boolean isStandardRule(HallBenefitRules.Rule rule) {
        return rule != null
                && rule.calculation == null
                && rule.qualification_window == null
                && allowedCategories.contains(rule.category)
                && allowedSettlementMethods.contains(rule.settlement_method);
    }

    public static List categoryOptions(HallBenefitRules.Options options) {
        return filterOptions(options == null ? null : options.categories, allowedCategories);
    }

    /**
     * Serializes to JSON and parses it back into new objects, so only fields that fastjson writes
     * and reads survive the copy.
     */
    public static HallBenefitRules.Rule copyRule(HallBenefitRules.Rule rule) {
        return rule == null ? null : JSON.parseObject(JSON.toJSONString(rule), HallBenefitRules.Rule.class);
    }

    /**
     * A null list gives an empty list, null entries stay null in the copy, and an entry that is
     * not a Rule makes the cast throw.
     */
    public static List copyRules(List rules) {
        List copied = new ArrayList();
        if (rules == null) {
            return copied;
        }
        for (Object item : rules) {
            copied.add(copyRule((HallBenefitRules.Rule) item));
        }
        return copied;
    }

    public static List settlementOptions(HallBenefitRules.Options options) {
        return filterOptions(options == null ? null : options.settlement_methods, allowedSettlementMethods);
    }

    /**
     * Input order is kept; null options and disallowed values are dropped, and the kept Option
     * objects are the originals, not copies.
     */
    private static List filterOptions(List options, List allowedValues) {
        List filtered = new ArrayList();
        if (options == null) {
            return filtered;
        }
        for (Object item : options) {
            HallBenefitRules.Option option = (HallBenefitRules.Option) item;
            if (option != null && allowedValues.contains(option.value)) {
                filtered.add(option);
            }
        }
        return filtered;
    }
}
