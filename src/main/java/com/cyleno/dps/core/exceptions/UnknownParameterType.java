package com.cyleno.dps.core.exceptions;

/**
 * UnknownParameterType is thrown at case of when DpsParamXmlConverter 
 * was specified by unknown DPS parameter type.
 */

public class UnknownParameterType extends Exception {
    /**
     * Thrown by the type decoder for an unlisted code; the converter wraps it in ConvertException
     * with the offending parameter reported.
     */
    private static final long serialVersionUID = 8568836763041559084L;

    public UnknownParameterType() {}
    
    public UnknownParameterType(String message, Throwable cause) {
        super(message, cause);
    }
    
    public UnknownParameterType(String message) {
        super(message);
    }
    
    public UnknownParameterType(Throwable cause) {
        super(cause);
    }
}
