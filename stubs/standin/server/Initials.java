package standin.server;

import java.io.UnsupportedEncodingException;

/** Index letter of a name: its first letter, or the pinyin initial of a first-level Chinese character; "#" otherwise. */
final class Initials {

    /** GB2312 area-position codes where each initial's first-level characters start. */
    private static final int[] STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private Initials() {
    }

    static String of(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char ch = name.charAt(0);
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            return String.valueOf(Character.toUpperCase(ch));
        }
        try {
            byte[] b = String.valueOf(ch).getBytes("GB2312");
            if (b.length == 2) {
                int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
                for (int i = 0; i < LETTERS.length(); i++) {
                    if (code >= STARTS[i] && code < STARTS[i + 1]) {
                        return String.valueOf(LETTERS.charAt(i));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            return "#";
        }
        return "#";
    }
}
