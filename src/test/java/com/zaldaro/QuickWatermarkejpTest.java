/*
 * Drives the plug-in end to end through the shared Application. Each test initializes a fresh
 * plug-in and queues dialog answers with Dialogs.answer. It then clicks a menu item or toolbar
 * button, or calls a script command, on the event thread, so the plug-in's dialogs take those
 * answers in order. Results are checked on files in a temporary folder, on record thumbnails and
 * on the messages Dialogs collected. The Application, its menu bar, toolbar and preferences
 * outlive each test, so item and button pick the controls of the plug-in initialized last, and
 * stored templates are cleared in a finally block.
 */
package com.zaldaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.canto.cumulus.Pixmap;
import com.canto.cumulus.GUID;
import com.canto.cumulus.Record;
import com.canto.cumulus.ejp.EJPContext;
import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;
import com.canto.cumulus.ui.Application;
import com.canto.cumulus.ui.Menu;
import com.canto.cumulus.ui.MenuBar;
import com.canto.cumulus.ui.MenuItem;
import com.canto.cumulus.ui.Toolbar;
import com.canto.cumulus.ui.ToolbarButton;
import com.canto.cumulus.utils.JPack;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuickWatermarkejpTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = Application.getInstance();

	/**
	 * Each call makes a new instance, and initialize is what appends its submenu and toolbar
	 * buttons, so every call grows the shared menu and toolbar.
	 */
	private QuickWatermarkejp plugin() {
		QuickWatermarkejp ejp = new QuickWatermarkejp();
		ejp.initialize(new EJPContext());
		return ejp;
	}

	/** The menu item of the plug-in initialized last: 0 thumbnail, 1 file. */
	private MenuItem item(int i) {
		// Each initialize appends one submenu to the shared Quick menu, so the last entry belongs
		// to the newest plug-in, and i picks the item inside it.
		Menu quick = app.getMenuBar().getMenu("Quick");
		return (MenuItem) ((JMenu) quick.getItem(quick.getItemCount() - 1)).getItem(i);
	}

	/** The toolbar button of the plug-in initialized last: 0 thumbnail, 1 file. */
	private ToolbarButton button(int i) {
		// The newest plug-in's two buttons are the last toolbar components: with n components,
		// button(0) is at n-2 and button(1) at n-1.
		Toolbar bar = app.getToolbar();
		return (ToolbarButton) bar.getComponent(bar.getComponentCount() - 2 + i);
	}

	/**
	 * An all-white 200 by 150 JPEG, so any pixel that Dialogs.marked counts must come from a drawn
	 * watermark.
	 */
	private File white(File dir, String name) throws Exception {
		return Dialogs.picture(dir, name, 200, 150, Color.white, "jpg");
	}

	@Test
	public void initializeAddsOneQuickMenuWithItsSubmenuAndTwoToolbarButtons() {
		MenuBar bar = app.getMenuBar();
		// A first initialize makes sure the Quick menu exists before its items and the toolbar's
		// components are counted.
		plugin();
		Menu quick = bar.getMenu("Quick");
		int items = quick.getItemCount();
		int tools = app.getToolbar().getComponentCount();
		// The second initialize must reuse the Quick menu, not add another, append exactly one
		// submenu and add three toolbar components.
		plugin();
		int quickMenus = 0;
		for (int i = 0; i < bar.getMenuCount(); i++)
			if ("Quick".equals(bar.getMenu(i).getText()))
				quickMenus++;
		assertEquals(1, quickMenus);
		assertEquals(items + 1, quick.getItemCount());
		// The new submenu sits at the old item count, right after the earlier entries.
		JMenu sub = (JMenu) quick.getItem(items);
		assertEquals("QuickWatermark 6.0.3", sub.getText());
		assertEquals("cmd.Watermark.Thumbnail", sub.getItem(0).getActionCommand());
		assertEquals("cmd.Watermark.File", sub.getItem(1).getActionCommand());
		assertEquals(tools + 3, app.getToolbar().getComponentCount());
		assertEquals("cmd.Watermark.Thumbnail", button(0).getActionCommand());
		assertEquals("cmd.Watermark.File", button(1).getActionCommand());
		assertNotNull(button(0).getIcon());
		assertNotNull(button(1).getIcon());
	}

	@Test
	public void preferencesShowTheInformationAndSaveNothingWithoutLicence() {
		QuickWatermarkejp ejp = plugin();
		JPack pack = app.getPreferences(ejp);
		// Snapshot of the stored preference bytes; equal bytes after savePreferences show that the
		// panel wrote nothing.
		byte[] stored = pack.getData(0);
		EJPPreferencePanel panel = ejp.getPreferencePanel();
		JTextArea text = Dialogs.find(panel.getPanel(pack), JTextArea.class);
		assertTrue(text.getText().startsWith("QuickWatermark 6.0.3"));
		panel.savePreferences();
		assertArrayEquals(stored, pack.getData(0));
	}

	@Test
	public void fileCommandWatermarksTheChosenJpegInPlace() throws Exception {
		plugin();
		File f = white(tmp.getRoot(), "a.jpg");
		byte[] plain = Files.readAllBytes(f.toPath());
		// First round: a template is chosen, then null cancels the file chooser, so the file must
		// stay byte-identical and no message may appear.
		Dialogs.answer("Watermark bottom", null);
		Dialogs.onEventThread(() -> { item(1).doClick(0); return null; });
		assertArrayEquals(plain, Files.readAllBytes(f.toPath()));
		assertTrue(Dialogs.messages.isEmpty());

		// Second round answers the chooser with the same file, which is rewritten in place.
		Dialogs.answer("Watermark bottom", f);
		Dialogs.onEventThread(() -> { item(1).doClick(0); return null; });
		assertTrue(Dialogs.messages.get(0).contains("1  file processed"));
		BufferedImage bi = ImageIO.read(f);
		// With the bottom template, rows 128 to 143 of the 150-pixel-high picture hold the mark,
		// while the top 100 rows stay white.
		assertTrue(Dialogs.marked(bi, Color.white, 20, 128, 80, 16) > 50);
		assertEquals(0, Dialogs.marked(bi, Color.white, 0, 0, 200, 100));
	}

	@Test
	public void fileCommandOnAFolderWatermarksEveryVisibleFileInItAndItsSubfolders() throws Exception {
		plugin();
		File dir = tmp.newFolder("pics");
		File a = white(dir, "a.jpg");
		File b = white(dir, "sub/b.jpg");
		File hidden = white(dir, ".c.jpg");
		File png = Dialogs.picture(dir, "d.png", 200, 150, Color.white, "png");
		byte[] hiddenBytes = Files.readAllBytes(hidden.toPath());
		byte[] pngBytes = Files.readAllBytes(png.toPath());
		Dialogs.answer("Watermark top", dir);
		// The toolbar's file button is clicked here, not the menu item, to cover the second way
		// into the same command.
		Dialogs.onEventThread(() -> { button(1).doClick(0); return null; });
		// The message text doubles as the failure description.
		assertTrue(Dialogs.messages.get(0), Dialogs.messages.get(0).contains("3  files processed"));
		assertTrue(Dialogs.marked(ImageIO.read(a), Color.white, 20, 2, 80, 14) > 50);
		assertTrue(Dialogs.marked(ImageIO.read(b), Color.white, 20, 2, 80, 14) > 50);
		// The dot-prefixed file and the PNG must come out byte-identical, while a and sub/b carry
		// the top mark in rows 2 to 15.
		assertArrayEquals(hiddenBytes, Files.readAllBytes(hidden.toPath()));
		assertArrayEquals(pngBytes, Files.readAllBytes(png.toPath()));
	}

	@Test
	public void thumbnailCommandMarksEverySelectedRecord() throws Exception {
		plugin();
		String[] files = {white(tmp.getRoot(), "a.jpg").getPath(), white(tmp.getRoot(), "b.jpg").getPath()};
		// Both catalogued records are selected, so the command has two to mark.
		app.catalogue(files).select(0, 1);
		// Only a template answer is queued, since this command is expected to need no file
		// chooser.
		Dialogs.answer("Watermark center");
		Dialogs.onEventThread(() -> { item(0).doClick(0); return null; });
		assertTrue(Dialogs.messages.get(0).contains("2 selected records processed"));
		for (int i = 0; i < 2; i++) {
			Record record = app.getCurrentRecordCollection().getMultiCatalogCollection().getRecord(i);
			// The thumbnails stay 200 by 150, because 256 exceeds their longer side, so rows 62 to
			// 75 straddle the middle where the centred mark goes.
			assertTrue(Dialogs.marked(Dialogs.thumbnail(record), Color.white, 40, 62, 80, 14) > 50);
		}

		// Calling select() with no indices is expected to leave no record selected, which the
		// thumbnail button must report.
		app.getCurrentRecordCollection().select();
		Dialogs.answer("Watermark center");
		Dialogs.onEventThread(() -> { button(0).doClick(0); return null; });
		assertTrue(Dialogs.messages.get(0).contains("No records processed!"));
	}

	@Test
	public void loadScriptMakesTheChosenJpegTheThumbnailWithTheDemoTextWithin50000Bytes() throws Exception {
		QuickWatermarkejp ejp = plugin();
		app.catalogue(new String[] {white(tmp.getRoot(), "a.jpg").getPath()}).select(0);
		// A 3000 by 2000 blue JPEG, asserted to be over 50000 bytes, so that the size limit on the
		// new thumbnail has to take effect.
		File chosen = Dialogs.picture(tmp.newFolder("chosen"), "c.jpg", 3000, 2000, Color.blue, "jpg");
		assertTrue(chosen.length() > 50000);
		Dialogs.answer("Watermark top", chosen);
		// The script command returns a status string; "OK" with no messages means it ran without
		// complaint.
		assertEquals("OK", Dialogs.onEventThread(() -> ejp.executeScriptingCommand("cmd.Watermark.Load")));
		assertTrue(Dialogs.messages.toString(), Dialogs.messages.isEmpty());
		Record record = app.getCurrentRecordCollection().getMultiCatalogCollection().getRecord(0);
		Pixmap thumbnail = new Pixmap((byte[]) record.getFields().getFieldByID(GUID.UID_REC_THUMBNAIL).getValue());
		// The stored thumbnail must be at most 50000 bytes and 512 pixels high.
		assertTrue(thumbnail.getAsJPEG().length <= 50000);
		BufferedImage bi = Dialogs.read(thumbnail.getAsJPEG());
		assertEquals(512, bi.getHeight());
		assertTrue(Dialogs.marked(bi, Color.blue, 153, 178, 150, 28) > 50);
		// Only c.jpg may remain in the chosen folder, so no intermediate file is left behind.
		assertArrayEquals(new String[] {"c.jpg"}, chosen.getParentFile().list());
	}

	@Test
	public void otherScriptCommandsMakeThePageOfTheAssetTheThumbnail() throws Exception {
		QuickWatermarkejp ejp = plugin();
		File dir = tmp.newFolder("sheets");
		File sheet = new File(dir, "sheet.xls");
		// Bytes that ImageIO cannot read, so cataloguing gives this record no thumbnail before the
		// command runs.
		Files.write(sheet.toPath(), "a spreadsheet".getBytes());
		app.catalogue(new String[] {sheet.getPath()}).select(0);
		Dialogs.answer("Watermark top");
		assertEquals("OK", Dialogs.onEventThread(() -> ejp.executeScriptingCommand("cmd.Watermark.EMF")));
		assertTrue(Dialogs.messages.toString(), Dialogs.messages.isEmpty());
		BufferedImage bi = Dialogs.thumbnail(app.getCurrentRecordCollection().getMultiCatalogCollection().getRecord(0));
		// The new thumbnail is 297 pixels high and white-based, with the mark in the box from x
		// 42, y 102, 100 by 18.
		assertEquals(297, bi.getHeight());
		assertTrue(Dialogs.marked(bi, Color.white, 42, 102, 100, 18) > 30);
		// The sheet's folder must still hold only the sheet itself.
		assertArrayEquals(new String[] {"sheet.xls"}, dir.list());
	}

	@Test
	public void storedTemplatesAreOfferedAndTheirMarksExpanded() throws Exception {
		QuickWatermarkejp ejp = plugin();
		JPack prefs = app.getPreferences(ejp);
		// Template XML under preference key 1: Blue sets every value, while Dated and Asked set
		// only their mark, using the #DATE#, #CRLF# and #ASK# tokens.
		prefs.putString(1, "<QUICKWATERMARK>\n"
				+ "<ELEMENT>\n<NAME_0>Blue</NAME_0>\n<MARK>Mine</MARK>\n<X>50%</X>\n<Y>90</Y>\n"
				+ "<SIZE>30</SIZE>\n<FONT>Serif</FONT>\n<COLOR>0:0:255</COLOR>\n</ELEMENT>\n"
				+ "<ELEMENT>\n<NAME_0>Dated</NAME_0>\n<MARK>#DATE##CRLF#second</MARK>\n</ELEMENT>\n"
				+ "<ELEMENT>\n<NAME_0>Asked</NAME_0>\n<MARK>#ASK#</MARK>\n</ELEMENT>\n</QUICKWATERMARK>");
		try {
			File f = white(tmp.getRoot(), "a.jpg");
			byte[] plain = Files.readAllBytes(f.toPath());
			Watermark w = new Watermark();

			// A null first answer cancels the template prompt, so the file must stay unchanged.
			Dialogs.answer(null, f);
			Dialogs.onEventThread(() -> ejp.executeScriptingCommand("cmd.Watermark.File"));
			assertArrayEquals(plain, Files.readAllBytes(f.toPath()));

			Dialogs.answer("Blue", f);
			Dialogs.onEventThread(() -> ejp.executeScriptingCommand("cmd.Watermark.File"));
			// Expected bytes come from calling Watermark directly with the template's values, so
			// those values must reach it unaltered.
			assertArrayEquals(w.addWatermark(plain, "Mine", "50%", "90", "30", "Serif", "0:0:255").toByteArray(),
					Files.readAllBytes(f.toPath()));
			BufferedImage bi = ImageIO.read(f);
			// X 50% of the 200-pixel width is 100, so the mark lies right of x 100 and the left
			// half stays white.
			assertTrue(Dialogs.marked(bi, Color.white, 100, 64, 90, 30) > 100);
			assertEquals(0, Dialogs.marked(bi, Color.white, 0, 0, 100, 150));

			// The original bytes are restored before each template, since each run marks the file
			// in place.
			Files.write(f.toPath(), plain);
			Dialogs.answer("Dated", f);
			Dialogs.onEventThread(() -> ejp.executeScriptingCommand("cmd.Watermark.File"));
			// #DATE# must become today in yyyy-MM-dd form and #CRLF# a carriage return plus line
			// feed, giving two text lines near rows 4 and 28.
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			assertArrayEquals(w.addWatermark(plain, today + "\r\nsecond", "", "", "", "", "").toByteArray(),
					Files.readAllBytes(f.toPath()));
			bi = ImageIO.read(f);
			assertTrue(Dialogs.marked(bi, Color.white, 20, 4, 100, 16) > 50);
			assertTrue(Dialogs.marked(bi, Color.white, 20, 28, 100, 16) > 50);

			Files.write(f.toPath(), plain);
			// The third answer goes to the text prompt that #ASK# opens after the file has been
			// chosen.
			Dialogs.answer("Asked", f, "typed words");
			Dialogs.onEventThread(() -> ejp.executeScriptingCommand("cmd.Watermark.File"));
			assertArrayEquals(w.addWatermark(plain, "typed words", "", "", "", "", "").toByteArray(),
					Files.readAllBytes(f.toPath()));
		} finally {
			// Preferences outlive the test in the shared Application, so the templates are cleared
			// even when an assertion fails.
			prefs.putString(1, "");
		}
	}
}
