/*
 * Keeps one driver instance per class name. The class is loaded once with Class.forName and
 * created through its no-arg constructor, and that same VDBClient object is returned for every
 * later request with the name. Both methods are static synchronized, so concurrent first calls
 * create only one instance.
 */
package kd.ai.vdb;

import java.util.HashMap;
import java.util.Map;

class ClientRepo {

    private static final Map<String, Class<?>> classMap = new HashMap<>();
    private static final Map<String, VDBClient> clientMap = new HashMap<>();

    public static synchronized VDBClient getSingleton(String className) {
        if (!clientMap.containsKey(className)) {
            try {
                Class<?> clazz = getClass(className);
                // A missing class, an unusable constructor, or a class that is not a VDBClient is
                // wrapped in RuntimeException. Nothing is cached in that case, so a later call
                // tries again.
                VDBClient instance = (VDBClient) clazz.newInstance();
                clientMap.put(className, instance);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return clientMap.get(className);
    }

    private static synchronized Class<?> getClass(String className) {
        if (!classMap.containsKey(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                classMap.put(className, clazz);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return classMap.get(className);
    }

}
