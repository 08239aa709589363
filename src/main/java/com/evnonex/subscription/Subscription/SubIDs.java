/*
 * Keeps the subscription product ids in one shared static list. initSubsIds replaces the whole
 * list with a new one rather than editing it, so positions 0, 1 and 2 hold the three ids in the
 * order they were passed.
 */
package com.evnonex.subscription.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The three subscription product ids, in the order monthly, yearly, weekly.
 */
public class SubIDs {

    public static List<String> skuList = new ArrayList<>(Arrays.asList(
            "com.belrolor.collagemaker.premium",
            "com.belrolor.collagemaker.yearly",
            "com.belrolor.collagemaker.weekly"));

    public static void initSubsIds(String monthly, String yearly, String weekly) {
        skuList = new ArrayList<>(Arrays.asList(monthly, yearly, weekly));
    }
}
