/*
 * Static helpers for an Android app. A lazily loaded SharedPreferences store backs paired getters
 * and setters for user, account, last zip, help, GPS and repair settings; file helpers copy,
 * download, unzip, delete and zip directories into a crash dump; string helpers cut, split and
 * filter text; numeric helpers convert coordinates and offsets. Every preference accessor goes
 * through getPrefs, so the BaseApplication instance must exist before the first such call, and
 * every setter uses commit, which writes synchronously. unzip depends on isInsideLocation and
 * makeParentDirs before it writes each entry.
 */
package nl.nornemex.gomapforms.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import nl.nornemex.klic.soap.Klic2;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUtils {
    /**
     * Lookup table read by getIndex and getIndexIgnoreCase; its values are cast to Integer on
     * every read.
     */
    private static Map indexMap = new NamedColors();
    /**
     * Cached preferences store, null until getPrefs runs for the first time; every accessor below
     * shares this one instance.
     */
    private static SharedPreferences prefs = null;

    /**
     * Hashes the text as UTF-16 little-endian bytes with SHA and returns the first 10 digest bytes
     * as 20 uppercase hex characters; empty input returns "" without hashing.
     */
    public static final String digestString(String input) {
        if (input.isEmpty()) {
            return "";
        }

        char[] charArray = input.toCharArray();
        byte[] byteArray = new byte[charArray.length * 2];

        for (int i = 0; i < charArray.length; i++) {
            int index = i * 2;
            // Low byte first, then high byte, so 'A' (0x0041) becomes the pair 0x41, 0x00.
            byteArray[index] = (byte) (charArray[i] & 0x00FF);
            byteArray[index + 1] = (byte) ((charArray[i] & 0xFF00) >> 8);
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        md.update(byteArray);
        byte[] sha1hash = md.digest();
        StringBuffer hexStr = new StringBuffer();

        // Only 10 digest bytes are used, so every non-empty input yields exactly 20 hex
        // characters.
        for (int i = 0; i < 10; i++) {
            int intVal = sha1hash[i];

            // Java bytes are signed; without this shift a byte of -1 would format as "ffffffff"
            // instead of "ff".
            if (intVal < 0) {
                intVal += 256;
            }

            hexStr.append(String.format("%02x", intVal));
        }

        return hexStr.toString().toUpperCase(Locale.US);
    }

    public static Integer getIndex(String key) {
        // Returns null when the key is absent.
        return (Integer) indexMap.get(key);
    }

    public static int getIndexIgnoreCase(String key) {
        // The key is lower-cased, so it only matches map keys stored in lower case; an absent key
        // gives 0, not null.
        Integer result = (Integer) indexMap.get(key.toLowerCase(Locale.US));

        return result != null ? result : 0;
    }

    public static boolean isNumeric(String val) {
        // Null becomes "", which fails to parse, so null gives false. Double.parseDouble also
        // accepts surrounding whitespace, "NaN", "Infinity" and exponent forms such as "1e3".
        if (val == null) {
            val = "";
        }

        try {
            Double.parseDouble(val);

            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public static boolean isEven(int i) {
        // Compares the exact half with the integer-division half: 4 gives 2.0 == 2, true; 5 gives
        // 2.5 == 2, false.
        return (Float.valueOf(i).floatValue() / 2) == (i / 2);
    }

    /**
     * Parses day-month-four-digit-year text separated by dashes; null, empty or unparsable input
     * returns null instead of throwing. SimpleDateFormat is lenient by default, so out-of-range
     * fields roll over instead of failing.
     */
    public static java.util.Date parseDate(String dateStr) {
        java.util.Date d = null;
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        if (dateStr == null) {
            dateStr = "";
        }

        try {
            if (dateStr.toString().length() != 0) {
                d = format.parse(dateStr);
            }
        } catch (ParseException e) {
        }

        return d;
    }

    /**
     * Formats with the device locale's default date style, which need not match the pattern
     * parseDate reads; null gives "".
     */
    public static String formatDate(java.util.Date val) {
        String result = "";

        if (val != null) {
            result = DateFormat.getDateInstance().format(val);
        }

        return result;
    }

    /**
     * Builds a dialog that cannot be dismissed with the back key and has one negative button whose
     * click runs button2Runnable through RunnableClickListener; title and icon are set on the
     * created dialog before it is shown.
     */
    public static void showAlert(Context context, int titleId, int messageId, int buttonLabelId, Runnable button2Runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getText(messageId)).setCancelable(false)
        .setNegativeButton(context.getText(buttonLabelId), new RunnableClickListener(button2Runnable));

        AlertDialog alert = builder.create();

        alert.setTitle(context.getText(titleId));
        alert.setIcon(nl.nornemex.gomapforms.R.drawable.ic_launcer);
        alert.show();
    }

    /**
     * Created on first use from the application's private preferences file and reused afterwards;
     * there is no synchronisation, so two threads racing here may each fetch the store.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = BaseApplication.getInstance().getSharedPreferences("GoMapFormsPreferences", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static String getDefaultUserName() {
        return getPrefs().getString("DefaultUserName", null);
    }

    public static void setDefaultUserName(String username) {
        SharedPreferences.Editor editor = getPrefs().edit();

        // A null name removes the key, so getDefaultUserName returns null again afterwards.
        if (username == null) {
            editor.remove("DefaultUserName");
        } else {
            editor.putString("DefaultUserName", username);
        }

        editor.commit();
    }

    public static String getDefaultAccountName() {
        return getPrefs().getString("DefaultAccountName", null);
    }

    public static void setDefaultAccountName(String accountName) {
        SharedPreferences.Editor editor = getPrefs().edit();

        if (accountName == null) {
            editor.remove("DefaultAccountName");
        } else {
            editor.putString("DefaultAccountName", accountName);
        }

        editor.commit();
    }

    /**
     * Each argument is stored or removed on its own, and both changes reach storage in one commit.
     */
    public static void setLastZip(String zipFilename, String topLevelDir) {
        SharedPreferences.Editor editor = getPrefs().edit();

        if (zipFilename == null) {
            editor.remove("PrefLastZipFilename");
        } else {
            editor.putString("PrefLastZipFilename", zipFilename);
        }

        if (topLevelDir == null) {
            editor.remove("PrefLastTopLevelDir");
        } else {
            editor.putString("PrefLastTopLevelDir", topLevelDir);
        }

        editor.commit();
    }

    public static String getLastZipFilename() {
        return getPrefs().getString("PrefLastZipFilename", null);
    }

    public static String getLastTopLevelDir() {
        return getPrefs().getString("PrefLastTopLevelDir", null);
    }

    public static String getLastHelpZipFilename() {
        String result = getPrefs().getString("PrefLastHelpZipFilename", null);

        // Unlike the other string getters, a missing value comes back as "" rather than null.
        return result == null ? "" : result;
    }

    public static String getLastHelpFilename() {
        String result = getPrefs().getString("PrefLastHelpFilename", null);

        return result == null ? "" : result;
    }

    public static void showKeyboard(Context context, View view, boolean show) {
        if (show) {
            InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Showing toggles the soft keyboard with a forced flag and ignores the view; hiding
            // needs the view's window token.
            inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (view == null) {
                // With no view, a null token is passed to the input manager.
                inputMgr.hideSoftInputFromWindow(null, 0);
            } else {
                inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses at JPEG quality 100; JPEG keeps no alpha channel, so transparency is lost.
        // Base64.DEFAULT inserts line breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBitmap(String encodedImage) {
        Bitmap result = null;

        try {
            // Malformed Base64 throws IllegalArgumentException, caught below; bytes that are not
            // an image make BitmapFactory return null. Either way the result is null.
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);

            result = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            e.getMessage();
        }

        return result;
    }

    /**
     * Deletes children before the directory itself, because a directory must be empty to delete.
     * The return value reflects only the top-level delete; a missing path is not a directory and
     * returns false.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                deleteRecursively(f);
            }
        }

        return dir.delete();
    }

    public static String zipFileName(Klic2 klic) {
        // Name is the klic number, an underscore, the leveringsnummer, then ".zip".
        return klic.getKlicNumber() + "_" + klic.getLeveringsnummer() + ".zip";
    }

    public static String getZipDir(Klic2 klic) {
        // Directory under the app's external files area, ending in "/", so a file name can be
        // appended directly.
        String zipDir = BaseApplication.getInstance().getExternalFilesDir(null) + "/zipped_klics/";

        return zipDir;
    }

    /**
     * targetDir is concatenated directly with targetFileName, so it must end with a separator. Any
     * IO failure makes the method return false.
     */
    public static boolean copyFile(String sourceFileName, String targetDir, String targetFileName) {
        try {
            File f = null;

            new File(targetDir).mkdirs();
            f = new File(targetDir + targetFileName);

            File sourceFile = new File(sourceFileName);
            FileInputStream inputStream = new FileInputStream(sourceFile);
            FileOutputStream outputStream = new FileOutputStream(f);
            FileChannel inChannel = inputStream.getChannel();
            FileChannel outChannel = outputStream.getChannel();

            // Copies in one transferFrom call, starting at position 0 of the target, for the
            // source's full size.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            inChannel.close();
            outChannel.close();
            inputStream.close();
            outputStream.close();

            return true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return false;
    }

    public static void makeDirs(String path) {
        File file = new File(path);

        file.mkdirs();
    }

    /* Drops what comes before 'start' and what comes from 'end' on */
    public static String extractBetween(String sourceString, String start, String end) {
        // The start marker itself stays in the result; the end marker is dropped. Example:
        // ("a[b]c", "[", "]") cuts at index 1 to "[b]c", then at index 2 to "[b". A marker found
        // at index 0 or not found leaves the text unchanged, and an empty marker is skipped.
        String tempString = sourceString;

        if (!start.equals("")) {
            int iStartPos = tempString.indexOf(start);

            if (iStartPos > 0) {
                tempString = tempString.substring(iStartPos);
            }
        }

        if (!end.equals("")) {
            int iEndPos = tempString.indexOf(end);

            if (iEndPos > 0) {
                tempString = tempString.substring(0, iEndPos);
            }
        }

        return tempString;
    }

    /**
     * Treats "Topo", "Verwijderen" and "Te verleggen" as one group: isTopo keeps only those
     * labels, otherwise only the rest. values is read by the same index as choices, so it needs at
     * least as many entries, and label-value pairs stay aligned in the result.
     */
    public static ChoiceHolder filterByTopo(String[] choices, String[] values, boolean isTopo) {
        List<String> finalChoices = new ArrayList<>();
        List<String> finalValues = new ArrayList<>();

        for (int i = 0; i < choices.length; i++) {
            if (isTopo && (choices[i].equals("Topo") || choices[i].equals("Verwijderen") || choices[i].equals("Te verleggen"))) {
                finalChoices.add(choices[i]);
                finalValues.add(values[i]);
            } else if (!isTopo && !(choices[i].equals("Topo") || choices[i].equals("Verwijderen") || choices[i].equals("Te verleggen"))) {
                finalChoices.add(choices[i]);
                finalValues.add(values[i]);
            }
        }

        String[] finalChArArrayChoice = finalChoices.toArray(new String[finalChoices.size()]);
        String[] finalChArArrayValue = finalValues.toArray(new String[finalValues.size()]);

        ChoiceHolder finalChoiceHolder = new ChoiceHolder(new AppUtils());

        finalChoiceHolder.labels = finalChArArrayChoice;
        finalChoiceHolder.values = finalChArArrayValue;

        return finalChoiceHolder;
    }

    /* Returns the part of 's' from 'startPos' on */
    public static String substringFrom(String s, int startPos) {
        // Null becomes "". A start past the end gives "", and a negative start leaves the whole
        // string. Example: ("abc", 1) gives "bc"; ("abc", 5) gives "".
        String returnString = s;

        if (returnString == null) {
            returnString = "";
        }

        if (startPos > returnString.length()) {
            returnString = "";
        } else if (startPos >= 0) {
            returnString = safeSubstring(returnString, startPos, returnString.length());
        }

        return returnString;
    }

    /**
     * Clamps both indexes to zero, raises end to start, then caps both at the length, so substring
     * never throws. Example: ("hello", 3, 10) gives "lo"; ("hello", 4, 2) raises end to 4 and
     * gives "".
     */
    public static String safeSubstring(String s, int startPos, int endPos) {
        String returnString = s;

        if (returnString == null) {
            returnString = "";
        }

        if (startPos < 0) {
            startPos = 0;
        }

        if (endPos < 0) {
            endPos = 0;
        }

        if (endPos < startPos) {
            endPos = startPos;
        }

        if (startPos > returnString.length()) {
            startPos = returnString.length();
        }

        if (endPos > returnString.length()) {
            endPos = returnString.length();
        }

        returnString = returnString.substring(startPos, endPos);

        return returnString;
    }

    /**
     * Combines two horizontal offsets with a height and diameter into one axis offset; tapFactor
     * scales the diameter term's sign. Any axis other than "X" or "Y" gives 0. Null diameter or
     * height throws on unboxing.
     */
    public static float computeOffset(String axis, float orthogonalOffset, float metalOffset, Double diameter, Double height, int tapFactor /* 0=no tap, -1=deduct, +1=add */) {
        float totalOffset = 0;

        // Length of the combined horizontal offset; with both offsets 0 the divisions below give
        // NaN.
        float xyHypot = Double.valueOf(Math.sqrt(Math.pow(orthogonalOffset, 2) + Math.pow(metalOffset, 2))).floatValue();

        // Vertical leg from height and half diameter; a height smaller than half the diameter
        // gives NaN. Example: height 5, diameter 6 gives sqrt(25 - 9) = 4.
        float zdelta = Double.valueOf(Math.sqrt(Math.pow(height, 2) - Math.pow(diameter / 2, 2))).floatValue();

        if (axis.equals("X")) {
            // With orthogonal 3, metal 4 (hypot 5) and zdelta 4: tapFactor 0 gives 4*3/5 = 2.4;
            // tapFactor +1 subtracts (3/5)*4 = 2.4, giving 0.
            totalOffset = zdelta * orthogonalOffset / xyHypot - ((diameter.floatValue() / 2) / xyHypot) * metalOffset * tapFactor;
        } else if (axis.equals("Y")) {
            // Same inputs: tapFactor 0 gives -(4*4/5) = -3.2; tapFactor +1 gives -(3*3/5 + 3.2) =
            // -5.
            totalOffset = -((diameter.floatValue() / 2) * orthogonalOffset / xyHypot * tapFactor + zdelta * metalOffset / xyHypot);
        }

        return totalOffset;
    }

    /**
     * The two directions are inverses of each other. Example with offset 500: WindowsToApp turns
     * 2000 into 2.5, and AppToWindows turns 2.5 into (2.5 - 0.5) * 1000 = 2000. Any other
     * direction, including null, returns 0.
     */
    public static double convertCoordinate(double coord, int offset, MeasurementDirection directionFactor) {
        double convertedCoord = 0;

        if (directionFactor == MeasurementDirection.WindowsToApp) {
            convertedCoord = (coord + offset) / 1000;
        } else if (directionFactor == MeasurementDirection.AppToWindows) {
            convertedCoord = (coord - offset / 1000.0) * 1000;
        }

        return convertedCoord;
    }

    /**
     * Mirrors the coordinate about the offset; the directions are again inverses. Example with
     * offset 500: WindowsToApp turns 2000 into -1.5, and AppToWindows turns -1.5 into (0.5 + 1.5)
     * * 1000 = 2000.
     */
    public static double revertCoordinate(double coord, int offset, MeasurementDirection directionFactor) {
        double convertedCoord = 0;

        if (directionFactor == MeasurementDirection.WindowsToApp) {
            convertedCoord = (offset - coord) / 1000;
        } else if (directionFactor == MeasurementDirection.AppToWindows) {
            convertedCoord = (offset / 1000.0 - coord) * 1000;
        }

        return convertedCoord;
    }

    /**
     * Downloads a file from the provided <code>url</code>.  Writes the file to the
     * provided <code>fileName</code> when its content length exceeds <code>minSize</code>.
     *
     * @param url
     * @param fileName
     * @param minSize
     * @return true when the file was written
     */
    public static boolean downloadFile(String url, String fileName, long minSize) {
        boolean returnBoolean = false;

        try {
            HttpGet requestToken = new HttpGet(url);

            HttpClient client = new DefaultHttpClient();
            HttpEntity entity = client.execute(requestToken).getEntity();

            InputStream inStream = entity.getContent();

            // getContentLength returns -1 when the length is unknown, so such responses are never
            // written for any minSize of -1 or more.
            long length = entity.getContentLength();

            if (length > minSize) {
                OutputStream outStream = new FileOutputStream(fileName);

                byte[] buf = new byte[1024 * 4];
                int len;

                // Copies in 4 KB chunks. An IOException here returns false and can leave a partly
                // written file behind.
                while ((len = inStream.read(buf)) != -1) {
                    outStream.write(buf, 0, len);
                }

                inStream.close();
                outStream.close();

                returnBoolean = true;
            }
        } catch (ClientProtocolException e) {
        } catch (IllegalStateException e) {
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return returnBoolean;
    }

    /**
     * Unzips a specified zip file to a specified location on the file system.
     * assumes 'zipFile' not null
     * On success returns the path, otherwise null.
     *
     * @param zipFile     An absolute path to Zip file.
     * @param location    An absolute path to output directory.
     * @param returnpath  True when only the path is read and no files are created
     * @return
     */

    public static String unzip(String zipFile, String location, boolean returnpath) {
        // With returnpath true, entries are only read and nothing on disk changes. location must
        // end with a separator because entry names are appended to it. Any IOException, including
        // a rejected entry, returns null.
        String path = null;
        boolean createFiles = !returnpath;
        try {
            if (createFiles) {
                File f = new File(location);

                // Clears the target first, so files from an earlier extraction never mix with this
                // one.
                deleteRecursively(f);
                f.mkdir();
            }

            FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                String ze_name = ze.getName();
                if (createFiles) {
                    // Rejects entry names such as "../x" that resolve outside location, before any
                    // directory is made or file written.
                    if (!isInsideLocation(location, ze_name)) {
                        throw new IOException("Zip entry outside target directory: " + ze_name);
                    }
                    AppUtils.makeParentDirs(location, ze_name);
                }
                // Overwritten for every entry, so the result comes from the last entry's first
                // path segment. Example: location "/x/" and last entry "proj/a.txt" give
                // "/x/proj/"; a flat entry "a.txt" gives "/x/a.txt/".
                path = location + ze_name.split("/")[0] + "/";
                if (ze.isDirectory()) {
                } else {
                    if (createFiles) {
                        FileOutputStream fout = new FileOutputStream(location + ze_name);
                        byte[] buffer = new byte[1024];
                        int count;
                        while ((count = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                        fout.close();
                    } else {
                        // Reads and discards the entry data so the stream moves past it without
                        // storing anything.
                        while ((zin.read(new byte[1024])) != -1) {
                        }
                    }
                }
                zin.closeEntry();
            }
            zin.close();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending a separator to
     * base stops "/x/dir2" from passing as inside "/x/dir".
     */
    private static boolean isInsideLocation(String location, String entryName) throws IOException {
        String base = new File(location).getCanonicalPath();
        String target = new File(location + entryName).getCanonicalPath();

        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private static void makeParentDirs(String location, String filename) {
        // Finds the last "/" in filename and creates location plus everything before it. Example:
        // "a/b/c.txt" matches at 1, then 3, then none, so "a/b" is created; a name without "/"
        // creates only location.
        int pos = 0;
        String pathfilename = location;

        do {
            // Advancing before each search steps past the previous match and skips index 0 on the
            // first pass.
            pos++;
            pos = filename.indexOf("/", pos);

            if (pos != -1) {
                pathfilename = location + filename.substring(0, pos);
            }
        } while (pos != -1);

        File f = new File(pathfilename);

        f.mkdirs();
    }

    /**
     * set last downloaded helpfilename
     *
     * @param zipFilename
     * @param filename
     */
    public static void setLastHelp(String zipFilename, String filename) {
        SharedPreferences.Editor editor = getPrefs().edit();

        if (zipFilename == null) {
            editor.remove("PrefLastHelpZipFilename");
        } else {
            editor.putString("PrefLastHelpZipFilename", zipFilename);
        }

        if (filename == null) {
            editor.remove("PrefLastHelpFilename");
        } else {
            editor.putString("PrefLastHelpFilename", filename);
        }

        editor.commit();
    }

    /**
     * Check fileExist
     *
     * @param filename
     * @return boolean
     */
    public static boolean fileExists(String filename) {
        boolean result = false;
        try {
            File f = new File(filename);
            // isFile is false for directories and for missing paths.
            result = f.isFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Extract substrings seperated by expressions from a string
     *
     * @param inString
     * @param searchPat
     * @return the substrings
     */
    public static String[] splitString(String inString, String searchPat) {
        // A multi-character pattern is first replaced by one placeholder character, so the scan
        // below splits on single characters. Input that already contains the placeholder also
        // splits there. An empty pattern never matches and returns the whole string as one
        // element.
        if (searchPat.length() > 1) {
            inString = inString.replace(searchPat, "Å");
            searchPat = "Å";
        }

        Vector<Integer> posvec = new Vector<Integer>(10);
        int len = inString.length();
        for (int i = 0; i < len; i++) {
            if (searchPat.indexOf(inString.charAt(i)) != -1)
                posvec.addElement(new Integer(i));
        }

        int size = posvec.size();
        // One more part than separators, with empty parts kept. Example: "a,,b," split on ","
        // gives "a", "", "b", "".
        String outString[] = new String[size + 1];
        if (size == 0) {
            outString[0] = inString;
        } else {
            int loop;
            outString[0] = inString.substring(0, ((Integer) posvec
                    .elementAt(0)).intValue());
            for (loop = 1; loop < size; loop++) {
                outString[loop] = inString.substring(
                        ((Integer) posvec.elementAt(loop - 1)).intValue() + 1,
                        ((Integer) posvec.elementAt(loop)).intValue());
            }
            // Text after the last separator; a trailing separator leaves an empty final part.
            int start = ((Integer) posvec.elementAt(loop - 1)).intValue() + 1;
            if (start < inString.length()) {
                outString[loop] = inString.substring(start);
            } else {
                outString[loop] = "";
            }
        }
        return outString;
    }

    public static String[] toStringArray(ArrayList<String> arrayList) {
        String[] stockArr = new String[arrayList.size()];
        stockArr = arrayList.toArray(stockArr);
        return stockArr;
    }

    /**
     * Returns the entries of the array that differ from value, in their order. A null array gives
     * an empty result.
     */
    public static String[] removeValue(String[] array, String value) {
        ArrayList<String> result = new ArrayList<String>();
        if (array != null) {
            for (String entry : array) {
                // value is the receiver, so null entries in the array are kept.
                if (!value.equals(entry))
                    result.add(entry);
            }
        }
        return toStringArray(result);
    }

    public static String getGoMapFormsDir(String pathSuffix) {
        // Folder under the public camera directory with the suffix appended and a trailing "/".
        String goModeFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/GoMapForms/" + pathSuffix + "/";

        return goModeFilesDir;
    }

    /* app docs dir */
    public static String getImagesDir(String pathSuffix) {
        String imagesDir = BaseApplication.getInstance().getExternalFilesDir(null) + "/images/" + pathSuffix + "/";

        return imagesDir;
    }

    public static void clearFormFiles(String formID) {
        // Clears both folders for a form; deleteRecursively on a missing folder only returns
        // false.
        String imagesDir = getImagesDir(formID);
        String goMapFormsDir = getGoMapFormsDir(formID);

        deleteRecursively(new File(imagesDir));

        if (new File(goMapFormsDir).exists()) {
            deleteRecursively(new File(goMapFormsDir));
        }
    }

    public static void replaceFile(String fromFileName, String toFileName) {
        File toFile = new File(toFileName);
        File fromFile = new File(fromFileName);

        // Does nothing when the source is missing. The target is deleted first so the rename does
        // not run into an existing file; results of both calls are ignored.
        if (fromFile.exists()) {
            toFile.delete();
            fromFile.renameTo(toFile);
        }
    }

    public static boolean getUseInternalGPS() {
        // Defaults to true when the setting has never been stored.
        return getPrefs().getBoolean("PrefUseInternalGPS", true);
    }

    public static void setUseInternalGPS(boolean useInternalGPS) {
        SharedPreferences.Editor editor = getPrefs().edit();

        editor.putBoolean("PrefUseInternalGPS", useInternalGPS);
        editor.commit();
    }

    public static String getBluetoothGPSDeviceAddress() {
        return getPrefs().getString("PrefBluetoothGPSDeviceAddress", null);
    }

    public static void setBluetoothGPSDeviceAddress(String bluetoothGPSDeviceAddress) {
        SharedPreferences.Editor editor = getPrefs().edit();

        if (bluetoothGPSDeviceAddress == null) {
            editor.remove("PrefBluetoothGPSDeviceAddress");
        } else {
            editor.putString("PrefBluetoothGPSDeviceAddress", bluetoothGPSDeviceAddress);
        }

        editor.commit();
    }

    /**
     * Accepts only "GMFIMAGE:" followed by the path of an existing file that decodes to a bitmap.
     * Failures throw InternalError, an Error rather than an Exception, so a catch of Exception
     * will not stop it. The whole image is decoded only to check it.
     */
    public static void validateImageReference(String imageRef) {
        String prefix = "GMFIMAGE:";

        if (!imageRef.startsWith(prefix)) {
            throw (new InternalError("Expected prefix is missing"));
        }

        String afterPrefix = substringFrom(imageRef, prefix.length());
        File imageReferenceFile = new File(afterPrefix);

        if (!imageReferenceFile.exists()) {
            throw (new InternalError("File not found: " + imageRef + " [" + afterPrefix + "]"));
        }

        Bitmap bitmap = BitmapFactory.decodeFile(afterPrefix);

        if (bitmap == null) {
            throw (new InternalError("File could not be decoded into a bitmap"));
        }
    }

    public static void saveCrashDump() {
        /* zip the whole database dir into a crash dump */
        File zippedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GOMapForms/Crash" + new Date().toString());

        if (!zippedFile.exists()) {
            zippedFile.mkdirs();
        }

        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(zippedFile.getAbsoluteFile() + "/crash.dump");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return;
        }

        // DEFLATE at level 8 over the whole folder that holds the app database, written to
        // crash.dump inside the new folder.
        ZipOutputStream zipOutput = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));

        zipOutput.setMethod(ZipEntry.DEFLATED);
        zipOutput.setLevel(8);

        File dbFile = BaseApplication.getInstance().getDatabasePath("GoMapFormsDB.db");
        File databaseDir = new File(dbFile.getParent());

        zipDirectory(zipOutput, databaseDir);

        try {
            zipOutput.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Recurses into subfolders. Each file's entry is named by its absolute path, so the archive
     * keeps full device paths. A file that fails to open or read is printed and skipped, and the
     * walk continues.
     */
    private static void zipDirectory(ZipOutputStream zipOutput, File directory) {
        String[] files = directory.list();
        byte[] buffer = new byte[2048];

        if (files != null) {
            for (String file : files) {
                String filePath = directory.getAbsolutePath() + "/" + file;
                File toZip = new File(filePath);

                if (toZip.isDirectory()) {
                    zipDirectory(zipOutput, toZip);
                } else {
                    try {
                        zipOutput.putNextEntry(new ZipEntry(filePath));
                        FileInputStream fileInputStream = new FileInputStream(filePath);
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, buffer.length);
                        int len = 0;

                        while ((len = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
                            zipOutput.write(buffer, 0, len);
                        }

                        bufferedInputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5 + 0.5 = 5.
        int pixels = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);

        return pixels;
    }

    public static boolean getRepairMissingServerIdsOnForms() {
        // False until the setter below runs.
        return getPrefs().getBoolean("RepairMissingServerIdsOnForms", false);
    }

    /**
     * Only ever sets the flag to true; these methods have no way to clear it.
     */
    public static void setRepairMissingServerIdsOnForms() {
        SharedPreferences.Editor editor = getPrefs().edit();

        editor.putBoolean("RepairMissingServerIdsOnForms", true);
        editor.commit();
    }

    public static boolean getRepairPotentialCrashesDueToAbsentImageFiles() {
        return getPrefs().getBoolean("RepairPotentialCrashesDueToAbsentImageFiles", false);
    }

    public static void setRepairPotentialCrashesDueToAbsentImageFiles() {
        // Like the flag above, this only ever stores true.
        SharedPreferences.Editor editor = getPrefs().edit();

        editor.putBoolean("RepairPotentialCrashesDueToAbsentImageFiles", true);
        editor.commit();
    }
}
