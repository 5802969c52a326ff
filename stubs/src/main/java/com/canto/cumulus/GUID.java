/*
 * Stand-in for the host's field and converter identifiers: a GUID names the field it stands for.
 */
package com.canto.cumulus;

public class GUID {

	public static final GUID UID_REC_THUMBNAIL = new GUID("Thumbnail");
	public static final GUID UID_REC_RECORD_NAME = new GUID("Record Name");
	public static final GUID UID_AS_PIXEL_CONVERTER = new GUID("Pixel Converter");

	final String name;

	private GUID(String name) {
		this.name = name;
	}
}
