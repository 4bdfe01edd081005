/*
 * Entry screen that first makes sure storage permissions are granted and then, after a short
 * delay, routes the launch. If the launch intent's data resolves to a file path, it opens
 * CommonActivity with the file's name and parent folder; anything else opens MainPage. The
 * permission flow runs through myLoad, checkPermission and requestPermission, and
 * onRequestPermissionsResult calls myLoad again once access is granted. Every route ends with
 * finish, so this activity does not stay on the back stack.
 */
package com.velvivel.xmleditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.velvivel.log.AppVariable;

import java.io.File;

public class LandingPage extends Activity
{
    /**
     * These are set only when the path resolves; otherwise they stay empty and go unused, because
     * route 2 opens MainPage.
     */
    String filename="";
    String filepath="";

    /**
     * mRoute 1 opens the editor and 2 opens MainPage; mPerm holds the code returned by
     * checkPermission.
     */
    int mRoute=1,mPerm=0;
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landingpage);

        myLoad();
    }

    private void myLoad() {

        mPerm = checkPermission();

        // While access is missing, loading stops here; onRequestPermissionsResult restarts myLoad
        // after a grant.
        if (mPerm != 0) {

            requestPermission(mPerm);

        }  else {

            // myLoad runs on the UI thread, whether called from onCreate or from the permission
            // result, so the Handler posts the routing code back to that thread after 889 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {

                        Intent intent = getIntent();

                        // A launch without data gives a null uri. Any exception while resolving
                        // the path sets mRoute to 2, which opens MainPage instead.
                        Uri uri= intent.getData();

                        String uriString=AppVariable.getPathFromURI(getApplicationContext(), uri);

                        File f = new File(uriString);
                        filename = f.getName();
                        filepath = f.getParent();
                        mRoute=1;
                    }catch(NullPointerException e) {
                        mRoute=2;
                    }catch(Exception sq) {
                        mRoute=2;
                    }
                    // Reached after both the success branch and the failure branch, so the
                    // activity always moves on.
                    openEdit(mRoute,filename,filepath);
                }
            }, 889);


        }

    }


    private void openEdit(int m_Route, String m_Name, String m_Path){

        if(m_Route == 1) {

            Intent mIntent = new Intent(getApplicationContext(), CommonActivity.class);

            mIntent.putExtra("fname", m_Name);

            mIntent.putExtra("fpath", m_Path);

            mIntent.putExtra("flag", 0);

            startActivity(mIntent);

        }else{

            Intent mIntent = new Intent(getApplicationContext(),MainPage.class);

            startActivity(mIntent);

        }

        finish();

    }


    // Returns 1 if read access is missing, 2 if write access is missing, 0 if both are granted
    private int checkPermission() {

        int mPerm=0;

        // Read access is checked first, and write access is checked only once read is granted, so
        // code 2 means read is granted and write is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED) {
            mPerm=1;
        }else if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED){
            mPerm=2;
        }else{
            mPerm=0;
        }

        return mPerm;
    }

    private void requestPermission(int i) {

        // When a rationale should be shown, a toast explains it before the request.
        if (i == 1 && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            showToastMsg("Read EXTERNAL STORAGE permission allows us to read JSON. Enable App Permission");

        } else if (i==2 && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            showToastMsg("WRITE EXTERNAL STORAGE permission allows us to store JSON. Enable App Permission");

        }

        // Both codes lead to the same request, which lists only write storage access; its result
        // is read from the first entry.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // An empty result array, as when the request is interrupted, counts as a denial
                // and leaves the user on this screen with a toast.
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {

                    myLoad();

                } else {

                    showToastMsg("Permission Denied, You cannot access STORAGE. Please allow in App Permission");

                }
                break;
        }
    }


    private void showToastMsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


}
