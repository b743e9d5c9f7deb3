/*
 * Text helpers for Vietnamese song titles. ConvertString and UniReplace strip tone and vowel marks
 * using fixed replacement lists, and UniReplace also turns spaces into hyphens. trimC swaps
 * punctuation for spaces, CvString rewrites some spellings, and countWords shortens text to a word
 * limit. CvString and trimC finish through trim, which collapses whitespace. The char arrays and
 * charact feed only GetAlterChar and no method changes them, so one instance can serve many calls.
 * Every public method dereferences its argument at once, so a null string throws
 * NullPointerException.
 */
package dorrinex.quanho.vietnam;

public class UnicodeString {
    public String CvString(String vnString) {
        // The " j" rewrite must run before the bare "j" pass, which would otherwise turn it into "
        // i"; for example "bà j dy" becomes "bà gi di". Only lowercase j and đ are changed, since
        // replace is case-sensitive.
        vnString = vnString.replace("dy", "di");
        vnString = vnString.replace(" j", " gi");
        vnString = vnString.replace(" j ", " gi ");
        vnString = vnString.replace("j", "i");
        vnString = vnString.replace("đ", "d");
        return trim(vnString);
    }


    public String trimC(String vnString) {
        // Quotes become spaces while apostrophes vanish, so "don't" stays one word as "dont". The
        // final trim folds the runs of spaces left behind, so "Quan (họ), Bắc!" becomes "Quan họ
        // Bắc". Accented Vietnamese letters are kept.
        vnString = vnString.replace("\"", " ");
        vnString = vnString.replace("'", "");
        vnString = vnString.replace(" ", " ");
        vnString = vnString.replace("]", " ");
        vnString = vnString.replace("[", " ");
        vnString = vnString.replace(")", " ");
        vnString = vnString.replace("(", " ");
        vnString = vnString.replace("=", " ");
        vnString = vnString.replace("!", " ");
        vnString = vnString.replace("/", " ");
        vnString = vnString.replace("\\", " ");
        vnString = vnString.replace("&", " ");
        vnString = vnString.replace(",", " ");
        vnString = vnString.replace("?", " ");
        vnString = vnString.replace("°", " ");
        vnString = vnString.replace("|", " ");
        vnString = vnString.replace("<", " ");
        vnString = vnString.replace(">", " ");
        vnString = vnString.replace(";", " ");
        vnString = vnString.replace(":", " ");
        vnString = vnString.replace("_", " ");
        vnString = vnString.replace("#", " ");
        vnString = vnString.replace("~", " ");
        vnString = vnString.replace("+", " ");
        vnString = vnString.replace("*", " ");
        // A few non-Vietnamese letters are spelled out in ASCII, with ß and æ becoming two letters
        // each.
        vnString = vnString.replace("Ł", "l");
        vnString = vnString.replace("ł", "l");
        vnString = vnString.replace("ß", "ss");
        vnString = vnString.replace("æ", "ae");
        vnString = vnString.replace("ø", "o");
        vnString = vnString.replace("©", "c");
        return trim(vnString);
    }

    /**
     * Cuts trailing spaces first, then folds every whitespace run, including tabs and newlines,
     * into one space and strips both ends, so "  a   b  " becomes "a b". An all-space string never
     * reaches the loop's break and ends up empty.
     */
    public String trim(String str) {
        for (int i = str.length() - 1; i >= 0; i--)
            if (str.charAt(i) != ' ') {
                str = str.substring(0, i + 1);
                break;
            }
        return str.replaceAll("\\s+", " ").trim();
    }

    /**
     * Concatenated into charact in the order a, e, i, o, u, y, d. GetAlterChar's index ranges
     * depend on this order and on each array's length, so changing one array shifts every later
     * range.
     */
    private char[] charA = {'à', 'á', 'ạ', 'ả', 'ã', 'â', 'ầ', 'ấ', 'ậ', 'ẩ', 'ẫ', 'ă', 'ằ', 'ắ', 'ặ', 'ẳ', 'ẵ'};
    private char[] charE = {'ê', 'ề', 'ế', 'ệ', 'ể', 'ễ',
            'è', 'é', 'ẹ', 'ẻ', 'ẽ'};
    private char[] charI = {'ì', 'í', 'ị', 'ỉ', 'ĩ'};
    private char[] charO = {'ò', 'ó', 'ọ', 'õ', 'õ', 'ô', 'ồ', 'ố', 'ộ', 'ổ', 'ỗ', 'ơ',
            'ồ', 'ớ', 'ờ', 'ợ', 'ở', 'ỡ'};
    private char[] charU = {'ù', 'ú', 'ụ', 'ủ', 'ũ', 'ư', 'ừ', 'ứ', 'ự', 'ử', 'ữ'};
    private char[] charY = {'ỳ', 'ý', 'ỵ', 'ỷ', 'ỹ'};
    private char[] charD = {'đ', ' '};
    private String charact = String.valueOf(charA, 0, charA.length) + String.valueOf(charE, 0, charE.length)
            + String.valueOf(charI, 0, charI.length) + String.valueOf(charO, 0, charO.length)
            + String.valueOf(charU, 0, charU.length) + String.valueOf(charY, 0, charY.length)
            + String.valueOf(charD, 0, charD.length);

    /**
     * Finds ch by a linear scan of charact and maps its position through fixed ranges to a base
     * letter. A character not in charact leaves index at charact.length(), which is 69 and so
     * above 67, and it comes back unchanged. A space returns before the scan.
     */
    private char GetAlterChar(char ch) {
        if (ch == ' ')
            return ' ';
        int index = 0;
        while (index < charact.length() && charact.charAt(index) != ch) {
            index++;
        }
        if (index < 0 || index > 67)
            return ch;
        if (index == 66)
            return 'd';
        if (index >= 0 && index <= 16)
            return 'a';
        if (index >= 17 && index <= 27)
            return 'e';
        if (index >= 28 && index <= 32)
            return 'i';
        if (index >= 33 && index <= 49)
            return 'o';
        if (index >= 50 && index <= 61)
            return 'u';
        if (index >= 62 && index <= 65)
            return 'y';
        else return ch;

    }

    /**
     * Lowercases first so that only lowercase forms need listing. Unlike UniReplace, it keeps
     * inner spaces and does not trim the ends, so "Người Ơi - Người Ở" becomes "nguoi oi nguoi o".
     */
    public String ConvertString(String vnString) {
        String str = vnString.toLowerCase();
        str = str.replace("á", "a");
        str = str.replace("à", "a");
        str = str.replace("ả", "a");
        str = str.replace("ã", "a");
        str = str.replace("ạ", "a");
        str = str.replace("â", "a");
        str = str.replace("ấ", "a");
        str = str.replace("ầ", "a");
        str = str.replace("ẩ", "a");
        str = str.replace("ẫ", "a");
        str = str.replace("ậ", "a");
        str = str.replace("ă", "a");
        str = str.replace("ắ", "a");
        str = str.replace("ằ", "a");
        str = str.replace("ẳ", "a");
        str = str.replace("ẵ", "a");
        str = str.replace("ặ", "a");
        str = str.replace("ê", "e");
        str = str.replace("ề", "e");
        str = str.replace("ế", "e");
        str = str.replace("ệ", "e");
        str = str.replace("ể", "e");
        str = str.replace("ễ", "e");
        str = str.replace("è", "e");
        str = str.replace("é", "e");
        str = str.replace("ẹ", "e");
        str = str.replace("ẻ", "e");
        str = str.replace("ẽ", "e");
                    str = str.replace("ì", "i");
                    str = str.replace("í", "i");
                    str = str.replace("ị", "i");
                    str = str.replace("ỉ", "i");
                    str = str.replace("ĩ", "i");
                    str = str.replace("ó", "o");
                    str = str.replace("ò", "o");
                    str = str.replace("ỏ", "o");
                    str = str.replace("õ", "o");
                    str = str.replace("ọ", "o");
                    str = str.replace("ô", "o");
                    str = str.replace("ồ", "o");
                    str = str.replace("ố", "o");
                    str = str.replace("ộ", "o");
                    str = str.replace("ổ", "o");
                    str = str.replace("ỗ", "o");
                    str = str.replace("ơ", "o");
                    str = str.replace("ớ", "o");
                    str = str.replace("ờ", "o");
                    str = str.replace("ợ", "o");
                    str = str.replace("ở", "o");
                    str = str.replace("ỡ", "o");
                    str = str.replace("ú", "u");
                    str = str.replace("ù", "u");
                    str = str.replace("ủ", "u");
                    str = str.replace("ũ", "u");
                    str = str.replace("ụ", "u");
                    str = str.replace("ư", "u");
                    str = str.replace("ứ", "u");
                    str = str.replace("ừ", "u");
                    str = str.replace("ử", "u");
                    str = str.replace("ữ", "u");
                    str = str.replace("ự", "u");
                    str = str.replace("ý", "y");
                    str = str.replace("ỳ", "y");
                    str = str.replace("ỷ", "y");
                    str = str.replace("ỹ", "y");
                    str = str.replace("ỵ", "y");
                    str = str.replace("đ", "d");
                    str = str.replace("Đ", "d");
                    // Drops a spaced dash before collapsing, so "a - b" gives "a b" instead of
                    // keeping the dash.
                    str = str.replace(" - ", " ");
                    str = str.replaceAll("\\s+", " ");

        return str;
    }

    /**
     * Once the count reaches max, returns the first max words followed by "...", even when the
     * text has exactly max words; otherwise returns the trimmed text. With "mot hai ba bon" and
     * max 2 the result is "mot hai...". A null, zero or negative max never matches, so the whole
     * text comes back.
     */
    public String countWords(String str, Integer max) {
        String s1 = str.trim();
        String resval = "";
        if (s1.isEmpty())
            return "";

        // Splitting on a single space means a double space yields an empty word that still counts
        // toward max.
        String[] words = s1.split(" ");
        int count = 0;
        for (int i = 0; i < words.length; i++) {
            count = count + 1;
            resval = resval + " " + words[i];
            if (Integer.valueOf(count).equals(max))
                return resval.trim() + "...";
        }
        return s1;
    }

    /**
     * Builds a lowercase hyphenated slug: "Bèo Dạt Mây Trôi " loses its trailing space and its
     * marks and becomes "beo-dat-may-troi". Leading whitespace survives as a leading hyphen,
     * because the final trim runs after spaces become hyphens.
     */
    public String UniReplace(String str) {
        String s1 = str.toLowerCase();
        for (int i = s1.length() - 1; i >= 0; i--)
            if (s1.charAt(i) != ' ') {
                s1 = s1.substring(0, i + 1);
                break;
            }
        s1 = s1.replace("á", "a");
        s1 = s1.replace("à", "a");
        s1 = s1.replace("ả", "a");
        s1 = s1.replace("ã", "a");
        s1 = s1.replace("ạ", "a");
        s1 = s1.replace("â", "a");
        s1 = s1.replace("ấ", "a");
        s1 = s1.replace("ầ", "a");
        s1 = s1.replace("ẩ", "a");
        s1 = s1.replace("ẫ", "a");
        s1 = s1.replace("ậ", "a");
        s1 = s1.replace("ă", "a");
        s1 = s1.replace("ắ", "a");
        s1 = s1.replace("ằ", "a");
        s1 = s1.replace("ẳ", "a");
        s1 = s1.replace("ẵ", "a");
        s1 = s1.replace("ặ", "a");
        s1 = s1.replace("ê", "e");
        s1 = s1.replace("ề", "e");
        s1 = s1.replace("ế", "e");
        s1 = s1.replace("ệ", "e");
        s1 = s1.replace("ể", "e");
        s1 = s1.replace("ễ", "e");
        s1 = s1.replace("è", "e");
        s1 = s1.replace("é", "e");
        s1 = s1.replace("ẹ", "e");
        s1 = s1.replace("ẻ", "e");
        s1 = s1.replace("ẽ", "e");
        s1 = s1.replace("ì", "i");
        s1 = s1.replace("í", "i");
        s1 = s1.replace("ị", "i");
        s1 = s1.replace("ỉ", "i");
        s1 = s1.replace("ĩ", "i");
        s1 = s1.replace("ó", "o");
        s1 = s1.replace("ò", "o");
        s1 = s1.replace("ỏ", "o");
        s1 = s1.replace("õ", "o");
        s1 = s1.replace("ọ", "o");
        s1 = s1.replace("ô", "o");
        s1 = s1.replace("ồ", "o");
        s1 = s1.replace("ố", "o");
        s1 = s1.replace("ộ", "o");
        s1 = s1.replace("ổ", "o");
        s1 = s1.replace("ỗ", "o");
        s1 = s1.replace("ơ", "o");
        s1 = s1.replace("ớ", "o");
        s1 = s1.replace("ờ", "o");
        s1 = s1.replace("ợ", "o");
        s1 = s1.replace("ở", "o");
        s1 = s1.replace("ỡ", "o");
        s1 = s1.replace("ú", "u");
        s1 = s1.replace("ù", "u");
        s1 = s1.replace("ủ", "u");
        s1 = s1.replace("ũ", "u");
        s1 = s1.replace("ụ", "u");
        s1 = s1.replace("ư", "u");
        s1 = s1.replace("ứ", "u");
        s1 = s1.replace("ừ", "u");
        s1 = s1.replace("ử", "u");
        s1 = s1.replace("ữ", "u");
        s1 = s1.replace("ự", "u");
        s1 = s1.replace("ý", "y");
        s1 = s1.replace("ỳ", "y");
        s1 = s1.replace("ỷ", "y");
        s1 = s1.replace("ỹ", "y");
        s1 = s1.replace("ỵ", "y");
        s1 = s1.replace("đ", "d");
        s1 = s1.replace(" - ", " ");
        s1 = s1.replaceAll("\\s+", " ");
        s1 = s1.replace(" ", "-");
        // Runs once, after whitespace is collapsed, so a title with a lone hyphen such as "a -b"
        // turns its "--" back into a single "-".
        s1 = s1.replace("--", "-");
        return s1.trim();
    }

}
