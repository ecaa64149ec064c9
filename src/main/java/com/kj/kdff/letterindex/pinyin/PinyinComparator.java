/*
 * Orders Indexable items by their CharacterParser index: "@" sorts first, "#" sorts last, and any
 * other index uses String.compareTo.
 */
package com.kj.kdff.letterindex.pinyin;

import com.kj.kdff.letterindex.widget.Indexable;

import java.util.Comparator;

/**
 * 按照拼音大小比较对象大小
 */
public class PinyinComparator implements Comparator<Indexable> {

    @Override
    public int compare(Indexable o1, Indexable o2) {
        String charIndex1 = CharacterParser.getInstance().getIndex(o1);
        String charIndex2 = CharacterParser.getInstance().getIndex(o2);
        if (charIndex2.equals(charIndex1)) {
            return 0;
        } else if ("@".equals(charIndex1) || charIndex2.equals("#")) {
            return -1;
        } else if (charIndex1.equals("#") || charIndex2.equals("@")) {
            return 1;
        } else {
            return charIndex1.compareTo(charIndex2);
        }
    }
}
