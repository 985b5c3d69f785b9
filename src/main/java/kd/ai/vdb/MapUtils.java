package kd.ai.vdb;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MapUtils {

    /**
     * Treats null as empty.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public static Object getNestedMapValue(Map<String, Object> nestedMap, String... keyPath) {
        Map<String, Object> currentMap = nestedMap;
        for (int i = 0; i < keyPath.length - 1; i++) {
            if (currentMap == null) throw new IllegalArgumentException("Invalid key path");
            currentMap = (Map<String, Object>) currentMap.get(keyPath[i]);
        }
        if (currentMap == null) throw new IllegalArgumentException("Invalid key path");
        return currentMap.get(keyPath[keyPath.length - 1]);
    }

    public static Map<String, Object> of(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Assist with the generation of hashcode, obtaining the hash value through
     * XOR of the hashes of each key-value pair in the map.
     *
     * @param map the specified map
     * @param <TKey> the type of keys maintained by this map
     * @param <TValue> the type of mapped values
     * @return hash code
     */
    public static <TKey, TValue> int hashCode(Map<TKey, TValue> map) {
        // XOR makes the result independent of iteration order, so equal maps hash alike. An empty
        // map gives 0.
        int hash = 0;
        for (Map.Entry<TKey, TValue> entry: map.entrySet()) {
            hash ^= Objects.hash(entry.getKey(), entry.getValue());
        }
        return hash;
    }
}
