/*
 * Tests LandingPage from launch to hand-off. The checks cover the storage permission request, with
 * or without a rationale; the toast on refusal; and the timed start of MainPage after a grant.
 * Launching with an ACTION_VIEW intent for a file: or a content: uri must open that file in the
 * editor instead. FileProvider stands in for a content provider and answers every query with one
 * path.
 */
package com.velvivel.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The start, and the home screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Test
    public void asksForStorageAfterAnyRationale() {
        LandingPage page = Robolectric.setupActivity(LandingPage.class);
        // The write permission is expected first in the request.
        assertEquals(WRITE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        // With a rationale due for READ, the test expects a toast and then the same request as
        // before.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        LandingPage again = Robolectric.setupActivity(LandingPage.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Read EXTERNAL STORAGE"));
        assertEquals(WRITE, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void refusedPermissionToasts() {
        LandingPage page = Robolectric.setupActivity(LandingPage.class);
        // Request code 1 with a denied result must produce the refusal toast.
        page.onRequestPermissionsResult(1, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
    }

    @Test
    public void grantedOpensMainPageWithItsTilesAndFolder() {
        LandingPage page = Robolectric.setupActivity(LandingPage.class);
        // Granted in the shadow first, so later permission checks in the app see both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        page.onRequestPermissionsResult(1, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});

        shadowOf(page).getNextStartedActivity(); // the permission request
        // At 888 ms nothing has started; one more millisecond starts MainPage, so the start is due
        // at 889 ms after the grant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(888));
        assertNull(shadowOf(page).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
        // LandingPage finishes itself as it starts MainPage, so back does not return to it.
        assertTrue(page.isFinishing());

        MainPage home = Robolectric.buildActivity(MainPage.class, next).setup().get();
        // Seven tiles, LinearLayout01 to 06 and 08, must all be visible on the home screen.
        for (int id : new int[]{R.id.LinearLayout01, R.id.LinearLayout02, R.id.LinearLayout03, R.id.LinearLayout04,
                R.id.LinearLayout05, R.id.LinearLayout06, R.id.LinearLayout08}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // Reaching MainPage must have created the app folder under the EXTERNAL_STORAGE path.
        assertTrue(new File(System.getenv("EXTERNAL_STORAGE") + "/DevStudio/XmlEditor").isDirectory());
    }

    @Test
    public void launchingFileOpensInEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        Robolectric.setupContentProvider(FileProvider.class, "files");

        // Both uris lead to /sdcard/docs/a.xml: the file: uri by its path, the content: uri
        // through the provider's _data value. Each must arrive split into folder and name.
        for (Uri uri : new Uri[]{Uri.fromFile(new File("/sdcard/docs/a.xml")), Uri.parse("content://files/7")}) {
            LandingPage page = Robolectric.buildActivity(LandingPage.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
            // The same 889 ms wait applies before the editor starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(889));
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("a.xml", next.getStringExtra("fname"));
            assertEquals("/sdcard/docs", next.getStringExtra("fpath"));
            assertEquals(0, next.getIntExtra("flag", -1));
        }
    }

    /** A provider that names the file behind its content: uris in the _data column. */
    public static class FileProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's projection as its columns. addRow with one value fits
            // a one-column projection and throws IllegalArgumentException for any other width.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/docs/a.xml"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }
}
