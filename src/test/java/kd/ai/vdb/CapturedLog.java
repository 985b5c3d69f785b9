/*
 * Attaches itself to the named java.util.logging logger when built and records each logged
 * message, so a test can check log output inside try-with-resources.
 */
package kd.ai.vdb;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Collects the messages of one java.util.logging logger until closed.
 */
class CapturedLog extends Handler implements AutoCloseable {
    final List<String> lines = new ArrayList<>();
    private final Logger logger;

    CapturedLog(String name) {
        logger = Logger.getLogger(name);
        logger.addHandler(this);
    }

    @Override
    public void publish(LogRecord record) {
        // getMessage is the raw text, so format parameters are not filled in.
        lines.add(record.getMessage());
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
        logger.removeHandler(this);
    }
}
