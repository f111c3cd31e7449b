/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * Error passed to listeners, with its description.
 */
package com.brinotor.android.nms.core;

public class NMSError {

    private final String errorDescription;

    public NMSError(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "NMSError: " + errorDescription;
    }
}
