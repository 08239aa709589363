// Stand-in for the Adjust SDK's AdjustAdRevenue: an ad revenue amount from a source.
package com.adjust.sdk;

public class AdjustAdRevenue {

    private final String source;
    public Double revenue;
    private String currency;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
