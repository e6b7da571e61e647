/*
 * Keeps one device identifier the same across several directories on external storage and in
 * shared preferences. runDeviceBigCoin reads an asset as text and decodes it with the app's
 * signing-certificate hash into a JSON array of directory paths. getContent then reads each path's
 * file, undoing the Base64 and XOR-with-key layers that setContent applies. The most frequent
 * non-empty value wins, or a fresh ID from DeviceUtil when none is found, and setAllDeviceID
 * writes it back everywhere. Each path's file name and XOR key both come from the MD5 of the
 * normalized path, so reading and writing must normalize the path the same way; failures are
 * swallowed and read as empty strings.
 */
package com.rennolix.bigcoin.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

/**
 * Handle file management.
 */
public class FileUtil {

    //------------------------------------------------
    // Encode - Decode
    //------------------------------------------------
    /**
     * Encode data, file
     */
    private static String encode(String input, String key) {
        // Bytes come from the platform default charset, and XOR output can hold any byte value, so
        // Base64 turns it into text. decode applies the steps in reverse order; XOR with the same
        // key twice restores the input, so both sides must use the same key.
        return encodeBase64(xorWithKey(input.getBytes(), key.getBytes()));
    }

    /**
     * Decode data, file
     */
    private static String decode(String input, String key) {
        return new String(xorWithKey(decodeBase64(input), key.getBytes()));
    }

    /**
     * Encode base 64 in encrypt
     */
    private static String encodeBase64(byte[] input) {
        // Base64.DEFAULT wraps long output onto several lines and ends it with a newline, so the
        // stored text spans several lines.
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    /**
     * Decode base 64 in encrypt
     */
    private static byte[] decodeBase64(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    /**
     * Encrypted data with XOR
     */
    private static byte[] xorWithKey(byte[] input, byte[] key) {
        // Key bytes repeat cyclically: with a 3-byte key, input index 4 is XORed with key index 1
        // (4 % 3). An empty key makes the modulo divide by zero and throw ArithmeticException.
        byte[] output = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = (byte) (input[i] ^ key[i % key.length]);
        }
        return output;
    }

    //------------------------------------------------
    // Get set file
    //------------------------------------------------
    /**
     * Get content of files in the phone
     *
     * @param pathFile Directory path
     */
    private static String getContent(String pathFile) {
        String mResultContent;
        try {
            mResultContent = "";
            File pathToExternalStorage = Environment.getExternalStorageDirectory();
            String nameFolder = pathFile;
            // Adds a leading and trailing slash, so "a/b", "/a/b" and "a/b/" all become "/a/b/"
            // and map to the same hash, file name and key.
            if (!nameFolder.startsWith("/")) nameFolder = "/" + nameFolder;
            if (!nameFolder.endsWith("/")) nameFolder = nameFolder + "/";
            String nameFile = SecurityUtil.md5(nameFolder);
            // Keeps the last 16 of the 32 hex characters; this string is both the file name inside
            // the folder and the XOR key passed to decode.
            nameFile = nameFile.substring(nameFile.length() / 2);
            File fDir = new File(pathToExternalStorage.getAbsolutePath() + nameFolder);
            // The folder is created even on a read, so reading a path that does not exist leaves
            // an empty directory behind.
            fDir.mkdirs();
            File f = new File(fDir, nameFile);
            if (f.exists()) {
                StringBuilder text = new StringBuilder();
                BufferedReader br = new BufferedReader(new FileReader(f));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    // Line breaks dropped by readLine are re-added, so the text passed to decode
                    // keeps its multi-line layout.
                    text.append('\n');
                }
                br.close();
                mResultContent = text.toString();
                if (mResultContent == null) mResultContent = "";
            }
            mResultContent = decode(mResultContent, nameFile);
        } catch (Exception ex) {
            // Any failure, including missing storage or malformed Base64, yields "", so the caller
            // treats the path as holding no ID.
            mResultContent = "";
        }
        return mResultContent;
    }

    /**
     * Set content of files in the phone
     *
     * @param pathFile Paths of files, directories
     * @param content  Content of files assigned
     */
    private static void setContent(String pathFile, String content) {
        try {
            File pathToExternalStorage = Environment.getExternalStorageDirectory();
            String nameFolder = pathFile;
            if (!nameFolder.startsWith("/")) nameFolder = "/" + nameFolder;
            if (!nameFolder.endsWith("/")) nameFolder = nameFolder + "/";
            String nameFile = SecurityUtil.md5(nameFolder);
            nameFile = nameFile.substring(nameFile.length() / 2);
            File fDir = new File(pathToExternalStorage.getAbsolutePath() + nameFolder);
            fDir.mkdirs();
            File f = new File(fDir, nameFile);
            // The old file is removed and the encoded content written fresh; every exception is
            // swallowed, so a failed write is never reported to the caller.
            if (f.exists()) f.delete();
            // Uses the same path-derived key as getContent, so a value written here reads back
            // unchanged there.
            String strContent = encode(content, nameFile);

            FileOutputStream fos = new FileOutputStream(f);
            OutputStreamWriter outDataWriter = new OutputStreamWriter(fos);

            outDataWriter.write(strContent);
            outDataWriter.close();
            fos.flush();
            fos.close();
        } catch (Exception ex) { }
    }

    //------------------------------------------------
    // Encode - decode Resource
    //------------------------------------------------
    /**
     * Encode resource data
     *
     * @param data Need encrypted content
     */
    public static String encodeRes(String keyApp, String data) {
        String strReturn = "";
        try {
            // Delegates to the native SecurityUtil.encodeString; if it throws an exception, the
            // result stays "".
            strReturn = SecurityUtil.encodeString(keyApp, data);
        } catch (Exception e) {
        }
        return strReturn;
    }

    /**
     * Decode resource file ic_sdvi.png file
     *
     * @param data Need to decrypt
     */
    public static String decodeRes(String keyApp, String data) {
        String strReturn = "";
        try {
            // Used by runDeviceBigCoin with the signing-certificate hash as keyApp; if it throws
            // an exception, the result stays "" and the caller's JSON parse then fails.
            strReturn = SecurityUtil.decodeString(keyApp, data);
        } catch (Exception e) {
        }
        return strReturn;
    }

    /**
     * A device ID and how many times it appears
     */
    private static class DeviceNum {
        /**
         * One distinct ID read from storage and the number of directories that held it;
         * runDeviceBigCoin uses these counts to choose the most frequent ID.
         */
        String device = "";
        int count = 0;
    }

    /**
     * Set the same value for the ID device paths
     *
     * @param context of activity
     * @param deviceID ID device assigned to all file
     * @param listDir List paths of the file ID device
     */
    private static void setAllDeviceID(Context context, String deviceID, ArrayList<String> listDir) {
        // A null or empty ID, which runDeviceBigCoin passes when no directory held one, is
        // replaced by DeviceUtil.getDeviceIdOrigin before anything is written.
        if (deviceID == null || deviceID.length() == 0) {
            deviceID = DeviceUtil.getDeviceIdOrigin(context);
        }
        //Set ID for file
        for (int i = 0; i < listDir.size(); i++) {
            setContent(listDir.get(i), deviceID);
        }
        // The same ID is also stored in shared preferences under a fixed key, after every
        // directory file has been written.
        SharedPreferencesDeviceUtil.setValue(context, "dv_app_bigcoin", deviceID);
    }

    /**
     * Read content of a raw resource file
     *
     * @param context of activity
     */
    public static String readRawTextFile(Context context, int resID) {
        String strReturn = "";
        try {
            // Lines are rejoined with '\n', so a non-empty result ends with a newline. A read
            // error returns "" once the finally block has closed the reader.
            InputStream inputStream = context.getResources().openRawResource(resID);
            InputStreamReader inputreader = new InputStreamReader(inputStream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            StringBuilder text = new StringBuilder();

            try {
                String line;
                while ((line = buffreader.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
            } catch (IOException e) {
                return strReturn;
            } finally {
                buffreader.close();
            }
            strReturn = text.toString();
        } catch (Exception e) { }
        return strReturn;
    }

    /**
     * Read content file Asset
     */
    public static String readAssetsTextFile(Context context, String strFile) {
        String output = "";
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            try {
                // Open file and read data
                fIn = context.getResources().getAssets().open(strFile);
                isr = new InputStreamReader(fIn);
                input = new BufferedReader(isr);
                String line = "";
                // Lines are joined with no separator, unlike readRawTextFile, so line breaks in
                // the asset are absent from the result.
                while ((line = input.readLine()) != null) {
                    returnString.append(line);
                }
            } catch (Exception e) {
                // A failed open or read keeps whatever was read so far; the method returns that
                // partial text, or "" when nothing was read.
                e.getMessage();
            } finally {
                try {
                    if (isr != null) isr.close();
                    if (fIn != null) fIn.close();
                    if (input != null) input.close();
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
            output = returnString.toString();
        } catch (Exception e) {
        }
        return output;
    }

    /**
     * Run Initialization ID device of Big Coin
     *
     * @param context of activity
     */
    public static void runDeviceBigCoin(Context context) {
        //Read file Asset value
        String data = readAssetsTextFile(context, "ic/ic_sdvi.png");
        //Decode file string
        String strJson = decodeRes(SecurityUtil.getKeyHash(context), data);
        //Each device directory path, if it exists
        ArrayList<String> listDir = new ArrayList<String>();
        // If the decoded text is not a JSON array, listDir stays empty, so no directory is read or
        // written and only the preference is set. A failure partway through keeps the paths added
        // so far.
        try {
            JSONArray json = new JSONArray(strJson);
            listDir = new ArrayList<String>();
            for (int i = 0; i < json.length(); i++) {
                listDir.add(json.getString(i));
            }
        } catch (Exception ex) { }
        //----------------------------------------------------------
        // Check ID device
        //----------------------------------------------------------
        //Each device directory, containing the output of device
        ArrayList<String> listDeviceID = new ArrayList<String>();
        //Add device identification value into the array to perform calculations
        for (int i = 0; i < listDir.size(); i++) {
            String str = getContent(listDir.get(i));
            // Paths whose file is missing, unreadable or empty add nothing, so listDeviceID can be
            // shorter than listDir.
            if (str != null && str.length() > 0) listDeviceID.add(str);
        }
        if (listDeviceID.size() == 0) {
            // No stored ID anywhere, so a new one is generated and written to every listed path.
            setAllDeviceID(context, null, listDir);
        } else {
            //Find the ID device that appears most often, assign all files the same
            ArrayList<DeviceNum> listDV = new ArrayList<DeviceNum>();
            String strFinal = listDeviceID.get(0);
            try {
                // Counts occurrences by linear search over listDV; reads [A, B, A] give A:2 and
                // B:1, so A is chosen.
                for (int i = 0; i < listDeviceID.size(); i++) {
                    boolean check = false;
                    for (int j = 0; j < listDV.size(); j++) {
                        if (listDV.get(j).device.equals(listDeviceID.get(i))) {
                            listDV.get(j).count++;
                            check = true;
                            break;
                        }
                    }
                    if (!check) {
                        DeviceNum dv = new DeviceNum();
                        dv.device = listDeviceID.get(i);
                        dv.count = 1;
                        listDV.add(dv);
                    }
                }
                //Xếp thư theo thứ tự giảm dần theo số lần mà ID xuất hiện
                Collections.sort(listDV, new Comparator<DeviceNum>() {
                    @Override
                    public int compare(DeviceNum o1, DeviceNum o2) {
                        // Highest count first. Collections.sort is stable, so among equal counts
                        // the ID read first stays first: reads [B, A] with one each pick B.
                        return o1.count > o2.count ? -1 : o1.count < o2.count ? 1 : 0;
                    }
                });
                // If counting throws, strFinal keeps the first ID read.
                strFinal = listDV.get(0).device;
            } catch (Exception ex) { }

            // Writes the winner to every path, including paths that held a different ID or none,
            // so later runs find all copies in agreement.
            setAllDeviceID(context, strFinal, listDir);
        }
    }

}
