/*
 * Stand-in for the old JDK JPEG codec's decoder: reads JPEG data with ImageIO's JPEG reader.
 * Any other data throws, as the old decoder did.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class JPEGImageDecoder {

	private final InputStream in;

	JPEGImageDecoder(InputStream in) {
		this.in = in;
	}

	public BufferedImage decodeAsBufferedImage() throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		try {
			reader.setInput(ImageIO.createImageInputStream(in));
			return reader.read(0);
		} finally {
			reader.dispose();
		}
	}
}
