/*
 * Before every test this launches the package's launcher activity, which must be MainActivity. It
 * then drives the chapter list with real touch events through RecyclerTouchListener. The tests
 * cover the rows and divider, which rows open a chapter at once and which wait for an
 * interstitial, banner timing, rate and share intents, and the exit popup on back. assertRate and
 * assertShare are static so AllDataShowTest can reuse them on the chapter screen.
 */
package quamerio.biomagzine.com.k11dkGoelSol2019.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import quamerio.biomagzine.com.k11dkGoelSol2019.Adapter.DividerItemDecoration;
import quamerio.biomagzine.com.k11dkGoelSol2019.R;
import quamerio.biomagzine.com.k11dkGoelSol2019.Start;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the https store page for the package: rate falls back to it, and share ends its text
     * with it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=quamerio.biomagzine.com.k11dkGoelSol2019";
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("quamerio.biomagzine.com.k11dkGoelSol2019");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        list = activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void listShowsTheSixteenChaptersUnderTheToolbar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("11th-DK Goel-Sol...", toolbar.getTitle());
        assertEquals("✌1GoalFreeEducation4All✌", toolbar.getSubtitle());
        // Title and subtitle colors are read from the toolbar's private text views by field name.
        assertEquals(ContextCompat.getColor(activity, R.color.Back5),
                ((TextView) ReflectionHelpers.getField(toolbar, "mTitleTextView")).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.Back2),
                ((TextView) ReflectionHelpers.getField(toolbar, "mSubtitleTextView")).getCurrentTextColor());
        assertEquals(16, list.getAdapter().getItemCount());
        assertRow(row(0), "1", "L-1: Accounting Equation", "Chapter-1 Q&A");
        assertRow(row(1), "2", "L-2: Double Entry System", "Chapter-2 Q&A");
        // Row 16's label has two spaces before Q&A, unlike rows 1 and 2. The test pins the text
        // exactly as the list shows it.
        assertRow(row(15), "16", "L-16: Accounting from Incomplete Records", "Chapter-16  Q&A");
        View last = row(15), above = row(14);
        // The gap between rows 15 and 16 must equal the theme's listDivider height. The divider
        // height must also be positive, so the gap check cannot pass with zero.
        int divider = activity.obtainStyledAttributes(new int[]{android.R.attr.listDivider}).getDrawable(0).getIntrinsicHeight();
        assertTrue(divider > 0);
        assertEquals(divider, last.getTop() - above.getBottom());
        // DividerItemDecoration refuses an orientation of 2 with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new DividerItemDecoration(activity, 2));
    }

    @Test
    public void tapOnAnUngatedRowOpensThatChapterAndLongPressDoesNothing() {
        // Rows 1 and 16 open AllDataShow at once with their number as "Type", with no ad involved.
        Start.tap(list, row(0));
        assertEquals("1", opened().getStringExtra("Type"));
        Start.tap(list, row(15));
        assertEquals("16", opened().getStringExtra("Type"));

        View first = row(0);
        long now = SystemClock.uptimeMillis();
        // For a long press, the finger goes down on row 1 and the looper runs 100 ms past the
        // long-press timeout so the detector fires onLongPress. The finger then lifts at the same
        // spot. No activity may start from either event.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, first.getTop() + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // After a long press the detector does not call onSingleTapUp on the up event, so no tap
        // is reported either.
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, first.getTop() + 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void gatedChapterOpensAtOnceWithoutAnAdAndAfterTheAdClosesWithOne() {
        // Row 3 is tapped before any ad has loaded, so its chapter opens straight away.
        Start.tap(list, row(2));
        assertEquals("3", opened().getStringExtra("Type"));

        loadAds();
        // Once the interstitial has loaded, tapping row 7 shows the ad instead. Nothing starts yet
        // and show() clears loaded. The chapter opens only when the looper runs the posted close.
        Start.tap(list, row(6));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.mInterstitialAd.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", opened().getStringExtra("Type"));
        // Another second makes the ad loaded again, so a new load must have started after the
        // close.
        loadAds();
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void bannerShowsOnceItsAdHasLoaded() {
        View banner = activity.findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        loadAds();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheStorePage() {
        assertRate(activity, R.id.action_rate);
    }

    @Test
    public void shareSendsTheStoreLink() {
        assertShare(activity, R.id.action_share);
    }

    @Test
    public void backOpensTheExitPopupWhoseButtonsWork() {
        // The close icon only dismisses the popup. Cancel dismisses it and opens the weblink
        // string in a viewer. Okay dismisses it and finishes the activity.
        Dialog popup = back();
        popup.findViewById(R.id.closeme).performClick();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());

        popup = back();
        popup.findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.weblink)), web.getData());
        assertFalse(activity.isFinishing());

        popup = back();
        popup.findViewById(R.id.btn_okay).performClick();
        assertFalse(popup.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** Rate opens market:// with the code's flags; where nothing takes market: links, the https page. */
    static void assertRate(android.app.Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=quamerio.biomagzine.com.k11dkGoelSol2019"), market.getData());
        // Only these three flags are compared, and any others the intent carries are masked out.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        assertEquals(flags, market.getFlags() & flags);

        // With checkActivities(true), starting an intent that nothing resolves fails, as on a
        // device without a store app. Registering a browser for only the https link means the
        // second click must fall back to the store page.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        shadowOf(activity).clickMenuItem(item);
        assertEquals(Uri.parse(STORE), shadowOf(activity).getNextStartedActivity().getData());
    }

    static void assertShare(android.app.Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the ending is pinned: a space followed by the store link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + STORE));
    }

    private Dialog back() {
        // This sends a full back key press, down then up, and the popup it opens must be showing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** The ads stand-in completes a load a second after it starts. */
    private void loadAds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View row(int position) {
        // An off-screen row has no view holder, so the list is scrolled and idled first to lay the
        // row out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Every tap that opens a chapter must target AllDataShow.
        assertEquals(AllDataShow.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertRow(View row, String number, String title, String name) {
        assertEquals(number, ((TextView) row.findViewById(R.id.ChapNumber)).getText().toString());
        assertEquals(title, ((TextView) row.findViewById(R.id.ChapName)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.ExName)).getText().toString());
    }
}
