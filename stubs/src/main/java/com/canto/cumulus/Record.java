/*
 * Stand-in for a host record. Cataloguing a file gives it the file's name as record name, the picture
 * scaled down to a thumbnail (when ImageIO can read the file) and the file as its asset.
 */
package com.canto.cumulus;

import com.canto.cumulus.ui.Application;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Record {

	static final int THUMBNAIL_SIDE = 256;

	private final CumulusSession session;
	private final Fields fields = new Fields();
	private final AssetReference reference;

	public Record(CumulusSession session, File file) throws IOException {
		this.session = session;
		reference = new AssetReference(new Asset(session, file.getAbsoluteFile()));
		fields.getFieldByID(GUID.UID_REC_RECORD_NAME).setValue(file.getName());
		BufferedImage bi = ImageIO.read(file);
		if (bi == null)
			return;
		double scale = Math.min(1.0, (double) THUMBNAIL_SIDE / Math.max(bi.getWidth(), bi.getHeight()));
		byte[] jpeg = Pixmap.toJPEG(Pixmap.scaled(bi, (int) (bi.getWidth() * scale), (int) (bi.getHeight() * scale)), 0.9f);
		fields.getFieldByID(GUID.UID_REC_THUMBNAIL).setValue(Pixmap.createPixmapFromJPEG(jpeg).getPack().getData(0));
	}

	public Fields getFields() {
		return fields;
	}

	public CumulusSession getCumulusSession() {
		return session;
	}

	public AssetReference getAssetReference() {
		return reference;
	}

	/** The stand-in keeps its records in memory: saving shows the record's new values. */
	public void save() {
		Application.getInstance().repaintRecords();
	}
}
