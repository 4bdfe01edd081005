/*
 * Reads its intent once in onCreate to fill the name and text fields, then waits for Save.
 * saveFile always writes the file before touching the database. If writing throws, it returns
 * before any row is stored or the update flag is set. mPath and mFlag are kept from the intent, so
 * every later save goes to the same folder and follows the same flag.
 */
package com.velvivel.xmleditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvivel.log.AppVariable;
import com.velvivel.log.DBAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The editor. Extras: fname, fpath and flag (0 opens fpath/fname, 1 starts empty, 3 starts with the
 * downloaded text in gstr). Save writes the text to fpath under the name in the name field and
 * records the file, and for flag 3 a download history row too.
 */
public class CommonActivity extends AppCompatActivity {

    EditText txtName;
    EditText txtXml;

    String mPath;
    int mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        txtName = findViewById(R.id.edtFname);
        txtXml = findViewById(R.id.edtXml);

        String mName = getIntent().getStringExtra("fname");
        mPath = getIntent().getStringExtra("fpath");
        // A missing flag reads as 0, so an intent without one tries to open fpath/fname as an
        // existing file.
        mFlag = getIntent().getIntExtra("flag", 0);

        txtName.setText(mName);

        if (mFlag == 0) {

            try {
                // Only flag 0 reads from disk; flag 1 and any other value leave the text field
                // empty.
                txtXml.setText(readFile(new File(mPath, mName)));
            } catch (IOException e) {
                // The editor stays open with empty text, so a later save creates the file under
                // the shown name.
                showToastMsg("Unable to open the file !");
            }

        } else if (mFlag == 3) {

            txtXml.setText(getIntent().getStringExtra("gstr"));
        }

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveFile();
            }
        });
    }


    private String readFile(File mFile) throws IOException {

        StringBuilder mText = new StringBuilder();
        // Reading and writing both use UTF-8, so non-ASCII text survives an open and save round
        // trip.
        Reader in = new InputStreamReader(new FileInputStream(mFile), "UTF-8");
        try {
            char[] buf = new char[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                mText.append(buf, 0, n);
            }
        } finally {
            // Closed in finally so a failed read does not leave the file handle open.
            in.close();
        }
        return mText.toString();
    }


    private void saveFile() {

        // An empty name points at the folder itself, which can't be written.
        String mName = txtName.getText().toString().trim();
        // Trimming turns a blank name such as " " into "", which makes this File the folder
        // itself.
        File mFile = new File(mPath, mName);

        try {
            // FileOutputStream truncates an existing file, so a save replaces the whole content
            // rather than appending.
            Writer out = new OutputStreamWriter(new FileOutputStream(mFile), "UTF-8");
            try {
                out.write(txtXml.getText().toString());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            showToastMsg("Unable to save the file !");
            // Returning here skips the database and the update flag, so a failed save leaves no
            // file row behind.
            return;
        }

        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.createDatabase();
        dbAdapter.open();
        // The size is the byte length after writing, stored as text; saving "<note/>" records "7".
        dbAdapter.insertFile(mName, mPath, String.valueOf(mFile.length()));

        if (mFlag == 3) {

            // Locale.US keeps the digits and separators of the dd-MM-yyyy HH:mm pattern fixed
            // whatever the device language.
            String mDate = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(new Date());
            // The URL is whatever AppVariable holds at save time, the one set by the last
            // download.
            dbAdapter.insertHistory(mName, AppVariable.av_getURL(), mDate);
        }
        dbAdapter.close();

        // FragmentMain reloads its list on its next resume.
        AppVariable.av_setupdlst(1);

        showToastMsg("Saved " + mName);
    }


    private void showToastMsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
