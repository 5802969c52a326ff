/*
 * Stand-in for the host application, and its start: main catalogues the picture files named on the
 * command line, loads the plug-in, and shows one window with the plug-in's menus and toolbar, the records,
 * and a host menu for the plug-in's preferences and its scripting commands.
 */
package com.canto.cumulus.ui;

import com.canto.cumulus.CumulusSession;
import com.canto.cumulus.GUID;
import com.canto.cumulus.Pixmap;
import com.canto.cumulus.Record;
import com.canto.cumulus.ejp.EJP;
import com.canto.cumulus.ejp.EJPContext;
import com.canto.cumulus.modules.RegistryManager;
import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;
import com.canto.cumulus.modules.ejpregistries.GeneralEJPRegistry;
import com.canto.cumulus.utils.JPack;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class Application {

	/** The plug-in that this host loads. */
	static final String PLUG_IN = "com.zaldaro.QuickWatermarkejp";

	private static Application instance;

	private final CumulusSession session = new CumulusSession();
	private final MenuBar menuBar = new MenuBar();
	private final Toolbar toolbar = new Toolbar();
	private RecordCollection current = new RecordCollection(session, new ArrayList<>());
	private JList<Record> list;

	public static synchronized Application getInstance() {
		if (instance == null)
			instance = new Application();
		return instance;
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	/** The stand-in's application type; the plug-in's licence check asks for it. */
	public int getApplicationType() {
		return 1;
	}

	/** Never null: an empty collection when nothing is catalogued. */
	public RecordCollection getCurrentRecordCollection() {
		return current;
	}

	/** Catalogues the files as the records of a new current collection. */
	public RecordCollection catalogue(String[] paths) throws IOException {
		current = new RecordCollection(session, new ArrayList<>());
		for (String path : paths)
			current.records.add(new Record(session, new File(path)));
		return current;
	}

	/** The registry's preferences of the plug-in, created empty and stored when there are none. */
	public JPack getPreferences(EJP ejp) {
		GeneralEJPRegistry registry = RegistryManager.getInstance().getGeneralEJPRegistry();
		JPack pack = registry.getPreferencesAsJPack(session, ejp.getID());
		if (pack == null) {
			pack = new JPack();
			registry.setPreferences(session, ejp.getID(), pack);
		}
		return pack;
	}

	/** Shows the records' new values; a new thumbnail may change the height of its row. */
	public void repaintRecords() {
		if (list != null)
			list.updateUI();
	}

	public static void main(String[] args) throws Exception {
		Application app = getInstance();
		app.catalogue(args);
		EJP ejp = (EJP) Class.forName(PLUG_IN).getDeclaredConstructor().newInstance();
		JFrame frame = new JFrame("Host stand-in");
		Menu host = new Menu("Host");
		JMenuItem preferences = new JMenuItem("Preferences...");
		preferences.addActionListener(e -> {
			EJPPreferencePanel panel = ejp.getPreferencePanel();
			if (JOptionPane.showConfirmDialog(frame, panel.getPanel(app.getPreferences(ejp)), "Preferences",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
				panel.savePreferences();
		});
		host.add(preferences);
		JMenuItem script = new JMenuItem("Script command...");
		script.addActionListener(e -> {
			String command = JOptionPane.showInputDialog(frame, "Script command:", "cmd.Watermark.Load");
			if (command != null)
				JOptionPane.showMessageDialog(frame, ejp.executeScriptingCommand(command));
		});
		host.add(script);
		app.menuBar.addMenu(host);
		ejp.initialize(new EJPContext());

		app.list = new JList<>(app.current.records.toArray(new Record[0]));
		app.list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected,
					boolean hasFocus) {
				Record record = (Record) value;
				super.getListCellRendererComponent(l, record.getFields().getFieldByID(GUID.UID_REC_RECORD_NAME).getValue(),
						index, isSelected, hasFocus);
				Object thumbnail = record.getFields().getFieldByID(GUID.UID_REC_THUMBNAIL).getValue();
				if (thumbnail != null)
					setIcon(new ImageIcon(new Pixmap((byte[]) thumbnail).getAsJPEG()));
				return this;
			}
		});
		app.list.addListSelectionListener(e -> app.current.select(app.list.getSelectedIndices()));
		frame.setJMenuBar(app.menuBar);
		frame.add(app.toolbar, BorderLayout.NORTH);
		frame.add(new JScrollPane(app.list), BorderLayout.CENTER);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				ejp.close();
				System.exit(0);
			}
		});
		frame.setSize(720, 560);
		frame.setVisible(true);
	}
}
