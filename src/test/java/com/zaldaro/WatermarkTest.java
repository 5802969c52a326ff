/*
 * Calls the public helpers of Watermark directly: file-to-file marking driven by a parameter
 * string, marking from one record field into another, saving a thumbnail to a folder, and the
 * parsing of positions and colours. Expected bytes are made by calling addWatermark with the same
 * values, so each entry point must come down to that call with those values.
 */
package com.zaldaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.canto.cumulus.GUID;
import com.canto.cumulus.Pixmap;
import com.canto.cumulus.Record;
import com.canto.cumulus.ui.Application;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WatermarkTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Watermark w = new Watermark();

	/**
	 * Catalogues a white 200 by 150 JPEG; its thumbnail keeps that size because the longer side is
	 * below 256.
	 */
	private Record record() throws Exception {
		File f = Dialogs.picture(tmp.getRoot(), "a.jpg", 200, 150, Color.white, "jpg");
		return Application.getInstance().catalogue(new String[] {f.getPath()}).getMultiCatalogCollection().getRecord(0);
	}

	@Test
	public void addWatermarkToFile2TakesItsValuesFromTheParameterString() throws Exception {
		File in = Dialogs.picture(tmp.getRoot(), "a.jpg", 200, 150, Color.white, "jpg");
		byte[] plain = Files.readAllBytes(in.toPath());
		// The empty font matches the parameter string below, which names no font.
		byte[] expected = w.addWatermark(plain, "Hi", "10", "40", "20", "", "red").toByteArray();
		File out = new File(tmp.getRoot(), "out.jpg");
		// With a null separator, the semicolons must split the string.
		w.addWatermarkToFile2(in, out, "mark=Hi;x=10;y=40;size=20;color=red", null);
		assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
		// Only the output file is written; the input keeps its bytes.
		assertArrayEquals(plain, Files.readAllBytes(in.toPath()));
		// another separator, and a token without "=" as the mark
		w.addWatermarkToFile2(in, out, "x=10|y=40|size=20|color=red|Hi", "|");
		assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
		assertTrue(Dialogs.marked(ImageIO.read(out), Color.white, 10, 22, 40, 20) > 30);
	}

	@Test
	public void fieldWatermarksGoFromOneRecordFieldToAnother() throws Exception {
		Record record = record();
		Object thumbnail = record.getFields().getFieldByID(GUID.UID_REC_THUMBNAIL).getValue();
		// The thumbnail is read and the marked result goes into Preview, so the thumbnail bytes
		// must stay identical.
		w.addWatermarkToCumulusField(record, "thumbnail", "Preview", "Hi", "10%", "50%", "20", "", "blue");
		assertArrayEquals((byte[]) thumbnail, (byte[]) record.getFields().getFieldByID(GUID.UID_REC_THUMBNAIL).getValue());
		Pixmap preview = new Pixmap((byte[]) record.getFields().getField("Preview").getValue());
		assertEquals(200, preview.getWidth());
		// 10% of 200 is x 20 and 50% of 150 is y 75, so the checked box at x 20, y 58 lies next to
		// that point.
		assertTrue(Dialogs.marked(Dialogs.read(preview.getAsJPEG()), Color.white, 20, 58, 30, 18) > 30);

		w.addWatermarkToThumbnail(record, "Hi", "10%", "50%", "20", "", "blue");
		assertTrue(Dialogs.marked(Dialogs.thumbnail(record), Color.white, 20, 58, 30, 18) > 30);
	}

	@Test
	public void saveThumbnailWritesTheThumbnailAsRecordNameJpg() throws Exception {
		Record record = record();
		File folder = tmp.newFolder("out");
		File f = w.saveTHUMBNAIL(folder, "thumbnail", record);
		// The name is the record name a.jpg with .jpg appended.
		assertEquals(new File(folder, "a.jpg.jpg"), f);
		byte[] thumbnail = (byte[]) record.getFields().getFieldByID(GUID.UID_REC_THUMBNAIL).getValue();
		// The file holds the thumbnail pixmap's JPEG data unchanged.
		assertArrayEquals(new Pixmap(thumbnail).getAsJPEG(), Files.readAllBytes(f.toPath()));
	}

	@Test
	public void valueToIntReadsPixelsAndPercentagesWithADefault() {
		// Numbers are trimmed and may be negative; a % or Percent suffix takes that share of the
		// second argument, truncated, so 33% of 10 is 3; text with no number, an empty string or a
		// bare % gives the third argument.
		assertEquals(30, w.valueToInt("30", 400, 20));
		assertEquals(-5, w.valueToInt(" -5 ", 400, 20));
		assertEquals(100, w.valueToInt("25%", 400, 20));
		assertEquals(20, w.valueToInt("10 Percent", 200, 20));
		assertEquals(3, w.valueToInt("33%", 10, 20));
		assertEquals(20, w.valueToInt("abc", 400, 20));
		assertEquals(20, w.valueToInt("", 400, 20));
		assertEquals(20, w.valueToInt("%", 400, 20));
	}

	@Test
	public void getColorReadsNamesAndRedGreenBlue() {
		// Names match regardless of case and underscores; r:g:b triples are decoded, and fewer
		// than three parts or an unknown name give black.
		assertEquals(Color.red, w.getColor("red"));
		assertEquals(Color.lightGray, w.getColor("LIGHT_GRAY"));
		assertEquals(Color.orange, w.getColor("Orange"));
		assertEquals(new Color(1, 2, 3), w.getColor("1:2:3"));
		assertEquals(Color.black, w.getColor("1:2"));
		assertEquals(Color.black, w.getColor("purple"));
	}
}
