/*
 * Unchecked exception that carries only a message string, passed to RuntimeException.
 */
package com.bribetia.android.phone.handler;

public class QuitExceptionHandler
        extends RuntimeException {
    public QuitExceptionHandler(String s) {
        super(s);
    }
}
