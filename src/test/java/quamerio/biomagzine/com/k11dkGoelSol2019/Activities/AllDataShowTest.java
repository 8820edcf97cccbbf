/*
 * Drives the chapter screen AllDataShow under Robolectric. Each test opens the screen anew with a
 * chapter number in the "Type" extra, then waits for its PDF viewer to get pages. The tests check
 * the toolbar, menu actions, page navigation and the timing of banner and interstitial ads against
 * the PDFs under src/main/assets. Each open call replaces the activity and pdf fields, so a test
 * can only reach the screen it opened last.
 */
package quamerio.biomagzine.com.k11dkGoelSol2019.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.InterstitialAd;

import org.apache.pdfbox.Loader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import quamerio.biomagzine.com.k11dkGoelSol2019.R;
import quamerio.biomagzine.com.k11dkGoelSol2019.Start;

@RunWith(RobolectricTestRunner.class)
public class AllDataShowTest {

    private AllDataShow activity;
    private PDFView pdf;

    /**
     * setup() takes the activity through create, start and resume until it is visible. waitForPdf
     * then runs the main looper until the viewer has pages or its wait runs out.
     */
    private void open(String type) throws InterruptedException {
        activity = Robolectric.buildActivity(AllDataShow.class,
                new Intent(RuntimeEnvironment.getApplication(), AllDataShow.class).putExtra("Type", type)).setup().get();
        pdf = Start.waitForPdf(activity);
    }

    @Test
    public void typeLoadsThatChaptersPdfAndTitle() throws Exception {
        // These are both ends of the chapter list. Each page count is read from the asset file
        // itself with PDFBox, so the check still holds if a PDF is replaced.
        for (String chapter : new String[]{"1", "16"}) {
            open(chapter);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            assertEquals("Ch-" + chapter + " DK Goel", toolbar.getTitle());
            assertEquals("✌1GoalFreeEducation4All✌", toolbar.getSubtitle());
            int pages = Loader.loadPDF(new File("src/main/assets/ch-" + chapter + ".pdf")).getNumberOfPages();
            assertEquals(pages, pdf.getPageCount());
            assertTrue(pdf.getChildAt(0) instanceof DefaultScrollHandle);
        }
        // Chapter 17 is expected to load no document, leaving 0 pages and a toolbar title equal to
        // the activity's own title.
        open("17");
        assertEquals(0, pdf.getPageCount());
        assertEquals(activity.getTitle(), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void storagePermissionIsAskedOnlyWhenWriteIsNotGranted() throws Exception {
        open("1");
        // Robolectric records the permission request instead of showing a prompt. The request must
        // use code 1 and ask for both storage permissions, write first.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);

        // Granting write alone is enough for the second screen to skip the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("2");
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void upArrowAndHomeFinishTheScreen() throws Exception {
        open("1");
        // The toolbar's navigation button is private, so it is fetched by field name and clicked
        // the way the up arrow would be.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        assertTrue(activity.isFinishing());

        open("1");
        // clickMenuItem with android.R.id.home takes the options-menu path, which is separate from
        // the navigation button click above.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jumpToPageMovesToAValidPageAndRejectsOthers() throws Exception {
        open("3");
        int pages = pdf.getPageCount();
        // Each of these is rejected and keeps the dialog open with its error set: an empty field,
        // zero, one past the last page, a leading plus, and a number too large for an int.
        for (String wrong : new String[]{"", "0", String.valueOf(pages + 1), "+3", "99999999999"}) {
            EditText field = jump(wrong);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("invalid_page_number", String.valueOf(field.getError()));
        }
        // The dialog takes 1-based page numbers and the viewer uses 0-based ones. Typing 5 lands
        // on index 4, and typing the page count lands on the last index, pages - 1.
        jump("5");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, pdf.getCurrentPage());
        jump(String.valueOf(pages));
        assertEquals(pages - 1, pdf.getCurrentPage());
    }

    @Test
    public void nightSwitchTurnsNightModeOnAndOff() throws Exception {
        open("1");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SwitchCompat night = toolbar.getMenu().findItem(R.id.mySwitch).getActionView().findViewById(R.id.action_switch);
        night.performClick();
        // nightMode is a private field of PDFView, so it is read by reflection after each switch
        // click.
        assertTrue(ReflectionHelpers.getField(pdf, "nightMode"));
        night.performClick();
        assertFalse(ReflectionHelpers.getField(pdf, "nightMode"));
    }

    @Test
    public void screenshotSavesThePdfViewAndSharesIt() throws Exception {
        open("1");
        shadowOf(activity).clickMenuItem(R.id.action_daymode2);
        // Exactly one file must appear in the 1goalfree folder under external storage. Its name is
        // 1Goal- followed by the date as yyyy-MM-dd, an underscore and the time as HH:mm:ss,
        // ending in .png.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "1goalfree").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("1Goal-\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d\\.png"));
        assertTrue(saved[0].length() > 0);
        assertEquals("Screenshot captured. Now you can share the screenshot.", ShadowToast.getTextOfLatestToast());
        // The share goes through a chooser. Its EXTRA_INTENT is an image send whose stream is the
        // saved file's file: Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image to..", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareAndRateWorkFromTheChapter() throws Exception {
        open("1");
        // These are the same helpers MainActivityTest uses, so the chapter screen must share and
        // rate with the same store link as the list screen.
        MainActivityTest.assertShare(activity, R.id.action_share);
        MainActivityTest.assertRate(activity, R.id.action_rate);
    }

    @Test
    public void reachingPageIndexTwentyLoadsAndShowsAnInterstitial() throws Exception {
        open("1");
        // Index 5 records the page but is short of 20, so no interstitial exists yet.
        pdf.jumpTo(5);
        assertEquals(5, (int) activity.pageNumber);
        assertNull(activity.mInterstitialAd);

        pdf.jumpTo(20);
        assertEquals(20, (int) activity.pageNumber);
        InterstitialAd ad = activity.mInterstitialAd;
        assertNotNull(ad);
        // 999 ms is one short of the one-second load delay, so the ad is not loaded yet. The next
        // millisecond runs the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(ad.isLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Loaded, then shown at once: a shown interstitial is no longer loaded.
        assertFalse(ad.isLoaded());

        // Leaving index 20 and coming back creates a fresh interstitial instead of reusing the
        // first one.
        pdf.jumpTo(21);
        pdf.jumpTo(20);
        assertNotSame(ad, activity.mInterstitialAd);
    }

    @Test
    public void bannerShowsOnceItsAdHasLoaded() throws Exception {
        open("1");
        View banner = activity.findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        // The banner stays GONE until its load completes one second later and onAdLoaded makes it
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    private EditText jump(String number) {
        // This opens the jump dialog from the search item, types the text, presses OK and runs a
        // second of looper time so posted work such as the page move finishes. It returns the
        // field so the caller can read its error.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // AppCompat places a view set on the dialog inside its custom panel, so the EditText is
        // that panel's first child.
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        field.setText(number);
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return field;
    }
}
