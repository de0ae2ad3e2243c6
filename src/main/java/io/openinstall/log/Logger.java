/*
 * Only holds a name; getLogger builds a new instance on every call, even for a name it has seen
 * before.
 */
package io.openinstall.log;

/**
 * A named logger.
 */
public class Logger {
    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
