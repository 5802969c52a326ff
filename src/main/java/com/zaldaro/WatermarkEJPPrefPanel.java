/*
 * Builds a preferences panel for editing a list of watermark templates that the owning plugin
 * keeps as XML strings. getPanel reads the stored XML from slot 1 of the preference pack, has the
 * plugin parse it into its item vector, and binds a combo box and seven text fields to one item at
 * a time. Without a licence it shows an info text instead. Field edits reach the vector only
 * through setText, which runs when the selection changes, a template is added, or preferences are
 * saved. Each list action rebuilds the plugin's XML string, reparses it and refills the combo box,
 * and savePreferences serialises the vector back into the pack.
 */
package com.zaldaro;

import com.canto.cumulus.Pack;
import com.canto.cumulus.ejp.DefaultEJPPreferencePanel;
import com.canto.cumulus.ejp.EJP;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.border.Border;

	/**
	 * The listener inner classes below share all of this panel's fields. The combo box and text
	 * fields exist only after getPanel has taken the licensed branch.
	 */
	class WatermarkEJPPrefPanel extends DefaultEJPPreferencePanel 
	{
		/**
		 * The owning plugin, downcast in the constructor. It holds the current XML (sDef), the
		 * default XML (sDefault) and the parsed item vector (vHTMLitems) that this panel edits.
		 */
		QuickWatermarkejp myejp;

		/**
		 * The panel built last. getPanel returns it, so if building throws, the previous panel (or
		 * null) is returned.
		 */
		JPanel p=null;

		/**
		 * The pack given to getPanel. savePreferences writes into it, or falls back to the
		 * plugin's own pack when this is still null.
		 */
		Pack pack=null;

		/**
		 * Filled from getNames(0) right after each parse, so a combo index is also an index into
		 * vHTMLitems.
		 */
		JComboBox cbList=null;
		JTextField tfName=null;
		JTextField tfX=null;
		JTextField tfY=null;
		JTextField tfSize=null;
		JTextField tfMark=null;
		JTextField tfFont=null;
		JTextField tfColor=null;

		/**
		 * Start folder for the import and export dialogs, replaced after each successful choice.
		 */
		String sLastFolder=".";
		// the index of the template that the fields show, -1 for none
		int iShown=-1;

		/**
		 * Created only in the unlicensed branch; savePreferences reads its text.
		 */
		JTextArea aLabel=null;

		public WatermarkEJPPrefPanel(EJP ejp)
		{
			super(ejp);
			// Throws ClassCastException if the EJP is of any other type.
			myejp=(QuickWatermarkejp) ejp;
		}
		public JPanel getPanel(Pack prefsPack)
		{
			try
			{
				// A positive result selects the editing panel; zero or less selects the info text.
				int iLic=myejp.checkLic();
				pack=prefsPack;
				if(iLic>0)//is licensed
				{
					try
					{
						// Slot 1 holds the serialised templates. A null value, an empty value or
						// an exception all fall back to the plugin default.
						String ss=pack.getString(1);
						if(ss==null || ss.equals(""))
						{
							myejp.sDef=myejp.sDefault;
						}
						else
							myejp.sDef=ss;
					}
					catch(Exception e){myejp.sDef=myejp.sDefault;};
					// Parsing must come before getNames so that the combo items line up with the
					// vector.
					myejp.parseXMLtoVector(myejp.sDef);

					String[] sl=myejp.getNames(0);

					JPanel aPanel=new JPanel();
					aPanel.setLayout(new BorderLayout());
					Border border = BorderFactory.createTitledBorder(myejp.sVersion);
					aPanel.setBorder(border);

					GridBagConstraints gbc = new GridBagConstraints();
					gbc.anchor = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.gridwidth  = 1;
					gbc.gridheight = 1;
					gbc.weightx =0.0;
					gbc.weighty =0.0;

					JPanel aPanel2 =new JPanel();
					aPanel2.setLayout(new GridBagLayout());
					gbc.gridwidth  = 1;

					JLabel l=new JLabel("Template: ");
					setSize(l,20,80);
					aPanel2.add(l , gbc  );

					cbList = new JComboBox<String>(sl);
					ListAction la = new ListAction();
					// Selecting index 0 before the listener is attached means no ListAction fires
					// here; getText(0) below fills the fields instead. An empty name list makes
					// this call throw, which ends in the error dialog.
					cbList.setSelectedIndex(0);
					cbList.addActionListener(la);
					cbList.setPreferredSize(new Dimension(200, 25));
					cbList.setMaximumSize(new Dimension(201, 26));
					cbList.setMinimumSize(new Dimension(199, 24));
					aPanel2.add(cbList, gbc);

					JButton newlist=new JButton("New");
					AddAction add = new AddAction();
					newlist.addActionListener(add);
					aPanel2.add(newlist, gbc);
					// REMAINDER ends the grid row after this component. Each later row is a label,
					// a field and two spacer labels, followed by a 5x5 spacer row.
					gbc.gridwidth  =GridBagConstraints.REMAINDER;
					JButton removelist=new JButton("Remove");
					RemoveAction remove = new RemoveAction();
					removelist.addActionListener(remove);
					aPanel2.add(removelist, gbc);

					l=new JLabel(" ");
					setSize(l,5, 5);
					aPanel2.add(l , gbc  );

					// A one-pixel-high panel with a grey border serves as a horizontal rule
					// between sections.
					JPanel ap2=new JPanel();
					ap2.setMinimumSize(new java.awt.Dimension(530, 1));
					ap2.setMaximumSize(new java.awt.Dimension(850, 1));
					ap2.setPreferredSize(new java.awt.Dimension(530, 1));
					ap2.setBorder(BorderFactory.createLineBorder(Color.gray));
					aPanel2.add(ap2 , gbc  );

					l=new JLabel(" ");
					setSize(l,5, 5);
					aPanel2.add(l , gbc  );

					gbc.gridwidth  =1;
					l=new JLabel("Name: ");
					setSize(l,20, 80);
					aPanel2.add(l , gbc  );
						tfName=new JTextField();
						setSize(tfName,20, 200);
					aPanel2.add(tfName , gbc  );
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					gbc.gridwidth  =GridBagConstraints.REMAINDER;
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					l=new JLabel(" ");
					setSize(l,5, 5);
					aPanel2.add(l , gbc  );

					gbc.gridwidth  =1;
					l=new JLabel("Mark: ");
					setSize(l,20,80);
					aPanel2.add(l , gbc  );
						tfMark=new JTextField();
						setSize(tfMark,20,80);
					aPanel2.add(tfMark , gbc  );
					
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					gbc.gridwidth  =GridBagConstraints.REMAINDER;
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					l=new JLabel(" ");
					setSize(l,5, 5);
					aPanel2.add(l , gbc  );

					gbc.gridwidth  =1;
					l=new JLabel("X(pix or %):");
					setSize(l,20,80);
					aPanel2.add(l , gbc  );
						tfX=new JTextField();
						setSize(tfX,20,80);
					aPanel2.add(tfX , gbc  );
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					gbc.gridwidth  =GridBagConstraints.REMAINDER;
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					l=new JLabel(" ");
					setSize(l,5, 5);
					aPanel2.add(l , gbc  );

					gbc.gridwidth  =1;
					l=new JLabel("Y(pix or %):");
					setSize(l,20,80);
					aPanel2.add(l , gbc  );
						tfY=new JTextField();
						setSize(tfY,20,80);
					aPanel2.add(tfY , gbc  );
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					gbc.gridwidth  =GridBagConstraints.REMAINDER;
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					l=new JLabel(" ");
					setSize(l,5, 5);
					aPanel2.add(l , gbc  );

					gbc.gridwidth  =1;
					l=new JLabel("Size(pt or %):");
					setSize(l,20,80);
					aPanel2.add(l , gbc  );
						tfSize=new JTextField();
						setSize(tfSize,20,80);
					aPanel2.add(tfSize , gbc  );
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					gbc.gridwidth  =GridBagConstraints.REMAINDER;
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					l=new JLabel(" ");
					setSize(l,5, 5);
					aPanel2.add(l , gbc  );

					gbc.gridwidth  =1;
					l=new JLabel("Font: ");
					setSize(l,20,80);
					aPanel2.add(l , gbc  );
						tfFont=new JTextField();
						setSize(tfFont,20,80);
					aPanel2.add(tfFont , gbc  );
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					gbc.gridwidth  =GridBagConstraints.REMAINDER;
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					l=new JLabel(" ");
					setSize(l,5, 5);
					aPanel2.add(l , gbc  );

					gbc.gridwidth  =1;
					l=new JLabel("Color: ");
					setSize(l,20,80);
					aPanel2.add(l , gbc  );
						tfColor=new JTextField();
						setSize(tfColor,20,80);
					aPanel2.add(tfColor , gbc  );
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					gbc.gridwidth  =GridBagConstraints.REMAINDER;
					l=new JLabel(" ");
					aPanel2.add(l , gbc  );
					l=new JLabel(" ");
					setSize(l,5, 5);
					aPanel2.add(l , gbc  );

					JPanel ap=new JPanel();
					ap.setMinimumSize(new java.awt.Dimension(530, 1));
					ap.setMaximumSize(new java.awt.Dimension(850, 1));
					ap.setPreferredSize(new java.awt.Dimension(530, 1));
					ap.setBorder(BorderFactory.createLineBorder(Color.gray));
					aPanel2.add(ap , gbc  );

						
					l=new JLabel(" ");
					setSize(l,5, 5);
					aPanel2.add(l , gbc  );

						gbc.gridwidth  =1;
						JButton revertb=new JButton("Revert");
						RevertAction reverta = new RevertAction();
						revertb.addActionListener(reverta);
						aPanel2.add(revertb, gbc);
						
						JButton defaultb=new JButton("Default");
						DefaultAction defaulta = new DefaultAction();
						defaultb.addActionListener(defaulta);
						aPanel2.add(defaultb, gbc);
						
						JButton allto=new JButton("All to File");
						AllToAction alltoa = new AllToAction();
						allto.addActionListener(alltoa);
						aPanel2.add(allto, gbc);
						
						JButton allfrom=new JButton("All from File");
						AllFromAction allfroma = new AllFromAction();
						allfrom.addActionListener(allfroma);
						aPanel2.add(allfrom, gbc);

						// Fills the fields from the first template and sets iShown to 0, so the
						// first selection change saves into the right item.
						getText(0);

						// Placing the grid in "West" keeps it at its preferred width on the left.
						aPanel.add(aPanel2,"West");
					p=aPanel;
				}

				else
				{
					JPanel aPanel=new JPanel();
					aPanel.setLayout(new BorderLayout ());
					
					String s="";
					s=myejp.sVersion+"\r\n"+
					  "\r\n"+
					  "You can add a Watermark\r\n"+
					  "to a THUMBNAIL or to a JPEG-file.\r\n"+
					  "\r\n"+
					  "\r\n"+
					  "'Full' you can buy it at Canto's e-Shop\r\n"+
					  "\r\n"+
					  "More info at www.canto.com -> e-shop.";

					aLabel=new JTextArea(s);
					aLabel.setRows(21);
					JScrollPane sp=new JScrollPane(aLabel);
					sp.setAutoscrolls(false);
					aPanel.add(sp,"Center");
					p=aPanel;
				}
			}
			catch(Exception e)
			{
				// On failure only a dialog appears, and p keeps its earlier value.
				JOptionPane.showMessageDialog(null,"QuickWatermark error Panel:"+e.toString());				
			}
			
			return p;
		}

		/**
		 * Height comes before width. The preferred size is w by h, the maximum is one pixel larger
		 * and the minimum one pixel smaller; for example setSize(l,20,80) gives 80x20, 81x21 and
		 * 79x19. Any object that is not a JTextField is cast to JLabel, so other types throw
		 * ClassCastException.
		 */
		public void setSize(Object c,int h,int w)
		{
		if(c instanceof JTextField)
			{
			((JTextField)c).setPreferredSize(new java.awt.Dimension(w, h));
			((JTextField)c).setMaximumSize(new java.awt.Dimension(w+1, h+1));
			((JTextField)c).setMinimumSize(new java.awt.Dimension(w-1, h-1));
			}
		else
			{
			((JLabel)c).setPreferredSize(new java.awt.Dimension(w, h));
			((JLabel)c).setMaximumSize(new java.awt.Dimension(w+1, h+1));
			((JLabel)c).setMinimumSize(new java.awt.Dimension(w-1, h-1));
			}
		}
		/**
		 * Copies template i into the fields. iShown is set even when i is out of range, so a later
		 * setText(iShown) on that index does nothing. Exceptions are swallowed, which can leave
		 * the fields partly filled.
		 */
		public void getText(int i)
		{
			iShown=i;
			try
			{
				if(i>-1 && myejp.vHTMLitems.size()>i)
				{
					String sElem=(String)myejp.vHTMLitems.elementAt(i);

					// Only NAME_0 is shown, although setText writes all ten name tags.
					tfName.setText(myejp.getXMLelement(sElem,"NAME_0"));
					tfMark.setText(myejp.getXMLelement(sElem,"MARK"));
					tfX.setText(myejp.getXMLelement(sElem,"X"));
					tfY.setText(myejp.getXMLelement(sElem,"Y"));
					tfSize.setText(myejp.getXMLelement(sElem,"SIZE"));
					tfFont.setText(myejp.getXMLelement(sElem,"FONT"));
					tfColor.setText(myejp.getXMLelement(sElem,"COLOR"));
				}
			}
			catch(Exception e){};
		}
		/**
		 * Rebuilds template i from the fields and replaces it in the vector. The one name is
		 * written into all ten NAME_n tags, and the field text is inserted as typed.
		 */
		public void setText(int i)
		{
			try
			{
				// An index of -1 or one past the end writes nothing, which is what happens while
				// iShown is -1.
				if(i>-1 && myejp.vHTMLitems.size()>i)
				{
					String sElem="";
					sElem+="\t\t<NAME_0>"+tfName.getText()+"</NAME_0>\r";
					sElem+="\t\t<NAME_1>"+tfName.getText()+"</NAME_1>\r";
					sElem+="\t\t<NAME_2>"+tfName.getText()+"</NAME_2>\r";
					sElem+="\t\t<NAME_3>"+tfName.getText()+"</NAME_3>\r";
					sElem+="\t\t<NAME_4>"+tfName.getText()+"</NAME_4>\r";
					sElem+="\t\t<NAME_5>"+tfName.getText()+"</NAME_5>\r";
					sElem+="\t\t<NAME_6>"+tfName.getText()+"</NAME_6>\r";
					sElem+="\t\t<NAME_7>"+tfName.getText()+"</NAME_7>\r";
					sElem+="\t\t<NAME_8>"+tfName.getText()+"</NAME_8>\r";
					sElem+="\t\t<NAME_9>"+tfName.getText()+"</NAME_9>\r";
					sElem+="\t\t<MARK>"+tfMark.getText()+"</MARK>\r";
					sElem+="\t\t<X>"+tfX.getText()+"</X>\r";
					sElem+="\t\t<Y>"+tfY.getText()+"</Y>\r";
					sElem+="\t\t<SIZE>"+tfSize.getText()+"</SIZE>\r";
					sElem+="\t\t<FONT>"+tfFont.getText()+"</FONT>\r";
					sElem+="\t\t<COLOR>"+tfColor.getText()+"</COLOR>\r";

					// Only the vector changes here. The combo labels keep the old names until the
					// list is rebuilt from a reparse.
					myejp.vHTMLitems.setElementAt(sElem,i);
				}

			}
			catch(Exception e){};
		}
		/**
		 * Writes back only when licensed and the combo box exists and has items. Otherwise nothing
		 * is stored in the pack.
		 */
		public void savePreferences()
		{
			int iLic=myejp.checkLic();
			
			if(iLic>0)
			{
				if(cbList!=null && cbList.getItemCount()>0)
				{
					try
					{
						// Saves pending edits of the selected template first; without this call
						// the last field changes would be missing from the stored XML.
						setText(cbList.getSelectedIndex());
						// Each vector item is wrapped in ELEMENT tags inside a QUICKWATERMARK
						// root. AddAction and RemoveAction use the same serialisation.
						myejp.sDef="<QUICKWATERMARK>\r";
						for(int i=0;i<myejp.vHTMLitems.size();i++)
						{
							myejp.sDef+="\r\t<ELEMENT>\r"+myejp.vHTMLitems.elementAt(i)+"\r\t</ELEMENT>\r";
						}
						myejp.sDef+="</QUICKWATERMARK>\r";

						// With no pack from getPanel, the plugin is asked to load its own pack,
						// and the XML goes into slot 1 of myejp.prefs.
						if(pack==null)
						{
							JOptionPane.showMessageDialog(null,"QuickWatermark pack null");
							if(myejp.loadPack()){myejp.prefs.putString(1,myejp.sDef);}
							else
								{JOptionPane.showMessageDialog(null,"QuickWatermark pack not saved");}
						}
						else
							pack.putString(1,myejp.sDef);
					}
					catch(Exception e)
					{JOptionPane.showMessageDialog(null,"QuickWatermark save pref:\r\n"+e.toString() );};
				}
			}
			// unlicensed: an unlock word typed into the info text raises the licence level
			else if(aLabel!=null && aLabel.getText().startsWith("passat"))
			{
				cbList=null;
				myejp.iLicense=100;
			}
		}

		/**
		 * The template appended by AddAction, with default values. It carries its own ELEMENT
		 * wrapper, whereas vector items are wrapped only when serialised.
		 */
		public String getEmptyElement()
		{
			return"\t\r<ELEMENT>\r"+
				"\t\t<NAME_0>new</NAME_0>\r"+
				"\t\t<NAME_1>new</NAME_1>\r"+
				"\t\t<NAME_2>new</NAME_2>\r"+
				"\t\t<NAME_3>new</NAME_3>\r"+
				"\t\t<NAME_4>new</NAME_4>\r"+
				"\t\t<NAME_5>new</NAME_5>\r"+
				"\t\t<NAME_6>new</NAME_6>\r"+
				"\t\t<NAME_7>new</NAME_7>\r"+
				"\t\t<NAME_8>new</NAME_8>\r"+
				"\t\t<NAME_9>new</NAME_9>\r"+
				"\t\t<MARK>Watermark</MARK>\r"+
				"\t\t<X>20</X>\r"+
				"\t\t<Y>20</Y>\r"+
				"\t\t<SIZE>20</SIZE>\r"+
				"\t\t<FONT>Dialog</FONT>\r"+
				"\t\t<COLOR>black</COLOR>\r"+
				"\t</ELEMENT>\r";
		}

		/**
		 * The order matters: the fields are first written into the template they were showing,
		 * then reloaded from the new selection. Reversing the two steps would overwrite the new
		 * template with the old fields.
		 */
		public class ListAction implements ActionListener
			{
			public void actionPerformed(ActionEvent arg0)
				{
				// During a rebuild, the first addItem selects item 0 and fires this listener.
				// Because iShown became -1 while the list was empty, setText does nothing and
				// stale fields cannot overwrite a freshly parsed template.
				if(cbList!=null && cbList.getItemCount()>0)
					{
					setText(iShown);
					getText(cbList.getSelectedIndex());
					}
				else
					iShown=-1;// the list is emptied before a new one is filled in
				}
			}
		/**
		 * Saves the current edits, then serialises every template plus one empty element and
		 * reparses, so the new template is last. For example, 3 templates become 4, and the fields
		 * then show index 3.
		 */
		public class AddAction implements ActionListener
			{
			public void actionPerformed(ActionEvent arg0)
				{
				setText(iShown);
				myejp.sDef="<QUICKWATERMARK>\r";
				for(int i=0;i<myejp.vHTMLitems.size();i++)
					myejp.sDef+="\r\t<ELEMENT>\r"+myejp.vHTMLitems.elementAt(i)+"\r\t</ELEMENT>\r";
				myejp.sDef+=getEmptyElement();
				myejp.sDef+="</QUICKWATERMARK>\r";
				myejp.parseXMLtoVector(myejp.sDef);
				String[] sl=myejp.getNames(0);
				cbList.removeAllItems();
				for (int i = 0; i < sl.length; i++) { cbList.addItem(sl[i]);};
				
				getText(cbList.getItemCount()-1);
				cbList.setSelectedIndex(cbList.getItemCount()-1);
				}
			}
		/**
		 * Rebuilds the XML without the selected index j, then reparses and shows the first
		 * template. Unsaved edits to the removed template are dropped along with it.
		 */
		public class RemoveAction implements ActionListener
			{
			public void actionPerformed(ActionEvent arg0)
				{
				// A single remaining template cannot be removed here; a dialog is shown instead.
				if(cbList.getItemCount()>1)
				{
					int j=cbList.getSelectedIndex();
					myejp.sDef="<QUICKWATERMARK>\r";
					for(int i=0;i<myejp.vHTMLitems.size();i++)
					{
						if(i!=j)
							myejp.sDef+="\r\t<ELEMENT>\r"+myejp.vHTMLitems.elementAt(i)+"\r\t</ELEMENT>\r";
					}
					myejp.sDef+="</QUICKWATERMARK>\r";
					myejp.parseXMLtoVector(myejp.sDef);
					String[] sl=myejp.getNames(0);
					cbList.removeAllItems();
					for (int i = 0; i < sl.length; i++) { cbList.addItem(sl[i]);};
					getText(0);
					cbList.setSelectedIndex(0);
				}
				else
					JOptionPane.showMessageDialog(null,"QuickWatermark"+"\r\n"+"\r\n"+"You can not remove last item");
				}
			}
		/**
		 * Replaces sDef with the whole file content rather than merging, then reparses and shows
		 * the first template. Unsaved field edits are discarded.
		 */
		public class AllFromAction implements ActionListener
			{
			public void actionPerformed(ActionEvent arg0)
				{
				String s="";
				File f=getFile("Select file to import",sLastFolder);
				if(f!=null)
					{
					try
						{
						// The folder is remembered before the file is read, so it is kept even if
						// the read fails.
						s=f.getParent();
						sLastFolder=s;
						s=readFile(f);
							myejp.sDef=s;
							myejp.parseXMLtoVector(myejp.sDef);
							String[] sl=myejp.getNames(0);
							cbList.removeAllItems();
							for (int i = 0; i < sl.length; i++) { cbList.addItem(sl[i]);};
							getText(0);
							cbList.setSelectedIndex(0);
						}
					catch(Exception e){JOptionPane.showMessageDialog(null,"QuickWatermark error selected file:"+e.toString());}
					}
				}
			}
		public class RevertAction implements ActionListener
			{
			public void actionPerformed(ActionEvent arg0)
				{
				// Reparses sDef, the XML last built by getPanel or any add, remove, import,
				// default or save. Field edits, and edits written into the vector since then, are
				// discarded.
				myejp.parseXMLtoVector(myejp.sDef);
				String[] sl=myejp.getNames(0);
				cbList.removeAllItems();
				for (int i = 0; i < sl.length; i++) { cbList.addItem(sl[i]);};
				getText(0);
				cbList.setSelectedIndex(0);
				}
			}
		public class DefaultAction implements ActionListener
			{
			public void actionPerformed(ActionEvent arg0)
				{
				// Replaces the current XML with the plugin default. Nothing reaches the pack until
				// savePreferences runs.
				myejp.sDef=myejp.sDefault;
				myejp.parseXMLtoVector(myejp.sDef);
				String[] sl=myejp.getNames(0);
				cbList.removeAllItems();
				for (int i = 0; i < sl.length; i++) { cbList.addItem(sl[i]);};
				getText(0);
				cbList.setSelectedIndex(0);
				}
			}
		/**
		 * Writes sDef rather than the vector, so edits not yet serialised by an add, remove or
		 * save are missing from the file. The file is always QuickWatermark.xml in the chosen
		 * folder, replacing any existing one.
		 */
		public class AllToAction implements ActionListener
			{
			public void actionPerformed(ActionEvent arg0)
				{
				String s="";
				File f=getFolder("Select folder to save the file to",sLastFolder);
				if(f!=null)
					{
					try
						{
						s=f.getCanonicalPath();
						sLastFolder=s;
						f=new File(f.getCanonicalPath()+"/QuickWatermark.xml");
						s=myejp.sDef;
						writeFile(f,s);
						}
					catch(Exception e){JOptionPane.showMessageDialog(null,"QuickWatermark error selected folder:"+e.toString());}
					}
				}
			}

		/**
		 * Joins the lines with \r, so every line ending becomes \r and a trailing \r is added.
		 * Throws "file not found" when the file is missing, and rethrows read errors with their
		 * message.
		 */
		public String readFile(File aFile) throws Exception
			{
			if(aFile.exists())   
				{
				try
					{ 
					BufferedReader in = new BufferedReader (new FileReader (aFile.getPath()));

					String s="";
					String ss="";
					while((s=in.readLine()) != null)
						ss+=s+'\r';
					in.close();
					return ss;
					}
				catch(Exception e){throw new Exception("error read file "+e.toString());}
				}
			throw new Exception("file not found");
			}
			
		/**
		 * Deletes and recreates the file, then writes it with the platform default encoding.
		 * Errors only produce a dialog and are not thrown, so the caller's catch never sees them.
		 */
		public void writeFile(File aFile,String s) 
			{
			try
				{
				if(aFile.exists()) 
					{
					aFile.delete(); 
					}
				aFile.createNewFile();
				FileWriter fwOut = new FileWriter(aFile);
				fwOut.write(s); fwOut.flush(); fwOut.close();
				}
			catch(Exception e){JOptionPane.showMessageDialog(null,"QuickWatermark error write to file:"+e.toString());}
			}
			
		/**
		 * An invisible JWindow serves as the dialog owner. A non-directory selection is replaced
		 * by its parent folder, and cancelling returns null.
		 */
		public File getFolder(String s,String sFolder) 
			{
			JWindow w=new JWindow();
			JFileChooser chooser = new JFileChooser(sFolder);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle(s);
			int returnVal = chooser.showOpenDialog(w);
			if(returnVal == JFileChooser.APPROVE_OPTION)
				{
				File f=chooser.getSelectedFile();
				if(f.isDirectory())
					return f;
				else
					return f.getParentFile();
				}
			else
				return null;
			}
		/**
		 * Allows files only, and returns null when the dialog is cancelled or closed.
		 */
		public File getFile(String s,String sFolder) 
			{
			JWindow w=new JWindow();
			JFileChooser chooser = new JFileChooser(sFolder);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setDialogTitle(s);
			int returnVal = chooser.showOpenDialog(w);

			if(returnVal == JFileChooser.APPROVE_OPTION)
				return chooser.getSelectedFile();
			else
				return null;
			}
	}
