// Stand-in for kbeanie multipicker's ChosenImage: the picked image's Uri, and its file path when it has one.
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {

    private final String queryUri;
    private final String originalPath;

    public ChosenImage(String queryUri, String originalPath) {
        this.queryUri = queryUri;
        this.originalPath = originalPath;
    }

    public String getQueryUri() {
        return queryUri;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
