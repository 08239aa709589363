// Stand-in for Dexter's PermissionRequest: the request a rationale is shown for.
package com.karumi.dexter.listener;

public class PermissionRequest {
}
