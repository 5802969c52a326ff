/*
 * Stand-in for the host's resource-bundle helper: the plug-in only obtains one per class loader.
 */
package com.canto.common.utils.ui.swing.helper;

public class BundleHelper {

	public static BundleHelper getInstance(ClassLoader loader) {
		return new BundleHelper();
	}
}
