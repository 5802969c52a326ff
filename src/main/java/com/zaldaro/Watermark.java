package com.zaldaro;

import com.canto.cumulus.Asset;
import com.canto.cumulus.Field;
import com.canto.cumulus.Fields;
import com.canto.cumulus.GUID;
import com.canto.cumulus.Pack;
import com.canto.cumulus.Pixmap;
import com.canto.cumulus.Record;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Draws text watermarks onto JPEG images held in files or in Cumulus record fields. Failures are
 * shown in a message dialog rather than thrown, so callers cannot tell whether anything was
 * written.
 */
public class Watermark {

    public Watermark() {
    }


    public void addWatermarkToFile2(File fileIn,
            File fileOut,
            String sParam,
            String sSep) {

        String sMark = "";
        String sX = "";
        String sY = "";
        String sSize = "";
        String sFont = "";
        String sColor = "";



        // StringTokenizer treats every character of sSep as a delimiter, so ";," splits on either
        // one. Runs of delimiters yield no empty tokens.
        if ((sSep == null) || (sSep.trim().equals("")))
            sSep = ";";

        if ((sParam != null) && (!sParam.trim().equals("")))
        {
            StringTokenizer st = new StringTokenizer(sParam,
                    sSep);

            // Later tokens overwrite earlier ones with the same key. For example, "mark=A;Hello"
            // leaves the mark as "Hello".
            while (st.hasMoreTokens()) {
                String s = st.nextToken();


                // The order of these checks matters. A token is matched only by its prefix and
                // only when "=" appears after the first character, so "xpos=10" sets x. A token
                // that fits none of them, such as "=abc" or plain "Demo", becomes the whole mark
                // text.
                if ((s.toLowerCase().startsWith("mark")) && (s.indexOf("=") > 0))
                    sMark = s.substring(s.indexOf("=") + 1);
                else
                if ((s.toLowerCase().startsWith("x")) && (s.indexOf("=") > 0))
                    sX = s.substring(s.indexOf("=") + 1);
                else
                if ((s.toLowerCase().startsWith("y")) && (s.indexOf("=") > 0))
                    sY = s.substring(s.indexOf("=") + 1);
                else
                if ((s.toLowerCase().startsWith("font")) && (s.indexOf("=") > 0))
                    sFont = s.substring(s.indexOf("=") + 1);
                else
                if ((s.toLowerCase().startsWith("color")) && (s.indexOf("=") > 0))
                    sColor = s.substring(s.indexOf("=") + 1);
                else
                if ((s.toLowerCase().startsWith("size")) && (s.indexOf("=") > 0))
                    sSize = s.substring(s.indexOf("=") + 1);
                else
                    sMark = s;

            }

        }

        addWatermarkToFile(fileIn,
                fileOut,
                sMark,
                sX,
                sY,
                sSize,
                sFont,
                sColor);

    }

    public void addWatermarkToFile(File fileIn,
            File fileOut,
            String sMark,
            String sX,
            String sY,
            String sSize,
            String sFont,
            String sColor) {

        if (fileIn.exists()) {
            byte[] jpegData = null;

            try {

                FileInputStream ip = new FileInputStream(fileIn);


                int iByte = ip.available();

                jpegData = new byte[iByte];


                int iIndex = 0;


                while (iByte > -1) {
                    iByte = ip.read();
                    if (iByte > -1) {
                        jpegData[iIndex] = (byte) iByte;
                        ++iIndex;
                    }
                }
                ip.close();

                // The whole input is in memory before fileOut is deleted, so fileIn and fileOut
                // may be the same file. saveAssettoThumbnail and addWatermarkToThumbnailviaFile
                // rely on this.
                ByteArrayOutputStream outst = addWatermark(jpegData,
                        sMark,
                        sX,
                        sY,
                        sSize,
                        sFont,
                        sColor);


                // A null result means the image could not be decoded or encoded, and the output
                // file is left as it was.
                if (outst != null) {
                    if (fileOut.exists()) {
                        Thread.sleep(100);
                        fileOut.delete();
                    }

                    fileOut.createNewFile();
                    FileOutputStream fileOutStream = new FileOutputStream(fileOut);

                    fileOutStream.write(outst.toByteArray());

                    fileOutStream.flush();
                    fileOutStream.close();



                    fileOut = null;
                    fileIn = null;
                }


            } catch (Exception e) {
                JOptionPane.showMessageDialog(null,
                        "addWatermarkToFile - error:" + e.toString());
            }
        }


    }

    /**
   * Saves content as global temporary file and return this file
   *
   * @param fFolder Directory where to save the file
   * @param sFieldTo String Name of the Field providing the content
   * @param cuRecord Record cumulus Record providing the content
   *
   * @return File JAVA File containing the content
   */
    public File saveTHUMBNAIL(File fFolder,
            String sFieldTo,
            Record cuRecord) {


        try {
            if (cuRecord == null) {
                return null;
            } else {

                Fields cuFields = cuRecord.getFields();
                Field cuField = null;

                // "thumbnail" in any case selects the record thumbnail by its GUID. Any other
                // value is looked up as a field name.
                if (sFieldTo.equalsIgnoreCase("thumbnail"))
                    cuField = cuFields.getFieldByID(GUID.UID_REC_THUMBNAIL);
                else
                    cuField = cuFields.getField(sFieldTo);

                Pixmap cuPixmap = new Pixmap((byte[])cuField.getValue());

                byte[] jpegData = cuPixmap.getAsJPEG();

                // The file is named after the record name plus ".jpg". Two records with the same
                // name in the same folder map to the same file.
                String sFileName = (String)cuFields.getFieldByID(GUID.UID_REC_RECORD_NAME).getValue();

                sFileName += ".jpg";

                File f = new File(fFolder.getPath() + "/" +sFileName);

                // createNewFile leaves an existing file in place, but FileOutputStream truncates
                // it, so earlier content is replaced.
                f.createNewFile();

                FileOutputStream fo = new FileOutputStream(f);

                fo.write(jpegData);

                fo.flush();

                fo.close();

                return f;


            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                    "saveTumbnail:" + ex.getMessage(),
                    this.getClass().getName(),
                    JOptionPane.ERROR_MESSAGE);

            // Null is returned both for a null record and after any failure. Callers must check
            // for null before using the file.
            return null;
        }


    }

/**
 * Converts an asset file as JPEG and saves it to a temporary file, then saves this file
 * to a thumbnail field of a given record.
 *
 * @param fileIn File The asset getting converted to a JPEG and saved to a record's thumnail field
 * @param cuRecord Record The record getting th image of this asset as a thumnail
 * @param sFieldTo String
 */
    public void saveAssettoThumbnail(File fileIn,
            Record cuRecord,
            String sFieldTo,
            long lMaxLength,
            boolean bDemo) {

        if (fileIn.exists()) {


            try {

                boolean bDeleted = false;

                File fFileOut = null;

                File fFolderOut = new File(fileIn.getParent());

                Asset asset = new Asset(cuRecord.getCumulusSession(),
                        fileIn);

                // The converted JPEG is written next to the asset file, in its parent folder.
                fFileOut = asset.convert(fFolderOut,
                        "JPEGQuality=10 Format=JPEG Resolution=72.0",
                        GUID.UID_AS_PIXEL_CONVERTER);

                int iJPG = 10;

                // Lower quality and size until the file is small enough
                while ((fFileOut != null) &&
                        (fFileOut.exists()) &&
                        (fFileOut.length() > lMaxLength) &&
                        (iJPG > 5)) {

                    --iJPG;

                    Thread.sleep(100);
                    // A file that cannot be deleted now is left for JVM exit, and the next convert
                    // writes a new file.
                    bDeleted = fFileOut.delete();
                    if (!bDeleted)
                        fFileOut.deleteOnExit();



                    fFileOut = asset.convert(fFolderOut,
                            "JPEGQuality=" + iJPG + " Format=JPEG Resolution=72.0 Height=512px",
                            GUID.UID_AS_PIXEL_CONVERTER);
                }

                // The second loop drops to 256 px height with qualities 7, 6, 5, 4 and 3. If the
                // file is still larger than lMaxLength after that, it is used anyway.
                iJPG = 8;

                while ((fFileOut != null) &&
                        (fFileOut.exists()) &&
                        (fFileOut.length() > lMaxLength) &&
                        (iJPG > 3)) {

                    --iJPG;

                    Thread.sleep(100);
                    bDeleted = fFileOut.delete();
                    if (!bDeleted)
                        fFileOut.deleteOnExit();


                    fFileOut = asset.convert(fFolderOut,
                            "JPEGQuality=" + iJPG + " Format=JPEG Resolution=72.0 Height=256px",
                            GUID.UID_AS_PIXEL_CONVERTER);
                }

                // The watermark is written in place over the converted file. With a 256 px height,
                // "6%" gives 15 px text. "\r \r" yields three lines, the middle one a single
                // space, which acts as a blank line.
                if (bDemo)
                    addWatermarkToFile(fFileOut,
                            fFileOut,
                            "Example Software\r \r demo-version",
                            "20%", /*x*/
                            "40%", /*y*/
                            "6%", /*size of text*/
                            "",
                            "orange");


                saveJPEGtoThumbnail(fFileOut,
                        cuRecord,
                        sFieldTo);

                // The converted file is only a temporary carrier. It is removed once its content
                // has been stored in the record.
                Thread.sleep(100);
                bDeleted = fFileOut.delete();
                if (!bDeleted)
                    fFileOut.deleteOnExit();

            } catch (Exception e) {
                JOptionPane.showMessageDialog(null,
                        "saveWMFtoThumbnail - error:" + e.toString());
            }
        }



    }

/**
 * The File fileIn containing JPEG data is saved to the thumbnail field of a given record.
 *
 * @param fileIn File The File with JPEG data getting saved to the thumbnail field of the given record.
 * @param cuRecord Record The image is saved as thumnail of this record.
 * @param sFieldTo String Name of the field getting the image.
 */
    public void saveJPEGtoThumbnail(File fileIn,
            Record cuRecord,
            String sFieldTo) {


        if (fileIn.exists()) {
            byte[] jpegData = null;

            try {

                FileInputStream inStream = new FileInputStream(fileIn);


                int iByte = inStream.available();

                jpegData = new byte[iByte];


                int iIndex = 0;


                while (iByte > -1) {
                    iByte = inStream.read();
                    if (iByte > -1) {
                        jpegData[iIndex] = (byte) iByte;
                        ++iIndex;
                    }
                }

                inStream.close();



                //Create Cumulus Pixmap from JPEG-byte array

                Pixmap cuPixmap = Pixmap.createPixmapFromJPEG(jpegData);


                //Save Cumulus Pixmap as Thumbnail if record isn't null

                if (cuRecord != null) {
                    Fields cuFields = cuRecord.getFields();
                    Field cuField = null;

                    if (sFieldTo.equalsIgnoreCase("thumbnail"))
                        cuField = cuFields.getFieldByID(GUID.UID_REC_THUMBNAIL);
                    else
                        cuField = cuFields.getField(sFieldTo);

                    Pack pack = cuPixmap.getPack();


                    // The field receives the pack data built from the JPEG, not the raw JPEG
                    // bytes. The record is written only when one is given.
                    cuField.setValue(pack.getData(0));
                    cuRecord.save();
                }


            } catch (Exception e) {
                JOptionPane.showMessageDialog(null,
                        "saveJPEGtoThumbnail - error:" + e.toString());
            }
        }

    }


/**
 * Creates a tumbnail field containing the Image of a File, and adds a text as watermark.
 *
 * @param cuRecord Record Record The image is saved as thumnail of this record.
 * @param sMark String the Watermark-Text
 * @param sX String position of the watermark
 * @param sY String position of the watermark
 * @param sSize String size of the watermarktext
 * @param sFont String font of the watermarktext
 * @param sColor String color of the watermarktext
 */
    public void addWatermarkToThumbnail(Record cuRecord,
            String sMark,
            String sX,
            String sY,
            String sSize,
            String sFont,
            String sColor) {

        // The thumbnail is both source and target, so the record's own thumbnail is overwritten
        // with the watermarked image.
        addWatermarkToCumulusField(cuRecord,
                "thumbnail",
                "thumbnail",
                sMark,
                sX,
                sY,
                sSize,
                sFont,
                sColor);
    }

    public void addWatermarkToThumbnailviaFile(Record cuRecord,
            String sMark,
            String sX,
            String sY,
            String sSize,
            String sFont,
            String sColor) {

        // The thumbnail goes through a JPEG file in the working directory, and that same file is
        // both the watermark input and output.
        File f = saveTHUMBNAIL(new File("."),
                "thumbnail",
                cuRecord);

        if (f != null){

            addWatermarkToFile(f,
                    f,
                    sMark,
                    sX,
                    sY,
                    sSize,
                    sFont,
                    sColor);

            saveJPEGtoThumbnail(f,cuRecord,"thumbnail");

            String sPath = f.getPath();


            f = null;
            try{
                Thread.yield();
            }catch(Exception e){}
            // The file is looked up again by path before deletion. A failed delete is not
            // reported.
            f = new File(sPath);
            f.delete();


        }

    }

/**
 * Creates a new Cumulus Field containing the Image of a field of type image, and adds a text as watermark.
 *
 * @param cuRecord Record Record The image is saved as thumnail of this record.
 * @param sFieldFrom String
 * @param sFieldTo String
 * @param sMark String the Watermark-Text
 * @param sX String position of the watermark
 * @param sY String position of the watermark
 * @param sSize String size of the watermarktext
 * @param sFont String font of the watermarktext
 * @param sColor String color of the watermarktext
 */
    public void addWatermarkToCumulusFieldnew(Record cuRecord,
            String sFieldFrom,
            String sFieldTo,
            String sMark,
            String sX,
            String sY,
            String sSize,
            String sFont,
            String sColor) {

        if (cuRecord != null)
            try {
                com.canto.cumulus.Fields cuFields = cuRecord.getFields();
                com.canto.cumulus.Field cuField = null;

                if (sFieldFrom.equalsIgnoreCase("thumbnail"))
                    cuField =
                            cuFields.getFieldByID(com.canto.cumulus.GUID.UID_REC_THUMBNAIL);
                else
                    cuField = cuFields.getField(sFieldFrom);


                //Create Cumulus Pixmap from the field's data
                Pixmap cuPixmap = new Pixmap((byte[])cuField.getValue());


                //...read values..
                Pack pack = cuPixmap.getPack();

                int iW = cuPixmap.getWidth();
                int iH = cuPixmap.getHeight();

                int ibpp = cuPixmap.getBitsPerPixel();

                int icm = cuPixmap.getColorMode();

                int icp = cuPixmap.getCompressMethod();

                int iq = cuPixmap.getQuality();


                byte[] jpegData = null;


                jpegData = cuPixmap.getAsJPEG();


                //*** Adding watermark ***

                ByteArrayOutputStream outst = addWatermark(jpegData,
                        sMark,
                        sX,
                        sY,
                        sSize,
                        sFont,
                        sColor);


                // Only the "TDat" item of the source pack is replaced. Width, height and the other
                // entries keep the source values, and the result goes to sFieldTo.
                if (outst != null) {
                    //...and save...


                    pack.putItemData(Pack.buildKey("TDat"),
                            Pack.PACK_TYPE_BYTE,
                            outst.toByteArray());


                    Field cuField2 = null;

                    if (sFieldTo.equalsIgnoreCase("thumbnail"))
                        cuField2 =
                                cuFields.getFieldByID(GUID.UID_REC_THUMBNAIL);
                    else
                        cuField2 = cuFields.getField(sFieldTo);

                    cuField2.setValue(pack.getData(0));
                    cuRecord.save();
                }


            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null,
                        "saveJPEGtoThumbnail - error:" + ex.toString());
            }
    }

/**
 * Creates a field containing the Image of a field of type image, and adds a text as watermark.
 *
 * @param cuRecord Record Record The image is saved as thumnail of this record.
 * @param sFieldFrom String
 * @param sFieldTo String
 * @param sMark String the Watermark-Text
 * @param sX String position of the watermark
 * @param sY String position of the watermark
 * @param sSize String size of the watermarktext
 * @param sFont String font of the watermarktext
 * @param sColor String color of the watermarktext
 */
    public void addWatermarkToCumulusField(Record cuRecord,
            String sFieldFrom,
            String sFieldTo,
            String sMark,
            String sX,
            String sY,
            String sSize,
            String sFont,
            String sColor) {

        if (cuRecord != null)
            try {
                com.canto.cumulus.Fields cuFields = cuRecord.getFields();
                com.canto.cumulus.Field cuField = null;

                if (sFieldFrom.equalsIgnoreCase("thumbnail"))
                    cuField =
                            cuFields.getFieldByID(com.canto.cumulus.GUID.UID_REC_THUMBNAIL);
                else
                    cuField = cuFields.getField(sFieldFrom);


                //Create Cumulus Pixmap from the field's data
                Pixmap cuPixmap = new Pixmap((byte[])cuField.getValue());


                //...read values..

                int iW = cuPixmap.getWidth();
                int iH = cuPixmap.getHeight();
                int ibpp = cuPixmap.getBitsPerPixel();
                int icm = cuPixmap.getColorMode();
                int icp = cuPixmap.getCompressMethod();
                int iq = cuPixmap.getQuality();


                byte[] jpegData = null;

                // The longer side is passed so the JPEG keeps the pixmap's full size whether it is
                // landscape or portrait.
                if (iW > iH)
                    jpegData = cuPixmap.getAsJPEG(iW);
                else
                    jpegData = cuPixmap.getAsJPEG(iH);


                //*** Adding watermark ***

                ByteArrayOutputStream outst = addWatermark(jpegData,
                        sMark,
                        sX,
                        sY,
                        sSize,
                        sFont,
                        sColor);


                if (outst != null) {
                    //...and save...

                    Pack pack = Pack.newRecordPack();

                    // A fresh pack is built that carries the source pixmap's size, depth, colour
                    // mode, compression and quality around the watermarked JPEG data.
                    pack.putInt(Pack.buildKey("TWid"),
                            iW);
                    pack.putInt(Pack.buildKey("THei"),
                            iH);
                    pack.putInt(Pack.buildKey("TBpp"),
                            ibpp);
                    pack.putInt(Pack.buildKey("TCol"),
                            icm);


                    pack.putInt(Pack.buildKey("TCom"),
                            icp);

                    pack.putItemData(Pack.buildKey("TDat"),
                            Pack.PACK_TYPE_BYTE,
                            outst.toByteArray());

                    pack.putInt(Pack.buildKey("TQua"),
                            iq);



                    Field cuField2 = null;

                    if (sFieldTo.equalsIgnoreCase("thumbnail"))
                        cuField2 =
                                cuFields.getFieldByID(GUID.UID_REC_THUMBNAIL);
                    else
                        cuField2 = cuFields.getField(sFieldTo);

                    cuField2.setValue(pack.getData(0));
                    cuRecord.save();
                }


            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null,
                        "addWatermarkToCumulusField - error:" + ex.toString());
            }
    }

/**
 * Converts a string (represents an absolute or relative number)
 * to an absolute number
 *
 * @param sValue String String-Absolute or String-Relative expression of a number
 * @param iFull int Number corresponding to the absolute number represented by '100%'
 * @param iDefault int Default number (if something goes wrong)
 *
 * @return int the absolute number corresponding to the given String-expression
 */
    public int valueToInt(String sValue,
            int iFull,
            int iDefault) {

        // Examples: ("25%", 400, 20) gives 100; ("10 Percent", 200, 20) gives 20; ("33%", 10, 20)
        // gives 3 because of integer division; ("abc", 400, 20) gives 20. Plain negative numbers
        // are returned as they are.
        if ((sValue == null) || (sValue.trim().equals("")))
            sValue = Integer.toString(iDefault);

        int iResult = iDefault;

        sValue = sValue.trim();

        try {
            if ((sValue.endsWith("%")) ||
                    (sValue.toLowerCase().endsWith("percent"))) {

                // A "%" at index 0 falls through to the "percent" search, which does not match.
                // The substring then throws, and the default is used.
                if (sValue.indexOf("%") > 0)
                    sValue = sValue.substring(0,
                            sValue.indexOf("%"));
                else
                    sValue = sValue.substring(0,
                            sValue.toLowerCase().indexOf("percent"));

                sValue = sValue.trim();


                iResult = Integer.parseInt(sValue);

                // The multiplication is done in int, so a very large percentage of a large iFull
                // can overflow.
                iResult = (iFull * iResult) / 100;
            } else {
                iResult = Integer.parseInt(sValue);
            }
        } catch (Exception e) {
            iResult = iDefault;
        }

        return iResult;
    }

/**
 * Converts a ByteArray representing an image in file-format JPEG and adds a watermark text
 * to the decoded image
 *
 * @param jpegData byte[]
 * @param sMark String
 * @param sX String
 * @param sY String
 * @param sSize String
 * @param sFont String
 * @param sColor String
 *
 * @return ByteArrayOutputStream The image with the watermark text as ByteArrayOutputStream
 */
    public ByteArrayOutputStream addWatermark(byte[] jpegData,
            String sMark,
            String sX,
            String sY,
            String sSize,
            String sFont,
            String sColor) {
        return addWatermark(jpegData,
                sMark,
                sX,
                sY,
                sSize,
                sFont,
                sColor,
                null);
    }

/**
 * Converts a ByteArray representing an image in file-format JPEG and adds a watermark text
 * to the decoded image
 *
 * @param jpegData byte[]
 * @param sMark String
 * @param sX String
 * @param sY String
 * @param sSize String
 * @param sFont String
 * @param sColor String
 * @param sBackground String
 * @return ByteArrayOutputStream
 */
    public ByteArrayOutputStream addWatermark(byte[] jpegData,
            String sMark,
            String sX,
            String sY,
            String sSize,
            String sFont,
            String sColor,
            String sBackground) {

        try {
            /*
            * Get the buffered image...
            */
            ByteArrayInputStream inStream = new ByteArrayInputStream(jpegData);

            JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(inStream);
            BufferedImage bi = decoder.decodeAsBufferedImage();

            int iW = bi.getWidth();
            int iH = bi.getHeight();

            // The text size is measured against the image height and x against the width. Each
            // value defaults to 20 px when missing or unparsable.
            int iSize = valueToInt(sSize,
                    iH,
                    20);


            int iX = valueToInt(sX,
                    iW,
                    20);


            int iY = valueToInt(sY,
                    iH,
                    20);


            Graphics2D big = bi.createGraphics();

            big.drawImage(bi,
                    null,
                    0,
                    0);

            //Setting color
            if ((sColor == null) || (sColor.trim().equals("")))
                sColor = "BLACK";
            big.setColor(getColor(sColor));

            //Setting background color
            if ((sBackground != null) &&
                    (!sBackground.trim().equals("")))
                big.setBackground(getColor(sBackground));


            //Setting font
            if ((sFont == null) || (sFont.trim().equals("")))
                sFont = "Dialog";

            //Setting TEXT
            if ((sMark == null) || (sMark.trim().equals("")))
                sMark = "Watermark";


            // An unknown font name falls back to an AWT default font.
            big.setFont(new Font(sFont,
                    Font.BOLD, iSize));

            // Keep the text position inside the image
            if (iX < 1)
                iX = (bi.getWidth() / 2) + iX;

            // Values below 1 have already been moved relative to the centre: on width 400, x "-50"
            // becomes 150 and "0" becomes 200. A value past the right edge snaps to 20 px inside
            // it, and anything still below 1 becomes 1.
            if (iX > bi.getWidth())
                iX = bi.getWidth() - 20;

            if (iX < 1)
                iX = 1;


            // y works the same way against the height. drawString uses y as the baseline, so the
            // first line rises above iY. A y past the bottom is pulled up by one text size plus 1.
            if (iY < 1)
                iY = (bi.getHeight() / 2) + iY;

            if (iY > bi.getHeight())
                iY = bi.getHeight() - (iSize + 1);

            if (iY < 1)
                iY = 1;



            // One line of text per \r-separated part

            StringTokenizer st = new StringTokenizer(sMark,
                    "\r");

            // Each following line sits iSize + 3 px lower. For size 15 and y 100, the baselines
            // are 100, 118 and 136. StringTokenizer drops empty parts, so "\r\r" adds no blank
            // line.
            int i = 0;

            while (st.hasMoreElements()) {
                big.drawString(st.nextToken(),
                                      iX,
                                      iY + i);

                i = i + iSize + 3;
            }


            /*
            * Write to stream back...
            */

            ByteArrayOutputStream outst = new ByteArrayOutputStream();

            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(outst);
            JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);

            param.setQuality(9.0f, false);

            encoder.setJPEGEncodeParam(param);
            encoder.encode(bi);

            return outst;
        } catch (Exception e) {

        }


        // Any failure, including undecodable data or a bad "R:G:B" colour, ends here. Callers
        // treat null as "leave the target unchanged".
        return null;
    }

/**
 * transfers a String into a color object
 * @param sValue String
 * @return Color
 */
    public Color getColor(String sValue) {

        // "R:G:B" needs exactly three parts, and any other count gives black. Non-numeric parts
        // throw NumberFormatException. Components outside 0..255 make Color throw
        // IllegalArgumentException.
        if (sValue.indexOf(":") > -1) {
            StringTokenizer st = new StringTokenizer(sValue,
                    ":");
            if (st.countTokens() == 3) {
                int R = Integer.parseInt(st.nextToken());
                int G = Integer.parseInt(st.nextToken());
                int B = Integer.parseInt(st.nextToken());

                return
				new Color(R,
                        G,
                        B);
            } else
                return Color.black;
        } else

            if (sValue.equalsIgnoreCase("LIGHT_GRAY"))
            return Color.lightGray;else

            if (sValue.equalsIgnoreCase("GRAY"))
                return
				Color.gray;else

            if (sValue.equalsIgnoreCase("BLACK"))
                return Color.black;else
            if (sValue.equalsIgnoreCase("WHITE"))
                return
				Color.white;else
            if (sValue.equalsIgnoreCase("RED"))
                return
				Color.red;else
            if (sValue.equalsIgnoreCase("GREEN"))
                return
				Color.green;else
            if (sValue.equalsIgnoreCase("BLUE"))
                return Color.blue;else
            if (sValue.equalsIgnoreCase("CYAN"))
                return
				Color.cyan;else
            if (sValue.equalsIgnoreCase("DARK_GRAY"))
                return
				Color.darkGray;else
            if (sValue.equalsIgnoreCase("MAGENTA"))
                return
				Color.magenta;else
            if (sValue.equalsIgnoreCase("ORANGE"))
                return
				Color.orange;else
            if (sValue.equalsIgnoreCase("YELLOW"))
                return
				Color.yellow;else

                return Color.black;
    }

}
