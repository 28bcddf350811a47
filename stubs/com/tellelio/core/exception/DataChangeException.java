/* Stand-in for the host platform's class: a data conversion failed. */
package com.tellelio.core.exception;

public class DataChangeException extends Exception {

    public DataChangeException(String message) {
        super(message);
    }
}
