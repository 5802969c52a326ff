/*
 * Stand-in for a host record's reference to its asset.
 */
package com.canto.cumulus;

public class AssetReference {

	private final Asset asset;

	AssetReference(Asset asset) {
		this.asset = asset;
	}

	public Asset getAsset() {
		return asset;
	}
}
