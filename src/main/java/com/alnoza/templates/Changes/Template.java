package com.alnoza.templates.Changes;

/**
 * One catalogue template: its thumbnail, preview and template file, all relative to the
 * catalogue's baseurl, and whether it is a purchase template.
 */
public class Template {

    private String drawable;
    private String preview;
    private String metafile;
    private boolean purchase;

    public String getDrawable() {
        return drawable;
    }

    public String getPreview() {
        return preview;
    }

    public String getMetafile() {
        return metafile;
    }

    public boolean getPurchase() {
        return purchase;
    }
}
