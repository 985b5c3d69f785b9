/*
 * Unchecked exception for unsupported operations. The varargs constructor builds its message with
 * String.format.
 */
package kd.ai.vdb;

public class NotSupportedException extends RuntimeException {
    public NotSupportedException() {
        super("not supported");
    }

    public NotSupportedException(String format, Object... args) {
        super(String.format(format, args));
    }
}
