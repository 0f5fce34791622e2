/*
 * Decimal arithmetic on doubles through BigDecimal values built from Double.toString, so 0.1 is
 * taken as exactly 0.1 and not as its binary expansion.
 */
package app.util;

import java.math.BigDecimal;

public class MathUtil {

    public static double divide(double dividend, double divisor) {
        // Uses ten decimal places, rounded half up: divide(1, 3) returns 0.3333333333.
        return divide(dividend, divisor, 10);
    }

    public static double divide(double dividend, double divisor, int scale) {
        if(scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        } else {
            // NaN or infinite inputs throw NumberFormatException here; a zero divisor throws
            // ArithmeticException in divide.
            BigDecimal left = new BigDecimal(Double.toString(dividend));
            BigDecimal right = new BigDecimal(Double.toString(divisor));
            return left.divide(right, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }
    public static double multiply(double first, double second) {
        BigDecimal left = new BigDecimal(Double.toString(first));
        BigDecimal right = new BigDecimal(Double.toString(second));
        // For example, 0.1 * 0.2 gives 0.02 and not 0.020000000000000004.
        return left.multiply(right).doubleValue();
    }
}
