/*
 * Carries the JSON "locations" array, parsed by Gson into Store objects and returned by getStores.
 */
package com.pribevel.sdk.services.profile.paytronix.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.profile.paytronix.model.Store;

import java.util.List;

public class StoresResponse extends Response {
	@Expose
	@SerializedName("locations")
	private List<Store> stores;

	public List<Store> getStores() {
		return stores;
	}
}
