/*
 * Holds integer Android resource ids for labels: four fixed numeric constants, plus two chip text
 * colors taken from the generated R class.
 */
package com.chat.label;

import com.telsatix.jusheng.R;

public abstract class LabelResIds {
    public static final int resIdFirst = 2131100056;
    public static final int resIdFourth = 2131100926;
    public static final int resIdSecond = 2131100059;
    public static final int resIdThird = 2131100062;

    // Names the callers use, from aapt's R.
    public static final int chip_normal_text = R.color.chip_normal_text;
    public static final int chip_selected_text = R.color.chip_selected_text;
}
