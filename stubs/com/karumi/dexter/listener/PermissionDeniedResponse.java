// Stand-in for Dexter's PermissionDeniedResponse: the answer "denied", and whether for good.
package com.karumi.dexter.listener;

public class PermissionDeniedResponse {

    private final boolean permanentlyDenied;

    public PermissionDeniedResponse(boolean permanentlyDenied) {
        this.permanentlyDenied = permanentlyDenied;
    }

    public boolean isPermanentlyDenied() {
        return permanentlyDenied;
    }
}
