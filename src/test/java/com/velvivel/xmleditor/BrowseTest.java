/*
 * Robolectric tests that reach MainActivity the way a user would: openBrowse clicks the
 * LinearLayout02 tile on MainPage and builds MainActivity from the intent it started. saveNew
 * creates files through the real editor using EditorTest's helpers. tap clicks a list row and
 * returns the intent that click started. Every pane lookup goes through a frame id first.
 */
package com.velvivel.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivel.log.AppVariable;
import com.velvivel.log.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The saved files and the download history. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * JUnit makes a new instance per test, so each test starts with its own MainPage.
     */
    private final MainPage home = Robolectric.setupActivity(MainPage.class);
    private ActivityController<MainActivity> browse;

    private View pane(int frame, int id) {
        // Both fragments use the same view ids, such as titleListView and txt_no_bm, so the search
        // starts from the frame to pick the right one.
        return browse.get().findViewById(frame).findViewById(id);
    }

    private Intent tap(int frame, int position) {
        ListView list = (ListView) pane(frame, R.id.titleListView);
        // A freshly built row stands in for the clicked view, and the position is passed as both
        // position and row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity removes the intent it returns, so each tap reads only the start
        // caused by that click.
        return shadowOf(browse.get()).getNextStartedActivity();
    }

    private void openBrowse() {
        home.findViewById(R.id.LinearLayout02).performClick();
        browse = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private void saveNew(String name) {
        home.findViewById(R.id.LinearLayout01).performClick();
        EditorTest.save(EditorTest.open(shadowOf(home).getNextStartedActivity()), name, "<a/>");
    }

    @Test
    public void savedFilesAreListedFilteredAndOpened() throws InterruptedException {
        saveNew("alpha.xml");
        openBrowse();
        // beta.xml is saved after MainActivity exists. Only the pause and resume that follow make
        // the files list reload, through the update flag the editor sets.
        saveNew("beta.xml");
        browse.pause().resume();
        ListView files = (ListView) pane(R.id.frmFiles, R.id.titleListView);
        assertEquals(2, files.getAdapter().getCount());

        ((EditText) pane(R.id.frmFiles, R.id.inSearch)).setText("be");
        // The adapter filter runs on a background thread and posts its result to the main looper.
        // The loop waits up to 500 rounds of 10 ms, idling the looper each time, until one row
        // remains.
        for (int i = 0; i < 500 && files.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, files.getAdapter().getCount());

        // After filtering, position 0 is the only match, beta.xml.
        Intent edit = tap(R.id.frmFiles, 0);
        assertEquals("beta.xml", edit.getStringExtra("fname"));
        assertEquals(AppVariable.av_getfolder(), edit.getStringExtra("fpath"));
        assertEquals(0, edit.getIntExtra("flag", -1));
    }

    @Test
    public void emptyListsShowTheirLabels() {
        openBrowse();
        // With no saved files and no history, both panes show their empty label.
        assertEquals(View.VISIBLE, pane(R.id.frmFiles, R.id.txt_no_bm).getVisibility());
        TextView noHistory = (TextView) pane(R.id.frmHistory, R.id.txt_no_bm);
        assertEquals(View.VISIBLE, noHistory.getVisibility());
        assertEquals("No History Found !", noHistory.getText().toString());
    }

    @Test
    public void historyRowShowsTheDownloadAndOpensIt() {
        // The row is written straight to the database before MainActivity is built, so the history
        // pane finds it on its first load.
        DBAdapter db = new DBAdapter(home);
        db.createDatabase();
        db.open();
        db.insertHistory("feed.xml", "http://files.example/feed.xml", "16-12-2026 10:00");
        db.close();
        openBrowse();

        ListView history = (ListView) pane(R.id.frmHistory, R.id.titleListView);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("http://files.example/feed.xml", ((TextView) row.findViewById(R.id.txtfurl)).getText());
        assertEquals("16-12-2026 10:00", ((TextView) row.findViewById(R.id.txtfdate)).getText());
        // A non-empty history hides the empty label with GONE, not INVISIBLE.
        assertEquals(View.GONE, pane(R.id.frmHistory, R.id.txt_no_bm).getVisibility());

        Intent edit = tap(R.id.frmHistory, 0);
        assertEquals("feed.xml", edit.getStringExtra("fname"));
        assertEquals(AppVariable.av_getfolder(), edit.getStringExtra("fpath"));
        // A history row opens the saved copy in the app folder as an existing file (flag 0), not
        // as a new download.
        assertEquals(0, edit.getIntExtra("flag", -1));
    }
}
