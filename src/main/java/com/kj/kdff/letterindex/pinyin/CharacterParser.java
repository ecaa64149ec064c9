package com.kj.kdff.letterindex.pinyin;

import com.kj.kdff.letterindex.widget.Indexable;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Turns an item's index text into its index letter: the upper-case first letter of the text, or of
 * the pinyin of its first Chinese character, for example "张三" gives "Z" and "abc" gives "A".
 * Anything else, including null or blank text, gives "#".
 */
public class CharacterParser {

    private static CharacterParser instance;

    private final HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * Returns a one-character index, never empty, so callers may read charAt(0).
     */
    public String getIndex(Indexable item) {
        String text = item.getIndex();
        if (text == null || text.trim().length() == 0) {
            return "#";
        }
        char first = text.trim().charAt(0);
        String letter = String.valueOf(first);
        if (first >= '\u4E00' && first <= '\u9FA5') {
            try {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first, format);
                if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
                    letter = pinyin[0].substring(0, 1);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                return "#";
            }
        }
        letter = letter.toUpperCase(Locale.ENGLISH);
        if (letter.matches("[A-Z]")) {
            return letter;
        }
        return "#";
    }
}
