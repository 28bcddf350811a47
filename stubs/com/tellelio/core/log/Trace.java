/* Stand-in for the host platform's class: logging, handed on to SLF4J. */
package com.tellelio.core.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Trace {

    /**
     * Level 0 is debug, 1 info, 2 warn and 3 or more error. The message takes "{}" placeholders,
     * and a trailing Throwable is printed.
     */
    public static void log(String module, int level, String msg, Object... args) {
        Logger logger = LoggerFactory.getLogger(module);
        if (level <= 0) {
            logger.debug(msg, args);
        } else if (level == 1) {
            logger.info(msg, args);
        } else if (level == 2) {
            logger.warn(msg, args);
        } else {
            logger.error(msg, args);
        }
    }
}
