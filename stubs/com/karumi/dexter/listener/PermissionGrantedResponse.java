// Stand-in for Dexter's PermissionGrantedResponse: the answer "granted".
package com.karumi.dexter.listener;

public class PermissionGrantedResponse {
}
