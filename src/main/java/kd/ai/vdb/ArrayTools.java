/*
 * Static helpers for primitive and object arrays: a shortened display string for double arrays,
 * grow-by-copy for each element type, and float/double conversions. Each increase overload
 * allocates a longer array and copies the old elements to the front. The new slots are left at the
 * type's default (false, 0 or null) for the caller to fill. The conversions return a new
 * zero-length array for empty input instead of null.
 */
package kd.ai.vdb;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.utils.ArrayUtils;

public class ArrayTools {

    /**
     * Shows only the first top values when the array is longer. For example, {1,2,3,4} with top 2
     * gives "[[1.0, 2.0]...]", because Arrays.toString adds its own brackets inside the outer
     * ones. Null or empty input gives "[]". top must not be negative, or new double[top] throws.
     */
    public static String arrayToString(double[] array, int top) {
        if (isEmpty(array)) return "[]";

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (array.length > top) {
            double[] copied = new double[top];
            System.arraycopy(array, 0, copied, 0, top);
            sb.append(Arrays.toString(copied)).append("...");
        } else {
            sb.append(Arrays.toString(array));
        }
        sb.append("]");
        return sb.toString();
    }

    public static boolean isEmpty(double[] array) {
        return array == null || array.length == 0;
    }

    /**
     * In every increase overload, values must be non-null and increment must be zero or more. A
     * negative increment makes either the allocation or the copy of the full old length throw.
     */
    public static boolean[] increase(boolean[] values, int increment) {
        boolean[] newData = new boolean[values.length + increment];
        System.arraycopy(values, 0, newData, 0, values.length);
        return newData;
    }

    public static byte[] increase(byte[] values, int increment) {
        byte[] newData = new byte[values.length + increment];
        System.arraycopy(values, 0, newData, 0, values.length);
        return newData;
    }

    public static int[] increase(int[] values, int increment) {
        int[] newData = new int[values.length + increment];
        System.arraycopy(values, 0, newData, 0, values.length);
        return newData;
    }

    public static long[] increase(long[] values, int increment) {
        long[] newData = new long[values.length + increment];
        System.arraycopy(values, 0, newData, 0, values.length);
        return newData;
    }

    public static float[] increase(float[] values, int increment) {
        float[] newData = new float[values.length + increment];
        System.arraycopy(values, 0, newData, 0, values.length);
        return newData;
    }

    public static double[] increase(double[] values, int increment) {
        double[] newData = new double[values.length + increment];
        System.arraycopy(values, 0, newData, 0, values.length);
        return newData;
    }

    public static Object[] increase(Object[] objects, int increment) {
        Object[] newData = new Object[objects.length + increment];
        System.arraycopy(objects, 0, newData, 0, objects.length);
        return newData;
    }

    public static Object[][] increase(Object[][] objects, int increment) {
        // Only the outer array is new: existing rows are shared with the old array, and the added
        // rows are null.
        Object[][] newData = new Object[objects.length + increment][];
        System.arraycopy(objects, 0, newData, 0, objects.length);
        return newData;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] increase(T[] objects, int increment, Class<T> clazz) {
        // Array.newInstance gives the result the runtime component type clazz, so it can be stored
        // in a VDBHost[] or similar without ClassCastException, unlike the Object[] overload.
        T[] newData = (T[]) Array.newInstance(clazz, objects.length + increment);
        System.arraycopy(objects, 0, newData, 0, objects.length);
        return newData;
    }

    /**
     * VDBClientConfig.addHost uses this to append exactly one slot.
     */
    public static <T> T[] increaseOne(T[] objects, Class<T> clazz) {
        return increase(objects, 1, clazz);
    }

    public static double[] toDouble(float[] floatValues) {
        // An input that ArrayUtils.isEmpty reports as empty yields a new zero-length array rather
        // than null.
        if (ArrayUtils.isEmpty(floatValues)) return new double[0];
        double[] doubleValues = new double[floatValues.length];
        for (int i = 0; i < floatValues.length; i++) {
            doubleValues[i] = floatValues[i];
        }
        return doubleValues;
    }

    public static float[] toFloat(double[] doubles) {
        if (ArrayUtils.isEmpty(doubles)) return new float[0];
        float[] floatValues = new float[doubles.length];
        for (int i = 0; i < doubles.length; i++) {
            // The narrowing cast rounds to the nearest float. Magnitudes beyond float range become
            // infinity.
            floatValues[i] = (float) doubles[i];
        }
        return floatValues;
    }

    public static List<Float> asFloatList(double[] doubles) {
        if (ArrayUtils.isEmpty(doubles)) return new ArrayList<>(0);
        List<Float> ret = new ArrayList<>(doubles.length);
        for (double d : doubles) ret.add((float) d);
        return ret;
    }

}
