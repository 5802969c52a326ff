/*
 * Stand-in for the old JDK JPEG codec's encoding parameters: only the quality, kept in ImageIO's 0..1 range.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	float quality = 0.75f;

	JPEGEncodeParam() {
	}

	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = Math.max(0f, Math.min(1f, quality));
	}
}
