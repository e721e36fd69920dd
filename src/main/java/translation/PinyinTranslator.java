package translation;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin, used as the sort and section key of member and option lists. Characters
 * without a pinyin reading are kept as they are.
 */
public final class PinyinTranslator {
    private static final PinyinTranslator INSTANCE = new PinyinTranslator();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinTranslator() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinTranslator instance() {
        return INSTANCE;
    }

    public static PinyinTranslator getInstance() {
        return INSTANCE;
    }

    /** Same as {@link #toPinyin}. */
    public String translate(String content) {
        return toPinyin(content);
    }

    public String toPinyin(String content) {
        if (content == null) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                // The format above is a valid combination.
            }
            if (readings != null && readings.length > 0) {
                out.append(readings[0]);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
