/*
 * Maps the report type keys "text", "group_sum" and "numeric_sum" to fixed display labels in two
 * passes: the key is first turned into an index, then the index picks the label.
 */
package com.chat.hall.ui;

public abstract class ReportTypeLabels {
    public static String labelFor(String type) {
        int n;
        String s;
        // Null is switched on as an empty string and so falls to -1, after which the second switch
        // returns the original null unchanged.
        switch (type == null ? "" : type) {
            case "text": {
                n = 0;
                break;
            }
            case "group_sum": {
                n = 1;
                break;
            }
            case "numeric_sum": {
                n = 2;
                break;
            }
            default: {
                n = -1;
            }
        }
        switch (n) {
            case 0: {
                s = "\u6587\u672c\u5f0f";
                break;
            }
            case 1: {
                s = "\u6536\u5149\u5f0f";
                break;
            }
            case 2: {
                s = "\u6d41\u6c34\u5f0f";
                break;
            }
            // Unknown keys are shown as the raw type string itself.
            default: {
                s = type;
            }
        }
        return s;
    }
}
