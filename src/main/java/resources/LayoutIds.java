/*
 * Holds layout resource ids as int constants, for other code to pass wherever a layout id is
 * expected. The numbered fields are fixed literals, while the named fields at the end take their
 * values from the R class that the Android build generates for com.telsatix.jusheng. The class has
 * no state and no methods. It is abstract and has only static final fields, so callers read the
 * fields directly and no order of calls matters.
 */
package resources;

import com.telsatix.jusheng.R;

/** Generated layout resource ids. */
public abstract class LayoutIds {
    /**
     * The digits after "layout" spell the field's value in hexadecimal. 7f0d006c is 0x7f0d0000
     * (2131558400) plus 0x6c (108), which gives 2131558508. When editing a field, change the name
     * and the value together so the two readings still agree.
     */
    public static final int layout7f0d006c = 2131558508;
    /**
     * Fields alternate between low and high entries rather than running in numeric order. Each one
     * is a constant with a literal value, so the order of declaration has no effect on the value
     * any field holds.
     */
    public static final int layout7f0d011b = 2131558683;
    public static final int layout7f0d006f = 2131558511;
    public static final int layout7f0d011c = 2131558684;
    public static final int layout7f0d0070 = 2131558512;
    public static final int layout7f0d011d = 2131558685;
    public static final int layout7f0d0072 = 2131558514;
    public static final int layout7f0d011e = 2131558686;
    public static final int layout7f0d0078 = 2131558520;
    public static final int layout7f0d011f = 2131558687;
    public static final int layout7f0d0079 = 2131558521;
    public static final int layout7f0d0120 = 2131558688;
    public static final int layout7f0d007c = 2131558524;
    public static final int layout7f0d0125 = 2131558693;
    public static final int layout7f0d0083 = 2131558531;
    public static final int layout7f0d0126 = 2131558694;
    public static final int layout7f0d0086 = 2131558534;
    public static final int layout7f0d0127 = 2131558695;
    public static final int layout7f0d008b = 2131558539;
    public static final int layout7f0d0128 = 2131558696;
    public static final int layout7f0d008c = 2131558540;
    public static final int layout7f0d0129 = 2131558697;
    public static final int layout7f0d008e = 2131558542;
    public static final int layout7f0d012a = 2131558698;
    public static final int layout7f0d008f = 2131558543;
    public static final int layout7f0d012b = 2131558699;
    public static final int layout7f0d0090 = 2131558544;
    public static final int layout7f0d012c = 2131558700;
    public static final int layout7f0d0095 = 2131558549;
    public static final int layout7f0d012d = 2131558701;
    public static final int layout7f0d0096 = 2131558550;
    public static final int layout7f0d012e = 2131558702;
    public static final int layout7f0d0098 = 2131558552;
    public static final int layout7f0d0130 = 2131558704;
    public static final int layout7f0d0099 = 2131558553;
    public static final int layout7f0d0133 = 2131558707;
    public static final int layout7f0d009a = 2131558554;
    public static final int layout7f0d013a = 2131558714;
    public static final int layout7f0d009b = 2131558555;
    public static final int layout7f0d013b = 2131558715;
    public static final int layout7f0d009c = 2131558556;
    public static final int layout7f0d013c = 2131558716;
    public static final int layout7f0d009d = 2131558557;
    public static final int layout7f0d013d = 2131558717;
    public static final int layout7f0d009e = 2131558558;
    public static final int layout7f0d013e = 2131558718;
    public static final int layout7f0d00a0 = 2131558560;
    public static final int layout7f0d0151 = 2131558737;
    public static final int layout7f0d00a1 = 2131558561;
    public static final int layout7f0d0153 = 2131558739;
    public static final int layout7f0d00b4 = 2131558580;
    public static final int layout7f0d0158 = 2131558744;
    /**
     * This run holds the lowest entries, starting at 7f0d002d (2131558400 + 45 = 2131558445).
     * Values between neighbours, such as 7f0d002e, have no field in this class, so code that steps
     * through these ids must not assume a contiguous range.
     */
    public static final int layout7f0d002d = 2131558445;
    public static final int layout7f0d00b7 = 2131558583;
    public static final int layout7f0d0159 = 2131558745;
    public static final int layout7f0d002f = 2131558447;
    public static final int layout7f0d00b9 = 2131558585;
    public static final int layout7f0d015c = 2131558748;
    public static final int layout7f0d0030 = 2131558448;
    public static final int layout7f0d00bd = 2131558589;
    public static final int layout7f0d0160 = 2131558752;
    public static final int layout7f0d0031 = 2131558449;
    public static final int layout7f0d00be = 2131558590;
    public static final int layout7f0d0162 = 2131558754;
    public static final int layout7f0d0034 = 2131558452;
    public static final int layout7f0d00bf = 2131558591;
    public static final int layout7f0d0163 = 2131558755;
    public static final int layout7f0d0035 = 2131558453;
    public static final int layout7f0d00c0 = 2131558592;
    public static final int layout7f0d0164 = 2131558756;
    public static final int layout7f0d0038 = 2131558456;
    public static final int layout7f0d00c2 = 2131558594;
    public static final int layout7f0d0165 = 2131558757;
    public static final int layout7f0d0039 = 2131558457;
    public static final int layout7f0d00c3 = 2131558595;
    public static final int layout7f0d0166 = 2131558758;
    public static final int layout7f0d003c = 2131558460;
    public static final int layout7f0d00c4 = 2131558596;
    public static final int layout7f0d0167 = 2131558759;
    public static final int layout7f0d003e = 2131558462;
    public static final int layout7f0d00c5 = 2131558597;
    public static final int layout7f0d0168 = 2131558760;
    public static final int layout7f0d003f = 2131558463;
    public static final int layout7f0d00c6 = 2131558598;
    public static final int layout7f0d016b = 2131558763;
    public static final int layout7f0d0040 = 2131558464;
    public static final int layout7f0d00cf = 2131558607;
    public static final int layout7f0d016f = 2131558767;
    public static final int layout7f0d0041 = 2131558465;
    public static final int layout7f0d00e7 = 2131558631;
    public static final int layout7f0d0170 = 2131558768;
    public static final int layout7f0d0044 = 2131558468;
    public static final int layout7f0d00f4 = 2131558644;
    public static final int layout7f0d017d = 2131558781;
    public static final int layout7f0d0045 = 2131558469;
    public static final int layout7f0d00f5 = 2131558645;
    /**
     * This column jumps from 017d to 01ce. 0x1ce is 462, so this field holds 2131558400 + 462 =
     * 2131558862, far above the entry declared just before it in the same column.
     */
    public static final int layout7f0d01ce = 2131558862;
    public static final int layout7f0d0046 = 2131558470;
    public static final int layout7f0d00f6 = 2131558646;
    public static final int layout7f0d01cf = 2131558863;
    public static final int layout7f0d0047 = 2131558471;
    public static final int layout7f0d00f8 = 2131558648;
    public static final int layout7f0d01d0 = 2131558864;
    public static final int layout7f0d004c = 2131558476;
    public static final int layout7f0d00fa = 2131558650;
    public static final int layout7f0d01e2 = 2131558882;
    public static final int layout7f0d004e = 2131558478;
    public static final int layout7f0d010a = 2131558666;
    public static final int layout7f0d01e5 = 2131558885;
    public static final int layout7f0d0050 = 2131558480;
    public static final int layout7f0d010b = 2131558667;
    public static final int layout7f0d0214 = 2131558932;
    public static final int layout7f0d0053 = 2131558483;
    public static final int layout7f0d010e = 2131558670;
    public static final int layout7f0d0215 = 2131558933;
    public static final int layout7f0d0054 = 2131558484;
    public static final int layout7f0d0110 = 2131558672;
    /**
     * 7f0d0216 (2131558934) is the largest literal in the class and 7f0d002d (2131558445) the
     * smallest, so every literal value lies between those two numbers.
     */
    public static final int layout7f0d0216 = 2131558934;
    public static final int layout7f0d0055 = 2131558485;
    public static final int layout7f0d0111 = 2131558673;
    public static final int layout7f0d0061 = 2131558497;
    public static final int layout7f0d0112 = 2131558674;
    public static final int layout7f0d0064 = 2131558500;
    public static final int layout7f0d0113 = 2131558675;
    public static final int layout7f0d0065 = 2131558501;
    public static final int layout7f0d0116 = 2131558678;

    // Names the callers use, from aapt's R.
    public static final int formField = R.layout.form_field;
    /**
     * Unlike the literals above, these values are not written here but read from R.layout. They
     * follow whatever id the resource build gives each named layout, and need no edit here when
     * other layouts are added or removed.
     */
    public static final int itemSearchFile = R.layout.item_search_file;
    public static final int itemSearchMessage = R.layout.item_search_message;
    public static final int recentSearch = R.layout.recent_search;
    public static final int searchBar = R.layout.search_bar;
    public static final int searchBox = R.layout.search_box;
    /**
     * Each alias copies exactly one R.layout field. Renaming or deleting a layout file therefore
     * means changing the matching R reference here as well, or this class stops compiling.
     */
    public static final int settings = R.layout.settings;
}
