/*
 * Immutable grid row filled once through the constructor. Header rows need only viewType and
 * headerName; template rows carry drawable, a thumbnail path that DataAdapter appends to the
 * stored BASEURL, and purchase, which together with the premium flag decides the lock.
 */
package com.alnoza.templates.model;

/**
 * A row of the template grid: view type 1 is a category header (headerName), 2 a template.
 */
public class MyModel {

    /**
     * Should be 1 or 2 to match DataAdapter; any other value is drawn as a template row.
     */
    private final int viewType;
    private final String headerName;
    private final String categoryname;
    private final String drawable;
    private final String preview;
    private final String metafile;
    private final boolean purchase;

    public MyModel(int viewType, String headerName, String categoryname, String drawable, String preview,
                   String metafile, boolean purchase) {
        this.viewType = viewType;
        this.headerName = headerName;
        this.categoryname = categoryname;
        this.drawable = drawable;
        this.preview = preview;
        this.metafile = metafile;
        this.purchase = purchase;
    }

    public int getViewType() {
        return viewType;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getDrawable() {
        return drawable;
    }

    public String getPreview() {
        return preview;
    }

    public String getMetafile() {
        return metafile;
    }

    public boolean isPurchase() {
        return purchase;
    }
}
