/*
 * Holds one product's details parsed from a JSON string, keeping the raw text for toString and the
 * caller-given item type alongside the parsed fields.
 */
package com.billing.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemType;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        // Malformed JSON throws JSONException out of the constructor, but a missing key does not,
        // because optString returns an empty string for it.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice()
    {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
