/*
 * Unchecked exception for vector database failures. VDBManager throws it, keeping the original
 * cause, when getting a client fails.
 */
package kd.ai.vdb;

@SuppressWarnings({"JavadocBlankLines", "unused"})
public class VDBException extends RuntimeException {

    public VDBException(String message) {
        super(message);
    }

    public VDBException(String format, Object... args) {
        super(String.format(format, args));
    }

    public VDBException(String message, Throwable cause) {
        super(message, cause);
    }

}
