/*
 * Stand-in for the host's Pixmap: a picture held as a Pack with its size (TWid, THei), depth (TBpp),
 * colour mode (TCol), compression (TCom), quality (TQua) and its JPEG data (TDat), the form in which
 * a thumbnail field stores it.
 */
package com.canto.cumulus;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Pixmap {

	static final int COMPRESS_JPEG = 1;

	private final Pack pack;

	public Pixmap(byte[] packData) {
		pack = new Pack(packData);
	}

	private Pixmap(Pack pack) {
		this.pack = pack;
	}

	public static Pixmap createPixmapFromJPEG(byte[] jpegData) throws IOException {
		BufferedImage bi = read(jpegData);
		Pack pack = Pack.newRecordPack();
		pack.putInt(Pack.buildKey("TWid"), bi.getWidth());
		pack.putInt(Pack.buildKey("THei"), bi.getHeight());
		pack.putInt(Pack.buildKey("TBpp"), bi.getColorModel().getPixelSize());
		pack.putInt(Pack.buildKey("TCol"), bi.getColorModel().getNumComponents());
		pack.putInt(Pack.buildKey("TCom"), COMPRESS_JPEG);
		pack.putInt(Pack.buildKey("TQua"), 10);
		pack.putItemData(Pack.buildKey("TDat"), Pack.PACK_TYPE_BYTE, jpegData);
		return new Pixmap(pack);
	}

	public Pack getPack() {
		return pack;
	}

	public byte[] getAsJPEG() {
		return pack.getItemData(Pack.buildKey("TDat"));
	}

	/** The picture as JPEG, scaled so that its longer side is iSide pixels. */
	public byte[] getAsJPEG(int iSide) throws IOException {
		BufferedImage bi = read(getAsJPEG());
		int iLonger = Math.max(bi.getWidth(), bi.getHeight());
		if (iLonger == iSide)
			return getAsJPEG();
		return toJPEG(scaled(bi, bi.getWidth() * iSide / iLonger, bi.getHeight() * iSide / iLonger),
				getQuality() / 10f);
	}

	public int getWidth() {
		return pack.getInt(Pack.buildKey("TWid"));
	}

	public int getHeight() {
		return pack.getInt(Pack.buildKey("THei"));
	}

	public int getBitsPerPixel() {
		return pack.getInt(Pack.buildKey("TBpp"));
	}

	public int getColorMode() {
		return pack.getInt(Pack.buildKey("TCol"));
	}

	public int getCompressMethod() {
		return pack.getInt(Pack.buildKey("TCom"));
	}

	public int getQuality() {
		return pack.getInt(Pack.buildKey("TQua"));
	}

	static BufferedImage read(byte[] data) throws IOException {
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(data));
		if (bi == null)
			throw new IOException("not a picture");
		return bi;
	}

	/** The picture drawn at the given size, on white, in RGB (which a JPEG can hold). */
	static BufferedImage scaled(BufferedImage bi, int iW, int iH) {
		BufferedImage out = new BufferedImage(Math.max(1, iW), Math.max(1, iH), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(bi, 0, 0, out.getWidth(), out.getHeight(), Color.white, null);
		g.dispose();
		return out;
	}

	static byte[] toJPEG(BufferedImage bi, float quality) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
		JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);
		param.setQuality(quality, false);
		encoder.setJPEGEncodeParam(param);
		encoder.encode(bi);
		return out.toByteArray();
	}
}
