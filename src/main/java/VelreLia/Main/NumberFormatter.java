/*
 * Turns numbers into strings: ints through String.valueOf, and doubles through a DecimalFormat
 * pattern with a fixed number of decimal places.
 */
package VelreLia.Main;

import java.text.DecimalFormat;

public class NumberFormatter {

    public static String intToString(int n) {
        String s;
        s = String.valueOf(n);
        return s;
    }

    public static String formatDecimal(double n, int i1, int i2) {
        String s = "################.";
        // With i2 = 2 the pattern becomes "################.00", so 3.14159 formats as "3.14".
        for (int i = 0; i < i2; i++) {
            s = s + "0";
        }
        DecimalFormat numberFormatter = new DecimalFormat(s);
        return numberFormatter.format(n);
    }

}
