/*
 * Stand-in for the old JDK JPEG codec (com.sun.image.codec.jpeg), which Java 17 no longer has.
 * It hands on to javax.imageio: decoding takes JPEG data only, encoding uses ImageIO's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.io.InputStream;
import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
		return new JPEGImageDecoder(in);
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
