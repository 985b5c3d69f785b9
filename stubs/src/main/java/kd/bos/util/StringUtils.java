/*
 * Stand-in for the platform's string helpers: only the members this library calls.
 */
package kd.bos.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
