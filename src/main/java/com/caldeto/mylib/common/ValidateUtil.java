package com.caldeto.mylib.common;

import java.util.regex.Pattern;

/**
 * Input checks for the forms: emptiness, mainland mobile numbers, ID card numbers, length,
 * special characters and emoji, plus masking of ID numbers for display.
 */
public class ValidateUtil {

    /** 11 digits starting with 1 and a second digit from 3 to 9, e.g. 13800138000. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 15 digits (old cards) or 17 digits followed by a digit or X. */
    private static final Pattern IDENTITY_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /**
     * Symbols refused in free text. Letters, digits, Chinese characters, spaces and the usual
     * separators , . ， 。 、 - are allowed.
     */
    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;\"\\[\\]<>/?\\\\！￥…（）—【】‘’；：“”？《》]");

    private ValidateUtil() {
    }

    /**
     * Null, "" and whitespace-only text count as empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isPhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Format check only: the check digit and the birth date are not verified.
     */
    public static boolean isIdentityCard(String idCard) {
        return idCard != null && IDENTITY_CARD.matcher(idCard).matches();
    }

    /**
     * True when the text is null or shorter than six characters.
     */
    public static boolean isLessThanSix(String str) {
        return str == null || str.length() < 6;
    }

    /**
     * True when the text contains one of the refused symbols. Null and "" give false.
     */
    public static boolean StringFilter(String str) {
        return str != null && SPECIAL.matcher(str).find();
    }

    /**
     * True when the text contains an emoji: a character from the supplementary emoji planes
     * (U+1F000 to U+1FAFF), the symbol and dingbat blocks U+2600 to U+27BF, the variation selector
     * U+FE0F, the zero-width joiner or the keycap mark. Null and "" give false.
     */
    public static boolean isEmoji(String str) {
        if (str == null) {
            return false;
        }
        int i = 0;
        while (i < str.length()) {
            int cp = str.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF)
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || cp == 0xFE0F || cp == 0x200D || cp == 0x20E3) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * Masks an ID number for display, keeping the first and last four characters, e.g.
     * "110101199003071234" gives "1101**********1234". Null gives "", and text of eight characters
     * or fewer is returned as it is.
     */
    public static String idFormat(String idCard) {
        if (idCard == null) {
            return "";
        }
        if (idCard.length() <= 8) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        for (int i = 4; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        sb.append(idCard.substring(idCard.length() - 4));
        return sb.toString();
    }
}
