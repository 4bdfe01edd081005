/*
 * Tests the editor through the home screen's new-file tile and through hand-built intents. The
 * static helpers open, field and save are shared with BrowseTest and DownloadTest. saved reads
 * tbl_files back through a DBAdapter opened and closed on each call.
 */
package com.velvivel.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velvivel.log.AppVariable;
import com.velvivel.log.DBAdapter;
import com.velvivel.log.dtl_data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** A new file, and an existing one, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private final MainPage home = Robolectric.setupActivity(MainPage.class);
    /**
     * Field initializers run in order, so MainPage is already set up when the folder is read here.
     */
    private final String folder = AppVariable.av_getfolder();

    static CommonActivity open(Intent intent) {
        // setup drives the activity through create, start and resume, so onCreate has already
        // applied the intent extras.
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    static String field(CommonActivity editor, int id) {
        return ((EditText) editor.findViewById(id)).getText().toString();
    }

    static void save(CommonActivity editor, String name, String text) {
        ((EditText) editor.findViewById(R.id.edtFname)).setText(name);
        ((EditText) editor.findViewById(R.id.edtXml)).setText(text);
        // The click calls saveFile synchronously, so file and database changes are visible as soon
        // as this returns.
        editor.findViewById(R.id.btnSave).performClick();
    }

    private ArrayList<dtl_data> saved() {
        DBAdapter db = new DBAdapter(home);
        db.createDatabase();
        db.open();
        ArrayList<dtl_data> rows = db.getAllData();
        db.close();
        return rows;
    }

    @Test
    public void newFileIsSavedInTheAppFolder() throws Exception {
        // The new-file tile starts the editor with the default name untitled.xml and no text.
        home.findViewById(R.id.LinearLayout01).performClick();
        CommonActivity editor = open(shadowOf(home).getNextStartedActivity());
        assertEquals("untitled.xml", field(editor, R.id.edtFname));
        assertEquals("", field(editor, R.id.edtXml));

        save(editor, "note.xml", "<note/>");
        assertEquals("<note/>", Files.readString(new File(folder, "note.xml").toPath()));
        assertEquals("note.xml", saved().get(0).fname);
        assertEquals(folder, saved().get(0).fpath);
    }

    @Test
    public void existingFileIsShownChangedAndSavedAsOneRow() throws Exception {
        // The file must exist before the editor opens, since flag 0 reads it in onCreate.
        Files.writeString(new File(folder, "old.xml").toPath(), "<old/>");
        Intent intent = new Intent(home, CommonActivity.class).putExtra("fname", "old.xml").putExtra("fpath", folder).putExtra("flag", 0);
        CommonActivity editor = open(intent);
        assertEquals("<old/>", field(editor, R.id.edtXml));

        save(editor, "old.xml", "<old>1</old>");
        // Two saves with the same name and folder still leave one row, due to the table's REPLACE
        // rule.
        save(editor, "old.xml", "<old>2</old>");
        assertEquals("<old>2</old>", Files.readString(new File(folder, "old.xml").toPath()));
        assertEquals(1, saved().size());

        // putExtra changes the same intent, so only fname differs and flag stays 0, pointing at a
        // file that does not exist.
        open(intent.putExtra("fname", "missing.xml"));
        assertEquals("Unable to open the file !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNameToastsAndSavesNothing() {
        home.findViewById(R.id.LinearLayout01).performClick();
        // A blank name trims to "", the editor tries to write to the folder itself, and the
        // failure stops the save before any row is stored.
        save(open(shadowOf(home).getNextStartedActivity()), " ", "<a/>");
        assertEquals("Unable to save the file !", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().isEmpty());
    }
}
