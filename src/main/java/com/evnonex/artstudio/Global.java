package com.evnonex.artstudio;

/**
 * State shared by the collage screens. RESULT_LOAD_IMAGE tells how the collage was started:
 * CollageActivity sets 100 (save to "Photocollage"); 21 would make CollageActivityMain read its
 * launch intent as a picker result.
 */
public class Global {

    public static int RESULT_LOAD_IMAGE = 0;
}
