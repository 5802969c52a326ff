package com.zaldaro;

import com.canto.cumulus.GUID;
import com.canto.cumulus.Pixmap;
import com.canto.cumulus.Record;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Test helper: answers the Swing dialogs that the plug-in shows. Each input dialog or file chooser
 * takes the next answer (a template name or typed text, a File, or null to cancel); each message is
 * kept and acknowledged. Also makes and reads the tests' pictures.
 */
class Dialogs {

	static final List<String> messages = new ArrayList<>();
	private static final LinkedList<Object> answers = new LinkedList<>();
	private static Timer timer;

	static synchronized void answer(Object... next) {
		messages.clear();
		answers.clear();
		answers.addAll(Arrays.asList(next));
		if (timer == null) {
			timer = new Timer(50, e -> poll());
			timer.start();
		}
	}

	private static synchronized void poll() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing())
				continue;
			JFileChooser chooser = find(w, JFileChooser.class);
			JOptionPane pane = find(w, JOptionPane.class);
			if (chooser != null) {
				File f = (File) answers.poll();
				if (f == null) {
					chooser.cancelSelection();
				} else {
					chooser.setSelectedFile(f);
					chooser.approveSelection();
				}
			} else if (pane != null && pane.getWantsInput()) {
				Object a = answers.poll();
				if (a != null)
					pane.setInputValue(a);
				pane.setValue(a == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
			} else if (pane != null) {
				messages.add(String.valueOf(pane.getMessage()));
				pane.setValue(JOptionPane.OK_OPTION);
			}
		}
	}

	/** Runs a click or script command on the event thread, as the host does, and returns its result. */
	static <T> T onEventThread(Callable<T> command) throws Exception {
		FutureTask<T> task = new FutureTask<>(command);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	static File picture(File dir, String name, int w, int h, Color color, String format) throws Exception {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		ImageIO.write(bi, format, f);
		return f;
	}

	static BufferedImage read(byte[] data) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(data));
	}

	static BufferedImage thumbnail(Record record) throws Exception {
		return read(new Pixmap((byte[]) record.getFields().getFieldByID(GUID.UID_REC_THUMBNAIL).getValue()).getAsJPEG());
	}

	/** How many pixels of the region are far from the colour. */
	static int marked(BufferedImage bi, Color color, int x, int y, int w, int h) {
		int n = 0;
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++) {
				Color c = new Color(bi.getRGB(i, j));
				if (Math.abs(c.getRed() - color.getRed()) + Math.abs(c.getGreen() - color.getGreen())
						+ Math.abs(c.getBlue() - color.getBlue()) > 150)
					n++;
			}
		return n;
	}
}
