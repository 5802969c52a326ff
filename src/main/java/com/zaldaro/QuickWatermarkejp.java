package com.zaldaro;

import com.canto.common.utils.ui.swing.helper.BundleHelper;
import com.canto.cumulus.CumulusSession;
import com.canto.cumulus.Pixmap;
import com.canto.cumulus.Record;
import com.canto.cumulus.ejp.AbstractGenericEJP;
import com.canto.cumulus.ejp.EJPContext;
import com.canto.cumulus.modules.ModuleRegistry;
import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;
import com.canto.cumulus.ui.Application;
import com.canto.cumulus.ui.Menu;
import com.canto.cumulus.ui.MenuBar;
import com.canto.cumulus.ui.MenuItem;
import com.canto.cumulus.ui.RecordCollection;
import com.canto.cumulus.ui.Toolbar;
import com.canto.cumulus.ui.ToolbarButton;
import com.canto.cumulus.ui.event.ActionHandler;
import com.canto.cumulus.utils.JPack;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JWindow;

/**
 * 
 * 	A 'quick' Watermark EJP.
 * 	
 */
public class QuickWatermarkejp extends AbstractGenericEJP implements 	  ActionHandler	{

  //	license
  protected int iLicense = -100;

  //	ejp-prefs
  JPack prefs = null;

  //	version info
  String sVersion		= "QuickWatermark 6.0.3";
  protected Vector vHTMLitems = new Vector();

  //	Module ID
  public final int iLic = 262;		//	QuickWatermark-EJP
  private final String sDemo = "20041231";

  //	settings
  protected String sPackName	= "QUICKWATERMARK";
  protected String sDef		= "";
  //	default QuickWatermark
  protected String sDefault	=
      "<QUICKWATERMARK>\r" +
          "	<ELEMENT>\r" +
          "		<NAME_0>Watermark top</NAME_0>\r" +
          "		<NAME_1>Watermark top</NAME_1>\r" +
          "		<NAME_2>Watermark top</NAME_2>\r" +
          "		<NAME_3>Watermark top</NAME_3>\r" +
          "		<NAME_4>Watermark top</NAME_4>\r" +
          "		<NAME_5>Watermark top</NAME_5>\r" +
          "		<NAME_6>Watermark top</NAME_6>\r" +
          "		<NAME_7>Watermark top</NAME_7>\r" +
          "		<NAME_8>Watermark top</NAME_8>\r" +
          "		<NAME_9>Watermark top</NAME_9>\r" +
          "		<MARK>Watermark</MARK>\r" +
          "		<X>10%</X>\r" +
          "		<Y>10%</Y>\r" +
          "		<SIZE>10%</SIZE>\r"+
          "		<FONT>Dialog</FONT>\r"+
          "		<COLOR>black</COLOR>\r"+
          "	</ELEMENT>\r" +
          "	<ELEMENT>\r" +
          "		<NAME_0>Watermark center</NAME_0>\r" +
          "		<NAME_1>Watermark center</NAME_1>\r" +
          "		<NAME_2>Watermark center</NAME_2>\r" +
          "		<NAME_3>Watermark center</NAME_3>\r" +
          "		<NAME_4>Watermark center</NAME_4>\r" +
          "		<NAME_5>Watermark center</NAME_5>\r" +
          "		<NAME_6>Watermark center</NAME_6>\r" +
          "		<NAME_7>Watermark center</NAME_7>\r" +
          "		<NAME_8>Watermark center</NAME_8>\r" +
          "		<NAME_9>Watermark center</NAME_9>\r" +
          "		<MARK>Watermark</MARK>\r" +
          "		<X>20%</X>\r" +
          "		<Y>50%</Y>\r" +
          "		<SIZE>10%</SIZE>\r"+
          "		<FONT>Dialog</FONT>\r"+
          "		<COLOR>green</COLOR>\r"+
          "	</ELEMENT>\r" +
          "	<ELEMENT>\r" +
          "		<NAME_0>Watermark bottom</NAME_0>\r" +
          "		<NAME_1>Watermark bottom</NAME_1>\r" +
          "		<NAME_2>Watermark bottom</NAME_2>\r" +
          "		<NAME_3>Watermark bottom</NAME_3>\r" +
          "		<NAME_4>Watermark bottom</NAME_4>\r" +
          "		<NAME_5>Watermark bottom</NAME_5>\r" +
          "		<NAME_6>Watermark bottom</NAME_6>\r" +
          "		<NAME_7>Watermark bottom</NAME_7>\r" +
          "		<NAME_8>Watermark bottom</NAME_8>\r" +
          "		<NAME_9>Watermark bottom</NAME_9>\r" +
          "		<MARK>Watermark</MARK>\r" +
          "		<X>10%</X>\r" +
          "		<Y>95%</Y>\r" +
          "		<SIZE>10%</SIZE>\r"+
          "		<FONT>Dialog</FONT>\r"+
          "		<COLOR>red</COLOR>\r"+
          "	</ELEMENT>\r" +
          "</QUICKWATERMARK>\r";

  /* <ELEMENT>
			<NAME_0></NAME_0>	  name to show in the selection for languagenumber 0
			...
			<NAME_9></NAME_9>	  name to show in the selection for languagenumber 9
			<MARK></MARK>		the text (watermark) shown (#ASK# asks the user / #CRLF#=newline)
			<X></X>			X-position
			<Y></Y>			Y-position
			<SIZE></SIZE>		Size of font
			<FONT></FONT>		font name
			<COLOR></COLOR>		color name
		</ELEMENT>
	*/

  BundleHelper bundle = BundleHelper.getInstance(getClass().getClassLoader());

  /**
   * Constructor.
   */
  public QuickWatermarkejp () {
  }

  public Vector getVHTMLitems() {
    return vHTMLitems;
  }


  public void setVHTMLitems(Vector litems) {
    // parseXMLtoVector replaces this Vector on every settings load.
    vHTMLitems = litems;
  }


  /**
   * getID
   * 
   * @return			id String, required for the registry!
   */
  public String getID() {
    return "com.zaldaro.QuickWatermarkejp";
  }


  /**
   * getName
   * 
   * @return			the EJP name
   */
  public String getName()
  {
    return "QuickWatermark";
  } // getName


  /**
   * close
   */
  public void close()
  {
  } // close


  /**
   * initialize
   * 
   * Adds the QuickWatermark menu items and toolbar buttons.
   * 
   * @param			context
   */
  public void initialize(EJPContext context)  {
    super.initialize(context);

    try {
      //	set the menu
      MenuBar mbar = Application.getInstance().getMenuBar();
      //	get "Quick" menu
      boolean bFound = true;
      Menu menu             = null;
      try	{
        // getMenu may throw or return null. Both mean "not present", so one "Quick" menu is shared
        // rather than duplicated.
        menu = mbar.getMenu("Quick");
      }
      catch (Exception e)	{
        menu = null;
      }
      if (menu == null)	{
        menu = new Menu("Quick");
        bFound = false;
      }

      //	the version submenu
      Menu menu2  		= new Menu(sVersion);				//	create a Menu subMenu 2
      //	menu
      MenuItem itemSel = new MenuItem("add watermark to thumbnail");
      itemSel.setActionHandler(this);
      // Menu items and toolbar buttons share these command strings, so both reach the same branch
      // of _handleAction.
      itemSel.setActionCommand("cmd.Watermark.Thumbnail");
      menu2.addMenuItem(itemSel);
      MenuItem itemf = new MenuItem("add watermark to file");
      itemf.setActionHandler(this);
      itemf.setActionCommand("cmd.Watermark.File");
      menu2.addMenuItem(itemf);
      // The submenu is filled before the menu is attached. An existing "Quick" menu is not added a
      // second time.
      menu.addSubMenu(menu2);
      //	add the "Quick" menu if it did not exist yet
      if (!bFound)
        mbar.addMenu(menu);

      //	set the button(s)
      Toolbar		bar			= Application.getInstance().getToolbar();
      bar.addSeparator();
      //	button to add watermark to thumbnail
      Pixmap pm 				= getPixmap("/QuickWatermarkToThumbnail.jpg");
      //	set the thumbwatermarkButton on the toolbar
      ToolbarButton tbt = new ToolbarButton(pm);
      tbt.setActionHandler(this);
      tbt.setActionCommand("cmd.Watermark.Thumbnail");
      bar.addButton(tbt);
      tbt.setTooltip("add watermark to thumbnail");
      //	button to add watermark to file
      pm 				= getPixmap("/QuickWatermarkToJpeg.jpg");
      //	set the filewatermarkButton on the toolbar
      ToolbarButton tbf = new ToolbarButton(pm);
      tbf.setActionHandler(this);
      tbf.setActionCommand("cmd.Watermark.File");
      bar.addButton(tbf);
      tbf.setTooltip("add watermark to file");

    }	//	try
    catch (Exception e)	{
      // A failure shows a message and skips the remaining menu and toolbar steps. super.initialize
      // has already run.
      JOptionPane.showMessageDialog(null, "quickWatermark Initialize error:"+e.toString());
    }
  } // initialize


  /**
   * 
   * getPixmap 
   * 
   * @param			sResource	JPEG resource to load
   * @return			the Pixmap, or null on error
   */
  public Pixmap getPixmap(String sResource)	{
    Pixmap pm	= null;
    try	{
      InputStream ip			= getClass().getResourceAsStream(sResource);
      int i					= ip.available();
      byte[] jpegData			= new byte[i];
      int j					= 0;
      while (i > -1)	{
        i					= ip.read();
        if (i > -1)	{
          jpegData[j]			= (byte) i;
          j++;
        }
      }
      ip.close();
      // Any failure, including a missing resource, leaves pm null.
      pm						= Pixmap.createPixmapFromJPEG(jpegData);
    }	//	try
    catch (Exception e)	{
    }
    return pm;
  }


  /**
   * checkLicB
   * 
   * @return			true if checkLic() returns a license
   */
  public boolean checkLicB()	{
    int iLicc		= this.checkLic();
    // Any positive value counts as licensed.
    if (iLicc > 0)		return true;
    else				return false;
  }	//	checkLicB

  /**
   * checkLic
   * 
   * returns the module license, or 0 if it could not be allocated;
   * the result is stored in iLicense
   * 
   * @return			int license
   */
  public int checkLic()	{

    // -100 means "not checked yet". After one successful check, 0 or iLic is cached and never
    // rechecked.
    if (iLicense == -100)	{
      try	{
        //	check the application-type:
        int i	= Application.getInstance().getApplicationType();
        RecordCollection rcoll = Application.getInstance().getCurrentRecordCollection();
        CumulusSession ses = rcoll.getCumulusSession();

        if ((3 == i) || (2 == i))				{
          // The licence is allocated and at once released, so this only probes availability.
          if (ModuleRegistry.getInstance().allocateModuleLicense(ses, this.iLic))	{
            ModuleRegistry.getInstance().releaseModuleLicense(ses, this.iLic);
            iLicense		= this.iLic;
          }
          else		iLicense	= 0;
        }
        else		{
          if (ModuleRegistry.getInstance().allocateModuleLicense(ses, this.iLic))	{
            ModuleRegistry.getInstance().releaseModuleLicense(ses, this.iLic);
            iLicense		= this.iLic;
          }
          else		iLicense	= 0;
        }
        return iLicense;
      }	//	try
      catch (Exception e)	{
        //	check the application-type:
        int i	= Application.getInstance().getApplicationType();
        if ((3 == i) || (2 == i))				{
          return this.iLic;
        }
        else		{
          return this.iLic;
        }
      }
    }
    else	{
      return iLicense;
    }
  }	//	checklic

  /**
   * Execute the scripting command
   * 
   * @return   "OK"
   */
  public String executeScriptingCommand(String cmd)
  {
    // Any command string is forwarded. "OK" is returned whatever the outcome.
    this._handleAction(cmd);
    return "OK";
  } // executeScriptingCommand




  /**
   * handleAction
   * 
   * @param			event
   */
  public void handleAction(ActionEvent event)  {
    //	Menu: Get the selected item and determine if anything is selected
    Object o = event.getSource();
    // Any source that is not a ToolbarButton is cast to MenuItem. Another source type throws
    // ClassCastException.
    if (o instanceof ToolbarButton) _handleAction(((ToolbarButton)o).getActionCommand());
    else								_handleAction(((MenuItem)o).getActionCommand());
  }


  /**
   * loadParams
   * 
   * @return			true if the settings were parsed and hold an element
   */
  public boolean loadParams()	{
    try	{
      if (loadPack())	{
        // get the parameters
        String s	= "";
        try	{
          // The settings are stored as string 1 of the pack. A failure or an empty string falls
          // back to sDefault.
          s	= prefs.getString(1);
        }
        catch (Exception e)	{}
        if (s != null && !s.equals(""))		sDef		= s;
        else								sDef		= sDefault;
      }
      else	{
        sDef	= sDefault;
      }
      // loadParams returns false when parsing throws or finds no element.
      parseXMLtoVector(sDef);
      return (vHTMLitems.size() > 0);
    }
    catch (Exception e)	{
      sDef			= sDefault;
    }
    return false;
  }	//	loadParams

  public boolean loadPack()	{
    try	{
      //	connect to cumulus
      com.canto.cumulus.ui.RecordCollection rcoll = Application.getInstance().getCurrentRecordCollection();
      com.canto.cumulus.CumulusSession ses = rcoll.getCumulusSession();
      // gets the preferences as likely null first time use
      prefs = com.canto.cumulus.modules.RegistryManager.getInstance().getGeneralEJPRegistry().getPreferencesAsJPack(ses, this.getID());
      // prefs is null on first use, and the caller then uses sDefault. The field is set as a side
      // effect.
      if (null == prefs) return false;
      else               return true;
    }	//	try
    catch (Exception e)	{
    }
    return false;
  }


  /** myReplaceAll
   * 
   * it performs a replace for all supplied searchStrings with
   * the corresponding replaceString
   * 
   * @param		sIn
   * 				string to replace sSearch in
   * @param		sSearch
   * 				what to replace
   * @param		sBy
   * 				what to replace with
   * @return		sResult
   * 				the result of the replaceAll
   * 
   */
  public String myReplaceAll(String sIn, String[] sSearch, String[] sBy)		{
    String sResult	= sIn;
    if (!sIn.equals(""))	{
      // Iterates over sBy, so sSearch must hold at least as many entries. An empty sIn is returned
      // unchanged.
      for (int i=0; i<sBy.length; i++)	{
        sResult		= myReplace(sResult, sSearch[i], sBy[i]);
      }
    }
    return sResult;
  }


  /** myReplace
   * 
   * it replaces every occurrence of the searchString with
   * the replaceString
   * 
   * @param		sIn
   * 				string to replace sSearch in
   * @param		sSearch
   * 				what to replace
   * @param		sBy
   * 				what to replace with
   * @return		sResult
   * 				the result of the replace
   * 
   */
  public String myReplace(String sIn, String sSearch, String sBy)	{
    // After each replacement the search restarts at index 0, so replaced text is scanned again.
    // For example myReplace("a///b", "//", "/") gives "a//b" and then "a/b". When sBy holds
    // sSearch, the search goes on after the replacement instead, so it ends.
    String sResult		= sIn;
    int c				= -1;
    try	{
      c				= sResult.indexOf(sSearch);
      while (c > -1)	{
        if (sResult.equals(sSearch))	{
          sResult		= sBy;
        }
        else if (c == 0)	{
          sResult		= sBy+sResult.substring(sSearch.length());
        }
        else	{
          sResult		= sResult.substring(0,c) + sBy + sResult.substring(c+sSearch.length());
        }
        c				= sResult.indexOf(sSearch, (sBy.indexOf(sSearch) > -1) ? c+sBy.length() : 0);
      }
    }
    catch (Exception e)	{
      JOptionPane.showMessageDialog(null, "Replace, ERROR:"+e.toString(), "quickWatermark", JOptionPane.INFORMATION_MESSAGE);
    }
    return sResult;
  }



  /** getNames
   * 
   * it returns the elementnames at the languageIndex.
   * 
   * @param		iTaal
   * @return		String[] with elementnames
   * 
   */
  public String[] getNames(int iTaal)	{
    // The result has one slot per vHTMLitems entry, so index i matches element i. An element whose
    // NAME_<iTaal> is empty leaves a null slot.
    String[] sl	= null;
    int c				= vHTMLitems.size();
    sl					= new String[c];
    String sElem		= "";

    String ss			= "";
    for (int i=0; i<c; i++)	{
      sElem			= (String)vHTMLitems.elementAt(i);
      ss				= getXMLelement(sElem, "NAME_"+iTaal);
      if (!ss.equals(""))		sl[i]				= ss;
    }
    return sl;
  }


  private String getMark(String sMark)	{
    String sAsk		= "";

    // The prompt is shown once, however often #ASK# occurs. Cancelling gives "".
    if (sMark.indexOf("#ASK#") > -1)	{
      sAsk		= JOptionPane.showInputDialog(null, "Watermark to add?", "QuickWatermark", JOptionPane.QUESTION_MESSAGE);
      if (sAsk == null)		sAsk	= "";
    }
    // #ASK# is replaced first, so date, time and line tokens typed by the user are expanded as
    // well.
    sMark = myReplace(sMark, "#ASK#", sAsk);

    // Each token is formatted from its own new Date(). "MMM" uses the default locale.
    java.text.DateFormat dfFormat = new java.text.SimpleDateFormat("MMM");
    String sss				= dfFormat.format(new java.util.Date());
    sMark = myReplace(sMark, "#MONTH#", sss);
    dfFormat 				= new java.text.SimpleDateFormat("yyyy-MM-dd");
    sss 					= dfFormat.format(new java.util.Date());
    sMark = myReplace(sMark, "#DATE#", sss);
    dfFormat 				= new java.text.SimpleDateFormat("HH.mm.ss");
    sss 					= dfFormat.format(new java.util.Date());
    sMark = myReplace(sMark, "#TIME#", sss);
    dfFormat 				= new java.text.SimpleDateFormat("yyyy-MM-dd  HH.mm.ss");
    sss 					= dfFormat.format(new java.util.Date());
    sMark = myReplace(sMark, "#DATETIME#", sss);

    sss			= "\r";
    sMark = myReplace(sMark, "#CR#", sss);
    sss			= "\n";
    sMark = myReplace(sMark, "#LF#", sss);
    sss			= "\r\n";
    sMark = myReplace(sMark, "#CRLF#", sss);
    sss			= "\t";
    sMark = myReplace(sMark, "#TAB#", sss);

    return sMark;
  }


  /**
   * _handleAction
   * 
   * @param			item	the action command
   */
  private void _handleAction(String item)  {
    // Settings are reloaded on every action, so preference changes apply without a restart.
    if (loadParams())	{
      Vector records			= null;

      String s				= "";
      String sss				= "";
      String sElem			= "";

      //	show the watermark selection
      String[] sl		= getNames(0);
      String sSelection 	= (String)JOptionPane.showInputDialog(
          null,
          " \r\n"+"QuickWatermark ... - Select a watermark: \r\n ",
          sVersion,
          JOptionPane.QUESTION_MESSAGE,
          null,  // Icon icon,
          sl,
          sl[0]);

      if (sSelection != null && !sSelection.equalsIgnoreCase(""))	{
        //	find the selected element
        for (int i=0; i<vHTMLitems.size(); i++)	{
          sElem			= (String)vHTMLitems.elementAt(i);
          sss				= getXMLelement(sElem, "NAME_0");
          if (sss.equals(sSelection))	{
            break;
          }
        }

        if (item.equals("cmd.Watermark.File"))	{
          //	watermark to file (jpeg)
          File fFile		= getFileOrFolder("Select file or folder", ".");
          if (fFile == null)	{
            return;
          }
          if (fFile.isDirectory())	{
            //	scan the folder
            Hashtable hFolderFiles	= getFolderFiles(fFile);
            s				= " ";

            // Hashtable enumeration has no fixed order, so files are processed in no particular
            // sequence.
            Enumeration em			= hFolderFiles.elements();
            File fOut				= null;
            try	{
              Watermark w	= new Watermark();
              String sMark	= getXMLelement(sElem, "MARK");
              // The mark is expanded once per action, so #ASK# prompts only once and every file or
              // record in the batch gets the same text.
              sMark			= getMark(sMark);
              int i				= 0;
              while (em.hasMoreElements())	{
                i++;
                fFile				= (File)em.nextElement();
                //	addwatermark to 'ourselfs'
                fOut				= fFile;
                // fOut is the input file, so each file is written in place. An exception ends the
                // loop, and no count is shown.
                w.addWatermarkToFile(fFile, fOut, sMark, getXMLelement(sElem, "X"), getXMLelement(sElem, "Y"), getXMLelement(sElem, "SIZE"), getXMLelement(sElem, "FONT"), getXMLelement(sElem, "COLOR"));
              }
              JOptionPane.showMessageDialog(null, "QuickWatermark ... "+sSelection+"\r\n\r\n"+i+" "+s	+"files processed\r\n\r\n ");
            }
            catch (Exception e)	{
              JOptionPane.showMessageDialog(null, "error:"+e.toString());
            }
            return;
          }
          else {
            //	one file
            s				= " ";
            File fOut				= null;
            try	{
              Watermark w	= new Watermark();
              int i			= 1;
              String sMark	= getXMLelement(sElem, "MARK");
              sMark			= getMark(sMark);
              //	addwatermark to 'ourselfs'
              fOut				= fFile;
              w.addWatermarkToFile(fFile, fOut, sMark, getXMLelement(sElem, "X"), getXMLelement(sElem, "Y"), getXMLelement(sElem, "SIZE"), getXMLelement(sElem, "FONT"), getXMLelement(sElem, "COLOR"));
              JOptionPane.showMessageDialog(null, "QuickWatermark ... "+sSelection+"\r\n\r\n"+i+" "+s	+"file processed\r\n\r\n ");
            }
            catch (Exception e)	{
              JOptionPane.showMessageDialog(null, "error:"+e.toString());
            }
            return;
          }
        }	//	end watermark to file
        else if (item.equals("cmd.Watermark.Thumbnail"))	{
          //	watermark to selected recs
          s				= "selected ";
          records			= buildRecords(Application.getInstance().getCurrentRecordCollection().getSelectedRecords());
          if (records.size()>0)	{
            try	{
              Watermark w	= new Watermark();
              String sMark	= getXMLelement(sElem, "MARK");
              sMark			= getMark(sMark);
              for (int i=0; i<records.size(); i++)	{
                w.addWatermarkToThumbnailviaFile((Record)records.elementAt(i), sMark, getXMLelement(sElem, "X"), getXMLelement(sElem, "Y"), getXMLelement(sElem, "SIZE"), getXMLelement(sElem, "FONT"), getXMLelement(sElem, "COLOR"));
              }
              JOptionPane.showMessageDialog(null, "QuickWatermark ... "+sSelection+"\r\n\r\n"+records.size()+" "+s	+"records processed\r\n\r\n ");
            }
            catch (Exception e)	{
              JOptionPane.showMessageDialog(null, "error:"+e.toString());
            }
            return;
          }
          else	{
            JOptionPane.showMessageDialog(null, "QuickWatermark  \r\n\r\n"+"No records processed!\r\n\r\n ");
            return;
          }
        }
        else if (item.equals("cmd.Watermark.Load"))	{
          //	create a thumbnail from given jpeg-file
          s				= "selected ";
          //	we only use the first selected record
          com.canto.cumulus.Record cuRecord	= null;
          if (Application.getInstance().getCurrentRecordCollection().getSelectedRecords().getMultiCatalogCollection().countRecords() > 0)	{
            cuRecord		= Application.getInstance().getCurrentRecordCollection().getSelectedRecords().getMultiCatalogCollection().getRecord(0);
          }
          if (cuRecord != null)	{
            try	{
              File fFile		= getFile("Select JPEG-thumbnail-file", ".");
              if (fFile != null)	{
                if (fFile.isFile())	{
                  Watermark w		= new Watermark();
                  w.saveAssettoThumbnail(fFile, cuRecord, "thumbnail", 50000L, !this.checkLicB());
                }
              }
            }
            catch (Exception e)	{
              JOptionPane.showMessageDialog(null, "error:"+e.toString());
            }
            return;
          }
          else	{
            JOptionPane.showMessageDialog(null, "QuickWatermark  \r\n\r\n"+"No records processed!\r\n\r\n ");
            return;
          }
        }
        else {
          //	convert the first selected record's asset to EMF and use it as thumbnail
          s				= "selected ";
          //	we only use the first selected record
          com.canto.cumulus.Record cuRecord	= null;
          if (Application.getInstance().getCurrentRecordCollection().getSelectedRecords().getMultiCatalogCollection().countRecords() > 0)	{
            cuRecord		= Application.getInstance().getCurrentRecordCollection().getSelectedRecords().getMultiCatalogCollection().getRecord(0);
          }
          if (cuRecord != null)	{
            try	{
              // get the asset-file (has path)
              File fFile		= cuRecord.getAssetReference().getAsset().getAsFile();
              if (fFile != null && fFile.isFile() && fFile.exists())	{

                //	Use XLSWEMF to create an EMF
                //		XLSWEMF.exe "<key>" "%FILENAME%" "%OUTPUTDIR%\"
                String sCommand	=
                    "XLSWEMF.exe \"YOUR_XLSWEMF_KEY\" \""+fFile.getPath()+"\" \""+fFile.getParent()+"\\\"";
                // exec does not wait for the process. The result is polled for below.
                Runtime.getRuntime().exec(sCommand);

                //	wait up to 60 seconds for the result file
                fFile			= new File(fFile.getPath()+".EMF");
                int iSeconds	= 0;
                while (iSeconds < 60)	{
                  iSeconds ++;
                  if (fFile != null)	{
                    if (fFile.exists())	{
                      if (fFile.isFile()) {
                        break;
                      }
                    }
                  }
                  Thread.sleep(1000);
                }	//	while iSeconds

                if (fFile != null && fFile.exists() && fFile.isFile())	{
                  //	now we can add the EMF as a thumbnail to the asset-record
                  Watermark w		= new Watermark();
                  w.saveAssettoThumbnail(fFile, cuRecord, "thumbnail", 50000L, !this.checkLicB());
                  // The EMF is deleted only after it has been saved as the thumbnail.
                  fFile.delete();
                }
                else	{
                  JOptionPane.showMessageDialog(null, "XLSWEMF resultfile not found:"+fFile.getPath());
                }
              }
              else	{
                JOptionPane.showMessageDialog(null, "XLSWEMF assetfile not found:"+fFile);
              }
            }
            catch (Exception e)	{
              JOptionPane.showMessageDialog(null, "error:"+e.toString());
            }
            return;
          }
          else	{
            JOptionPane.showMessageDialog(null, "QuickWatermark  \r\n\r\n"+"No records processed!\r\n\r\n ");
            return;
          }
        }
      }
    }
    else	{
      JOptionPane.showMessageDialog(null, "QuickWatermark to ... "+"ERROR\r\n\r\n"+"Error loading Settings\r\n ");
    }
  }


  /**
   * getFileOrFolder
   * 
   * @param			sTitle	dialog title
   * @param			sFolder	start folder
   * @return			File to the selected folder or file, or null
   */
  public File getFileOrFolder(String sTitle, String sFolder)	{
    // The JWindow is only the owner of the dialog and is never shown.
    JWindow w 								= new JWindow();
    JFileChooser chooser 					= new JFileChooser(sFolder);
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

    chooser.setDialogTitle(sTitle);
    int returnVal 							= chooser.showOpenDialog(w);
    if (returnVal == JFileChooser.APPROVE_OPTION) 	{
      return chooser.getSelectedFile();
    }
    return null;
  }


  /**
   * getFile
   * 
   * @param			sTitle	dialog title
   * @param			sFolder	start folder
   * @return			File to the selected file, or null
   */
  public File getFile(String sTitle, String sFolder)	{
    JWindow w 								= new JWindow();
    JFileChooser chooser 					= new JFileChooser(sFolder);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

    chooser.setDialogTitle(sTitle);
    int returnVal 							= chooser.showOpenDialog(w);
    if (returnVal == JFileChooser.APPROVE_OPTION) 	{
      return chooser.getSelectedFile();
    }
    return null;
  }


  /**
   * getFolderFiles
   * 
   * @param			fFolder	folder File
   * @return			Hashtable with filepaths as keys and files as values
   */
  public Hashtable getFolderFiles(File fFolder)	{
    File fFile				= null;
    Hashtable hFolderFiles	= new Hashtable();
    String[] asFile			= fFolder.list();
    int k					= asFile.length;
    for (int i=0; i<k; i++)	{
      fFile			= new File(fFolder.getPath()+"/"+asFile[i]);
      // Hidden and unreadable entries are skipped.
      if (!fFile.isHidden())	{
        if (fFile.canRead())
          if (fFile.isDirectory())	{
          hFolderFiles.putAll(getFolderFiles(fFile));
        }
          else	{
          String s							= fFile.getPath();
          if (!fFile.isAbsolute())	{
            s								= fFile.getAbsolutePath();
          }
          try	{
            s								= fFile.getCanonicalPath();
          }
          catch (Exception e)	{
          }
          // The key is normalised to forward slashes with the part before the first "/" removed.
          // For example "C:\pics\a.jpg" becomes "C//pics/a.jpg", then "C/pics/a.jpg", then
          // "/pics/a.jpg". Equal keys overwrite each other in the Hashtable.
          s									= s.replace(':', '/');
          s									= s.replace('\\', '/');
          s									= s.replace(File.separatorChar, '/');
          s									= myReplace(s, "/./", "/");
          s									= myReplace(s, "/../", "/");
          s									= myReplace(s, "//", "/");
          int l								= s.indexOf("/");
          if (l == 0)	{
            s								= s.substring(l+1);
            l								= s.indexOf("/");
          }
          s									= s.substring(l);

          hFolderFiles.put(s, fFile);
        }
      }
    }
    return hFolderFiles;
  }


  private Vector buildRecords(RecordCollection rCol)	{
    Vector records		= new Vector();
    if (rCol != null){
      int c			= rCol.getMultiCatalogCollection().countRecords();
      int i			= JOptionPane.YES_OPTION;
      // Only selections of more than 200 records ask for confirmation. i stays YES_OPTION
      // otherwise. NO or closing the dialog leaves the Vector empty.
      if (c > 200)	{
        i				= JOptionPane.showConfirmDialog(null, " "+c+" records to process. OK?", "quickWatermark", JOptionPane.YES_NO_OPTION);
      }
      if (i == JOptionPane.YES_OPTION)	{
        for (int j=0; j<c; j++)	{
          records.add(rCol.getMultiCatalogCollection().getRecord(j));
        }
      }
    }
    return records;
  }


  /**
   * Line-based parser: phase -1 is before <QUICKWATERMARK>, 0 is between elements and 1 is inside
   * an <ELEMENT>. Each element body is kept as one string with its lines joined by "\r". Tags
   * match ignoring case, and the closing root tag is not checked. Every call replaces vHTMLitems.
   */
  public void parseXMLtoVector(String sParam)		{
    String[] s	= new String[1];
    vHTMLitems	= new Vector();
    int iFase					= -1;
    String ss					= "";
    StringTokenizer st;
    // Split on "\r" when present, else on "\n". With "\r\n" input the leftover "\n" is removed by
    // trim(), and empty tokens are skipped by StringTokenizer.
    if (sParam.indexOf("\r") > -1)		st		= new StringTokenizer(sParam, "\r");
    else								st		= new StringTokenizer(sParam, "\n");
    while (st.hasMoreTokens())	{
      s[0]				= st.nextToken().trim();
      switch (iFase)	{
        case -1:
          if (s[0].equalsIgnoreCase("<QUICKWATERMARK>"))	{
            iFase				= 0;
          }
          break;
        case 0:
          if (s[0].equalsIgnoreCase("<ELEMENT>"))	{
            iFase				= 1;
            ss					= "";
          }
          break;
        case 1:
          if (s[0].equalsIgnoreCase("</ELEMENT>"))	{
            iFase				= 0;
            // An element with no body lines is dropped, so indexes in vHTMLitems count only
            // non-empty elements.
            if (!ss.equals(""))		{
              vHTMLitems.add(ss);
            }
            ss					= "";
          }
          else	{
            // A nested <ELEMENT> line is blanked, not treated as a new element.
            if (s[0].equalsIgnoreCase("<ELEMENT>"))	{
              s[0]				= "";
            }
            if (ss.equals(""))		ss		= s[0];
            else					ss		= ss + "\r" + s[0];
          }
          break;
        default:
          break;
      }
    }
    return;
  }


  /**
   * Returns the value of the first line that starts with <sElem>, or "" if there is none. A
   * one-line value is cut between the tags: for "<X>10%</X>" and sElem "X" it takes substring(3,
   * 6) = "10%". Otherwise the following lines are joined with "\r" until a line that is exactly
   * </sElem>. Tag matching here is case-sensitive.
   */
  public String getXMLelement(String sXML, String sElem)	{
    String ss			= "";
    StringTokenizer st;
    if (sXML.indexOf("\r") > -1)		st		= new StringTokenizer(sXML, "\r");
    else								st		= new StringTokenizer(sXML, "\n");
    String[] s			= new String[1];
    int iFase			= 0;
    while (st.hasMoreTokens() )	{
      s[0]				= st.nextToken().trim();
      switch (iFase)	{
        case 0:		// start
          if (s[0].startsWith("<"+sElem+">"))	{
            if (s[0].endsWith("</"+sElem+">"))	{
              ss					= s[0].substring(sElem.length()+2, s[0].indexOf("</"+sElem+">"));
              iFase				= 2;
            }
            else	{
              iFase				= 1;
            }
          }
          break;
        case 1:		// more lines
          if (s[0].equals("</"+sElem+">"))	{
            iFase				= 2;
          }
          else	{
            if (ss.equals(""))		ss		= s[0];
            else					ss		= ss + "\r" + s[0];
          }
          break;
        default:		// fase 2, done
          break;
      }
      if (iFase == 2)		break;
    }
    return ss;
  }


  public EJPPreferencePanel getPreferencePanel()
  {
    return new WatermarkEJPPrefPanel(this);
  } // getPreferencePanel

} // QuickWatermarkejp
