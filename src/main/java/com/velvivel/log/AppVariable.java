package com.velvivel.log;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Values shared by the screens: the app folder, the update flag that makes FragmentMain reload,
 * the download URL and the text fetched from it.
 */
public class AppVariable {

    private static String mFolder = "";
    private static int mUpdList = 0;
    private static String mURL = "";
    private static String mJsonTxt = "";

    public static void av_setfolder(String folder) { mFolder = folder; }

    public static String av_getfolder() { return mFolder; }

    public static void av_setupdlst(int updList) { mUpdList = updList; }

    public static int av_getupdlst() { return mUpdList; }

    public static void av_setURL(String url) { mURL = url; }

    public static String av_getURL() { return mURL; }

    public static void av_setJsontxt(String jsonTxt) { mJsonTxt = jsonTxt; }

    public static String av_getJsontxt() { return mJsonTxt; }


    /*--------------------- File path of a file: or content: uri --------------------------*/
    public static String getPathFromURI(Context context, Uri uri) {

        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }

        // A content: uri names its file in the _data column; null when the provider gives none.
        String mPath = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mPath = cursor.getString(0);
            }
            cursor.close();
        }
        return mPath;
    }
}
