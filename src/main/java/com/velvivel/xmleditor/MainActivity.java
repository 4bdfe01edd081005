/*
 * On first creation, adds FragmentMain with a RESOURCE_ID argument of 11 to frmFiles and
 * Open_URLFrag to frmHistory in one transaction.
 */
package com.velvivel.xmleditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Saved files (FragmentMain with RESOURCE_ID 11) above the download history (Open_URLFrag).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a recreation the fragment manager restores both fragments itself, so adding them
        // again would stack a second copy in each frame.
        if (savedInstanceState == null) {

            Bundle mBundle = new Bundle();
            mBundle.putInt(FragmentMain.RESOURCE_ID, 11);

            FragmentMain mFiles = new FragmentMain();
            mFiles.setArguments(mBundle);

            getFragmentManager().beginTransaction()
                    .add(R.id.frmFiles, mFiles)
                    .add(R.id.frmHistory, new Open_URLFrag())
                    .commit();
        }
    }
}
