/*
 * Stand-in for the platform's tracer: spans are logged through java.util.logging when closed.
 */
package kd.bos.trace;

public class Tracer {

    public static TraceSpan create(String type, String name) {
        return new TraceSpan(type, name);
    }
}
