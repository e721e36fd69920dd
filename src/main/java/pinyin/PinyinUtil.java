/*
 * Turns text into lowercase, toneless pinyin one character at a time, for use as sort keys and
 * index letters. The class offers only the static toPinyin and cannot be instantiated.
 */
package pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Pinyin of a name, for sorting and letter indexes. */
public class PinyinUtil {
    private PinyinUtil() {
    }

    /** Each Chinese character becomes its (first) pinyin without tone; other characters stay; separator goes between parts. */
    public static String toPinyin(String text, String separator) {
        // A null input gives an empty string. An empty input also gives an empty string, because
        // the loop never runs.
        if (text == null) return "";
        // The output format is lowercase with no tone marks, so results for different names
        // compare and sort directly as plain strings.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String part = String.valueOf(c);
            try {
                // pinyin4j returns null for characters that are not Chinese, so part keeps the
                // original character. If the format throws, the character also stays as it is.
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (pinyins != null && pinyins.length > 0) part = pinyins[0];
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            // The separator goes before every part except the first. For example, "张a" with
            // separator " " gives "zhang a". A null separator joins the parts with nothing between
            // them.
            if (sb.length() > 0 && separator != null) sb.append(separator);
            sb.append(part);
        }
        return sb.toString();
    }
}
