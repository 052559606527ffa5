/*
 * Reads the PRODUCTS array of a JSON string into ProductInfo objects, each holding a plan id,
 * highlight and product id.
 */
package com.evrinex.gallery.membership;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {

	private String planId;
	private String highlight;
	private String productId;

	/**
	 * A missing key stops reading: earlier fields keep their values, later ones stay null, and the
	 * object is still created.
	 */
	public ProductInfo(JSONObject product) {
		try {
			planId = product.getString("PLANID");
			highlight = product.getString("HIGHLIGHT");
			productId = product.getString("PRODUCTID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<ProductInfo> parseProducts(String dataAsJsonString)
			throws JSONException {
		// Malformed JSON, a missing PRODUCTS key or a non-object element throws JSONException to
		// the caller.
		JSONObject data = new JSONObject(dataAsJsonString);

		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();

		JSONArray pArray = data.getJSONArray("PRODUCTS");
		JSONObject productObject;

		for (int i = 0; i < pArray.length(); i++) {
			productObject = pArray.getJSONObject(i);

			ProductInfo product = new ProductInfo(productObject);
			if (product != null)
				products.add(product);
		}

		return products;
	}

	public String getPlanId() {
		return planId;
	}

	public String getProductId() {
		return productId;
	}

}
