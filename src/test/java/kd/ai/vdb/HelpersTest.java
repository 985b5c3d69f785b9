/*
 * Checks the small helpers: ArrayTools printing, growing and converting arrays, MapUtils reading
 * nested values and hashing maps, and QueryParameters' argument checks and toString text.
 */
package kd.ai.vdb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HelpersTest {

    @Test
    void arrayToolsPrintGrowAndConvert() {
        // Only the first 2 of 3 values are printed, and ... marks the cut; when all values fit, no
        // ... is added.
        assertEquals("[[1.0, 2.0]...]", ArrayTools.arrayToString(new double[]{1, 2, 3}, 2));
        assertEquals("[[1.0, 2.0]]", ArrayTools.arrayToString(new double[]{1, 2}, 2));
        // A null array prints as [] rather than failing.
        assertEquals("[]", ArrayTools.arrayToString(null, 2));
        // increaseOne adds one null slot typed by the given class; increase pads the int array
        // with 2 zeros.
        assertArrayEquals(new String[]{"a", null}, ArrayTools.increaseOne(new String[]{"a"}, String.class));
        assertArrayEquals(new int[]{1, 0, 0}, ArrayTools.increase(new int[]{1}, 2));
        assertArrayEquals(new double[]{1.5}, ArrayTools.toDouble(new float[]{1.5f}));
        // A null array converts to an empty array, not to null.
        assertArrayEquals(new float[0], ArrayTools.toFloat(null));
        assertEquals(Arrays.asList(2.5f), ArrayTools.asFloatList(new double[]{2.5}));
    }

    @Test
    void mapUtilsReadNestedValuesAndHashIndependentlyOfOrder() {
        Map<String, Object> inner = MapUtils.of("b", 1);
        Map<String, Object> outer = MapUtils.of("a", inner);
        assertEquals(1, MapUtils.getNestedMapValue(outer, "a", "b"));
        // A path with a missing key throws instead of giving null.
        assertThrows(IllegalArgumentException.class, () -> MapUtils.getNestedMapValue(outer, "x", "y", "z"));

        Map<String, String> one = new LinkedHashMap<>();
        one.put("k", "v");
        one.put("l", "w");
        Map<String, String> two = new LinkedHashMap<>();
        two.put("l", "w");
        two.put("k", "v");
        // The same entries put in the opposite order hash alike, and an empty map hashes to 0.
        assertEquals(MapUtils.hashCode(one), MapUtils.hashCode(two));
        assertEquals(0, MapUtils.hashCode(new LinkedHashMap<>()));
    }

    @Test
    void queryParametersCheckPagingAndPrint() {
        assertThrows(IllegalArgumentException.class, () -> new QueryParameters("", 10, null));
        // A top of 0 is refused, and so is a negative skip below.
        assertThrows(IllegalArgumentException.class, () -> new QueryParameters("c", 0, null));
        assertThrows(IllegalArgumentException.class, () -> new QueryParameters("c", -1, 1, null));
        assertEquals("c{top:10, selectFields:[a], filter:null}", new QueryParameters("c", 10, new String[]{"a"}).toString());
        QueryParameters params = new QueryParameters("c", 5, 10, null, Filter.equal("a", 1));
        // The skip appears in the text only when the four-argument constructor is used.
        assertEquals("c{skip:5,top:10, selectFields:null, filter:equal(a,1,-1.0)}", params.toString());
    }
}
