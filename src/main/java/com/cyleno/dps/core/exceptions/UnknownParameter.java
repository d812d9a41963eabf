package com.cyleno.dps.core.exceptions;

/**
 * UnknownParameter is thrown when a DPS parameter column index cannot be
 * mapped to a known parameter field.
 */


public class UnknownParameter extends Exception {
    /**
     * Thrown by the column decoder for an index outside 0 to 10; the converter wraps it in
     * ConvertException.
     */
    private static final long serialVersionUID = -6195201823967435384L;

    public UnknownParameter() {}
    
    public UnknownParameter(String message, Throwable cause) {
        super(message, cause);
    }
    
    public UnknownParameter(String message) {
        super(message);
    }
    
    public UnknownParameter(Throwable cause) {
        super(cause);
    }
}
