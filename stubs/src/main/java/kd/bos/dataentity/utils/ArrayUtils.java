/*
 * Stand-in for the platform's array helpers: only the members this library calls.
 */
package kd.bos.dataentity.utils;

public class ArrayUtils {

    public static boolean isEmpty(float[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(double[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
