/*
 * Stand-in for the platform's trace span: close logs its type, name, tags and duration through
 * java.util.logging.
 */
package kd.bos.trace;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

public class TraceSpan implements AutoCloseable {

    private static final Logger logger = Logger.getLogger(TraceSpan.class.getName());

    private final String type;
    private final String name;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final long start = System.nanoTime();

    TraceSpan(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    @Override
    public void close() {
        long micros = (System.nanoTime() - start) / 1000;
        logger.info("span " + type + "/" + name + " tags:" + tags + " took " + micros + "us");
    }
}
