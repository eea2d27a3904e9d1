/*
 * Converts text one character at a time to lowercase pinyin without tones, using pinyin4j, and
 * joins the syllables with no separator.
 */
package com.lorlenix.browser.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Full pinyin of a Chinese text (pinyin4j). Characters that are not Chinese are kept as they are.
 */
public class PinyinUtils {

    public static String getPingYin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // A null text throws NullPointerException here; an empty text gives an empty string.
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                // Only the first reading that pinyin4j lists is used, so a character with two
                // readings contributes just the first.
                sb.append(pinyins[0]);
            } else {
                // A null array, meaning no reading was found or the format exception above was
                // caught, keeps the character itself.
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
