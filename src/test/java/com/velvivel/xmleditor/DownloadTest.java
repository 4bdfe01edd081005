package com.velvivel.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.velvivel.log.DBAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** An XML file downloaded from a URL into the editor. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * The é is two bytes in UTF-8, so the text only matches if every step decodes UTF-8.
     */
    private static final String XML = "<feed><item>é</item></feed>";

    private final MainPage home = Robolectric.setupActivity(MainPage.class);
    private final HttpServer server = serve();
    /**
     * The port is read from the running server because it is chosen at bind time.
     */
    private final String base = "http://127.0.0.1:" + server.getAddress().getPort();

    private static HttpServer serve() {
        try {
            // Port 0 lets the system pick a free port, so parallel or repeated runs don't clash.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/feed.xml", exchange -> {
                byte[] body = XML.getBytes(StandardCharsets.UTF_8);
                // The length must be in bytes: the text has 27 characters but 28 UTF-8 bytes, and
                // sending 27 would cut off the final '>'.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                // Closing the exchange ends the response, so the client's read loop sees end of
                // stream.
                exchange.close();
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private AlertDialog download(String url) throws InterruptedException {
        home.findViewById(R.id.LinearLayout06).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Up to 1000 rounds of 10 ms, idling the main looper so onPostExecute can run.
        // peekNextStartedActivity leaves the intent in place for the caller to take.
        for (int i = 0; i < 1000 && shadowOf(home).peekNextStartedActivity() == null
                && ShadowAlertDialog.getLatestAlertDialog() == dialog; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    @Test
    public void fetchedXmlOpensInEditorAndSaveRecordsItsUrl() throws InterruptedException {
        download(base + "/feed.xml");
        Intent edit = shadowOf(home).getNextStartedActivity();
        // Flag 3 tells the editor to take its text from the gstr extra instead of reading a file.
        assertEquals(3, edit.getIntExtra("flag", -1));
        CommonActivity editor = EditorTest.open(edit);
        assertEquals(XML, EditorTest.field(editor, R.id.edtXml));

        // Saving under flag 3 adds a history row besides the file row; the URL comes from
        // AppVariable.
        EditorTest.save(editor, "feed.xml", XML);
        DBAdapter db = new DBAdapter(home);
        db.createDatabase();
        db.open();
        // Exactly one row in each column shows the save wrote history once.
        assertEquals(Collections.singletonList("feed.xml"), db.GetValues("df_filename"));
        assertEquals(Collections.singletonList(base + "/feed.xml"), db.GetValues("df_url"));
        db.close();
    }

    @Test
    public void badUrlToastsAndAsksAgain() throws InterruptedException {
        // The empty URL fails before connecting because it cannot be parsed, and missing.xml fails
        // with a 404. Both paths must end in the same toast.
        for (String url : new String[]{"", base + "/missing.xml"}) {
            AlertDialog first = download(url);
            assertEquals("Wrong URL !", ShadowToast.getTextOfLatestToast());
            // A different, showing dialog means the app asked for a URL again instead of leaving
            // the user with nothing.
            assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    @Test
    public void noConnectionToasts() {
        // A null active network makes the connection check fail at once, so the toast appears
        // without any waiting loop.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(R.id.LinearLayout06).performClick();
        assertEquals("No Internet Connection !", ShadowToast.getTextOfLatestToast());
    }
}
