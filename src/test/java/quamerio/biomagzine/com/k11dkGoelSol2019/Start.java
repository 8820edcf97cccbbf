/*
 * Holds two helpers the activity tests share: tap, which sends a finger down and up at the center
 * of a row, and waitForPdf, which alternates sleeps with main-looper idles while the viewer works
 * off the main thread. The start test takes the launcher class from the manifest instead of naming
 * it, then follows the tapped row's intent into the chapter screen.
 */
package quamerio.biomagzine.com.k11dkGoelSol2019;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import quamerio.biomagzine.com.k11dkGoelSol2019.Activities.AllDataShow;

/**
 * Starts the app under Robolectric, its host here: launches the manifest's launcher activity,
 * prints the toolbar and the rows shown and saves target/main.png. With -Dchapter=N it taps that
 * row, opens the chapter screen the tap started, prints its title and page count and saves
 * target/chapter-N.png. Run: mvn -B test -Dtest=Start [-Dchapter=7]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppCompatActivity main = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // One second of looper time lets delayed work such as the banner's load finish before rows
        // are printed and the picture is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println(main.getSupportActionBar().getTitle() + " / " + main.getSupportActionBar().getSubtitle());
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Only rows laid out on the configured 360x640 dp screen are children, so only the visible
        // rows are printed, not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(text(row, R.id.ChapNumber) + " | " + text(row, R.id.ChapName) + " | " + text(row, R.id.ExName));
        }
        save(main, "target/main.png");
        String chapter = System.getProperty("chapter");
        if (chapter == null) {
            return;
        }
        // The 1-based chapter becomes a 0-based adapter position: chapter 7 scrolls to and taps
        // position 6.
        list.scrollToPosition(Integer.parseInt(chapter) - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list, list.findViewHolderForAdapterPosition(Integer.parseInt(chapter) - 1).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric the tap only records the started intent, so the chapter screen is
        // built from that intent by hand.
        AllDataShow screen = Robolectric.buildActivity(AllDataShow.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PDFView pdf = waitForPdf(screen);
        System.out.println(screen.getSupportActionBar().getTitle() + ": " + pdf.getPageCount() + " pages");
        save(screen, "target/chapter-" + chapter + ".png");
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    /** Taps the middle of a child of the list, as a finger would. */
    public static void tap(View parent, View child) {
        // These are the child's center coordinates in the parent. For example, a row with top 200
        // and height 100 is tapped at y 250.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events are sent without running the looper between them, so the detector's delayed
        // long press never fires and the up event counts as a tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper while the viewer decodes and draws its pages in the background. */
    public static PDFView waitForPdf(Activity screen) throws InterruptedException {
        PDFView pdf = screen.findViewById(R.id.pdfv);
        // The loop runs at least 40 times, about one second of 25 ms sleeps, so rendering can
        // settle. It stops after 100 rounds, about 2.5 seconds, even if no page count appears, and
        // then returns a viewer with 0 pages.
        for (int i = 0; i < 100 && (pdf.getPageCount() == 0 || i < 40); i++) {
            // The sleep gives the viewer's background thread time to work, and the idle then runs
            // whatever that thread posted to the main looper.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return pdf;
    }

    private static void save(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The whole window, toolbar included, is drawn into an ARGB bitmap the size of the decor
        // view. NATIVE graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
