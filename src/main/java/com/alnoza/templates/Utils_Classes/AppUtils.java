package com.alnoza.templates.Utils_Classes;

import com.evnonex.nativead.AdUtils;

/**
 * Ad units of the templates module.
 */
public class AppUtils {

    public static String TemplateMainActivityinterstialadid = AdUtils.TEMPLATE_SCREEN_FULLSCREEN_AD_ID;
}
