package com.velvivel.xmleditor;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen: a short text on the app.
 */
public class AboutPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutpage);
    }
}
