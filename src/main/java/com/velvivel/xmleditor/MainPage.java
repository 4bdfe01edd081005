/*
 * Home screen. onCreate builds the working folder path from the EXTERNAL_STORAGE environment
 * variable and publishes it through AppVariable together with a default URL and a list-reload
 * flag. It then creates the folder if needed and wires each tile to its action: browse, new file,
 * download from URL, about, like, share and rate. A download runs through loadurlAdd, then getTxt,
 * which stores the URL in AppVariable and hands off to the myAlerts helper; the result arrives
 * through processFinish and getComActivity, which opens the editor or asks again. Leaving through
 * the menu or the back key is gated by a rating count kept in SharedPreferences.
 */
package com.velvivel.xmleditor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velvivel.log.AppVariable;
import com.velvivel.log.myAlerts;

import java.io.File;

public class MainPage extends AppCompatActivity implements myAlerts.AsyncResponse {

    private Toolbar toolbar;
    /**
     * Helper built with this activity, which implements its AsyncResponse callback processFinish;
     * it also supplies the connectivity check.
     */
    myAlerts getUrl;

    /**
     * Placed in AppVariable at startup; getTxt replaces it with the URL the user enters.
     */
    private String json_url ="http://short.example/default";

    String mextStore;
    /**
     * In-memory copy of the stored rating count; GetExitRate reloads it before each exit prompt
     * and setExitRate updates it.
     */
    private int rate_flag = 0;


    /**
     * Time of the last back press that showed the exit hint; because it starts at 0, the first
     * press shows the hint.
     */
    private long mLastBackPress;
    private static final long mBackPressThreshold = 3500;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);

        // Save location for new and downloaded files; the same path is also stored in AppVariable.
        mextStore = System.getenv("EXTERNAL_STORAGE") + "/DevStudio/" + getString(R.string.app_name);


        AppVariable.av_setfolder(mextStore);
        // Setting the flag to 1 makes FragmentMain reload its list on its next resume.
        AppVariable.av_setupdlst(1);

        AppVariable.av_setURL(json_url);


        File f_exts = new File(mextStore);

        if(!f_exts.isDirectory()) {
            f_exts.mkdirs();
        }


        getUrl = new myAlerts(MainPage.this);



        initClick();
    }



    private void initClick() {

        findViewById(R.id.LinearLayout02).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mainAct();
            }
        });

        findViewById(R.id.LinearLayout01).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                createNew();
            }
        });



        findViewById(R.id.LinearLayout06).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadurlAdd("");

            }
        });

        findViewById(R.id.LinearLayout05).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadAbt();
            }
        });

        findViewById(R.id.LinearLayout04).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LikeUs();
            }
        });
        findViewById(R.id.LinearLayout03).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareApp();
            }
        });
        findViewById(R.id.LinearLayout08).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RateUs();
            }
        });

    }


    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r=true;

        int id = item.getItemId();


        // The settings item opens the exit dialog. Example: with a stored count of 0 the dialog
        // shows Rate Now and Later; Rate Now stores 1 and opens the store, while Later closes the
        // activity. From a count of 1 onward the text becomes Want to exit?, and Yes is the button
        // that closes.
        if (id == R.id.action_settings) {

            rate_flag = GetExitRate();

            if (rate_flag >= 1) {

                onexitClick("Want to exit?", "No", "Yes");

            } else {

                onexitClick("Rate now to remove this message!", "Rate Now", "Later");

            }

        } else r = super.onOptionsItemSelected(item);

        return r;
    }



    private void loadAbt(){
        Intent mIntent = new Intent(getApplicationContext(),AboutPage.class);
        startActivity(mIntent);
    }




    private void mainAct() {
        Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mIntent);
    }


    private void createNew() {
        Intent mIntent = new Intent(getApplicationContext(), CommonActivity.class);
        // New files start as untitled.xml in the app folder with flag 1; the other launchers in
        // this code pass 0 for a chosen file and 3 together with downloaded text.
        mIntent.putExtra("fname", "untitled.xml");
        mIntent.putExtra("fpath", mextStore);
        mIntent.putExtra("flag", 1);
        startActivity(mIntent);
    }



    private void loadurlAdd(String mfileurl) {

        // When offline, no dialog is shown, only a toast.
        if (getUrl.isInternetConnected()) {

            final EditText txtUrl = new EditText(this);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);

            txtUrl.setLayoutParams(lp);
            txtUrl.setText(mfileurl);
            txtUrl.setHint("Enter XML file URL!");

            new AlertDialog.Builder(MainPage.this).setTitle("Download XML")
                    .setMessage("Enter Complete URL")
                    .setView(txtUrl)

                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Leading and trailing spaces are removed before the URL is stored.
                            getTxt(txtUrl.getText().toString().trim());

                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Do nothing.
                        }
                    }).show();


        } else {

            showToastMsg("No Internet Connection !");

        }


    }


    private void showToastMsg(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }



    public void processFinish(String output) {

        getComActivity(output);


    }




    private void getTxt(final String mURL) {

        // Clears the shared text holder and stores the URL in AppVariable before getUrl is called
        // with argument 3.
        AppVariable.av_setJsontxt("");

        AppVariable.av_setURL(mURL);

        getUrl.getValue(3);

    }


    public void getComActivity(String gStr) {

        // A null or blank result, or the exact text Wrong URL !, counts as a failure: a toast is
        // shown and the URL dialog reopens empty, so the user can retry until success or Cancel.
        if (gStr != null && !gStr.trim().isEmpty() && !gStr.equals("Wrong URL !")) {

            Intent mIntent = new Intent(getApplicationContext(), CommonActivity.class);
            mIntent.putExtra("fname", "untitled.xml");

            mIntent.putExtra("fpath", mextStore);

            mIntent.putExtra("flag", 3);

            // The downloaded text travels in the gstr extra together with flag 3.
            mIntent.putExtra("gstr",gStr);

            startActivity(mIntent);

        } else {
            showToastMsg("Wrong URL !");

            loadurlAdd("");
        }


    }




    private int GetExitRate() {
        int mRate = 0;
        // The preferences file is named after the package plus ex_rate. A missing key gives 0, and
        // any exception while reading, such as a value stored with another type, also leaves 0.
        SharedPreferences sharedPreferences = getSharedPreferences(getApplicationContext().getPackageName() + "ex_rate", MODE_PRIVATE);
        try {
            mRate = sharedPreferences.getInt("alert", 0);
        } catch (Exception e) {
        }
        return mRate;

    }



    private void setExitRate(int mInt) {


        // Adds to the in-memory count and stores the total, so rate_flag must already hold the
        // stored value; both exit paths load it through GetExitRate first. commit writes
        // synchronously.
        rate_flag = rate_flag + mInt;

        SharedPreferences sharedPreferences = getSharedPreferences(getApplicationContext().getPackageName() + "ex_rate", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("alert", rate_flag);
        editor.commit();

    }


    private void onexitClick(String mtxt, String btn_y, String btn_n) {

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setTitle("Exit?")
                .setMessage(mtxt)


                .setPositiveButton(btn_y, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // Only counts of 0 or 1 lead to a rating visit; above that, the positive
                        // button just dismisses the dialog.
                        if (rate_flag <= 1) {

                            setExitRate(1);

                            RateUs();
                        }

                        dialog.dismiss();
                    }

                })
                .setNegativeButton(btn_n, new DialogInterface.OnClickListener()

                {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The negative button always finishes the activity, whatever its label.
                        finish();

                    }
                })
                .show();


    }


    private void RateUs() {

        // The market scheme targets an installed store app; when no activity handles it, the
        // store's web page opens instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    private void LikeUs() {

        Uri uri = Uri.parse("http://social.example/devstudio");

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://social.example/devstudio")));
        }

    }

    private void ShareApp() {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The share text is a string resource followed by the package name, and the chooser is
        // shown every time.
        String shareBody = getString(R.string.shrAppBody) + getPackageName();
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shrSubject));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share us via"));

    }


    @Override
    public void onBackPressed() {

        // The count is read fresh on every press; a count of 0 shows the rating dialog instead of
        // leaving.
        rate_flag = GetExitRate();

        if (rate_flag >= 1) {

            long currentTime = System.currentTimeMillis();
            // Example: a hint shown at 10000 ms and a press at 12000 ms differ by 2000, which is
            // within 3500, so the activity exits. A press at 14000 ms differs by 4000, so the hint
            // shows again and the time is reset. Math.abs makes a clock set backwards count as a
            // long gap.
            if (Math.abs(currentTime - mLastBackPress) > mBackPressThreshold) {

                showToastMsg(getResources().getString(R.string.press_back_again_to_exit));

                mLastBackPress = currentTime;
            } else {


                super.onBackPressed();


            }
        } else {

            onexitClick("Rate now to remove this message!", "Rate Now", "Later");

        }

    }


}
