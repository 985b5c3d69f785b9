/*
 * Stand-in for the platform's logger: only the members this library calls.
 */
package kd.bos.logging;

public interface Log {

    void error(String message);
}
