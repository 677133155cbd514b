/*
 * Validates account-screen input with regular expressions. For resident ID numbers it adds a
 * strict birth-date parse and the weighted mod-11 check character. Every check returns false on
 * null.
 */
package com.core.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Input checks of the account screens.
 */
public class SDKMatchUtils {

    /**
     * Weight of each of the first 17 digits in the checksum; digit i is multiplied by weight i.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Expected last character, indexed by the weighted sum mod 11.
     */
    private static final String ID_CHECK_CHARS = "10X98765432";

    /** 6 to 15 letters and digits. */
    public static boolean matchUserName(String name) {
        return name != null && name.matches("[A-Za-z0-9]{6,15}");
    }

    /** 6 to 15 letters and digits. */
    public static boolean isPwd(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,15}");
    }

    /** Mainland mobile number. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** 18-character resident ID number: valid birth date and check character. */
    public static boolean isLegalId(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        String birth = id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            // The non-lenient parse rejects impossible dates such as 20230230, the round trip
            // rejects any text that does not format back identically, and future dates or years
            // before 1900 are refused.
            if (!format.format(date).equals(birth) || date.after(new Date())
                    || Integer.parseInt(birth.substring(0, 4)) < 1900) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Sum 189 gives 189 % 11 = 2, so the last character must be X; a lower-case x also passes
        // through toUpperCase.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CHARS.charAt(sum % 11);
    }
}
