package com.cyleno.dps.core.exceptions;

/**
 * ConvertException is thrown when DpsParamXmlConverter cannot convert
 * a line of DPS database file; it wraps the cause of the failure.
 */

public class ConvertException extends Exception {
    /**
     * Exception is Serializable, so a fixed ID keeps serialized forms compatible.
     */
    private static final long serialVersionUID = 2931546120586307941L;

    public ConvertException(Throwable cause) {
        super(cause);
    }
}
