/*
 * Tests MainPage's tiles and its exit and back prompts. The rating state is an int under key alert
 * in the com.velvivel.xmleditorex_rate preferences, 0 when absent, and storedRate reads it back.
 * answer checks the latest dialog's message, presses one button and idles the main looper so the
 * click's effects run before the asserts.
 */
package com.velvivel.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** About, Like us, Share, Rate and Exit from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private static final String MARKET = "market://details?id=com.velvivel.xmleditor";

    /**
     * Not final because the back-button test swaps in a fresh page part way through.
     */
    private MainPage page = Robolectric.setupActivity(MainPage.class);

    private Intent tap(int id) {
        page.findViewById(id).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    private int storedRate() {
        return page.getSharedPreferences("com.velvivel.xmleditorex_rate", Context.MODE_PRIVATE).getInt("alert", 0);
    }

    private void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tilesOpenAboutLikeShareAndRate() {
        Intent about = tap(R.id.LinearLayout05);
        assertEquals(AboutPage.class.getName(), about.getComponent().getClassName());
        // Building AboutPage checks that its layout inflates without error.
        Robolectric.buildActivity(AboutPage.class, about).setup();

        assertEquals("http://social.example/devstudio", tap(R.id.LinearLayout04).getDataString());

        // Share starts a chooser, which wraps the send intent in EXTRA_INTENT.
        Intent share = tap(R.id.LinearLayout03).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The body text is the shrAppBody string followed directly by the package name.
        assertEquals(page.getString(R.string.shrAppBody) + "com.velvivel.xmleditor", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("XmlEditor", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Robolectric by default resolves any intent, so the market link is started as is.
        assertEquals(MARKET, tap(R.id.LinearLayout08).getDataString());

        // Without a store app the store's web page opens.
        shadowOf(page.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.velvivel.xmleditor"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getDataString(), tap(R.id.LinearLayout08).getDataString());
    }

    @Test
    public void exitAsksForARatingUntilOneIsStored() {
        // The action_settings item acts as Exit in this menu.
        RoboMenuItem exit = new RoboMenuItem(R.id.action_settings);

        page.onOptionsItemSelected(exit);
        // With nothing stored, Exit shows the rate prompt. Its positive button stores 1 and opens
        // the store.
        answer("Rate now to remove this message!", AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, storedRate());
        assertEquals(MARKET, shadowOf(page).getNextStartedActivity().getDataString());

        // At 1 the exit prompt's "No" still rates; from 2 on it only dismisses.
        for (int rate : new int[]{2, 2}) {
            page.onOptionsItemSelected(exit);
            answer("Want to exit?", AlertDialog.BUTTON_POSITIVE);
            assertEquals(rate, storedRate());
            assertFalse(page.isFinishing());
        }

        page.onOptionsItemSelected(exit);
        // The negative button on the exit prompt closes the activity.
        answer("Want to exit?", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backPromptsUntilRatedThenExitsOnTheSecondPress() {
        page.onBackPressed();
        // Before any rating, Back shows the rate prompt, and its negative button closes the app.
        answer("Rate now to remove this message!", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(page.isFinishing());

        page = Robolectric.setupActivity(MainPage.class);
        // commit writes synchronously, so the next back press already reads 1.
        page.getSharedPreferences("com.velvivel.xmleditorex_rate", Context.MODE_PRIVATE).edit().putInt("alert", 1).commit();
        page.onBackPressed();
        // Once rated, the first back press only toasts, and the second within the window finishes.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
