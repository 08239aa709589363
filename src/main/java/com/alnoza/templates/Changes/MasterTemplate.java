package com.alnoza.templates.Changes;

import java.util.List;

/**
 * The template catalogue (asset masterTemplate3.json): the base URL of the template files and the
 * categories.
 */
public class MasterTemplate {

    private String baseurl;
    private List<Category> categories;

    public String getBaseurl() {
        return baseurl;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
