// Stand-in for Dexter's PermissionToken: after a rationale, goes on with the request or gives it up.
package com.karumi.dexter;

public interface PermissionToken {

    void continuePermissionRequest();

    void cancelPermissionRequest();
}
