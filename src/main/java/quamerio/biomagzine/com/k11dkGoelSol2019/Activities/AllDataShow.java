/*
 * Shows one chapter PDF from the app's assets, chosen by the launching intent's "Type" extra, with
 * a banner ad at the bottom and an interstitial ad that opens when the reader reaches a set page.
 * onCreate loads the layout, asks for storage permission and picks the asset and title. The
 * toolbar menu then drives the other methods: a page-jump dialog checked by isValidPageNumber,
 * sharing a store link, opening the store page, a night-mode switch, and a screenshot saved to
 * external storage and handed to a share chooser. Every method works through the pdfView field
 * that onCreate assigns, so none of them may run before it.
 */
package quamerio.biomagzine.com.k11dkGoelSol2019.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import quamerio.biomagzine.com.k11dkGoelSol2019.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Activity that also acts as the page-change listener of its own PDF view, so the interstitial
 * check runs on every page turn.
 */
public class AllDataShow extends AppCompatActivity implements OnPageChangeListener {

    PDFView pdfView;
    Toolbar toolbar;
    RelativeLayout drwa;
    /**
     * Holds the index of the last page reported by onPageChanged; that index is zero-based.
     */
    Integer pageNumber = 0;
    /**
     * Reference to the activity itself, used as the Context for toasts shown from the screenshot
     * methods.
     */
    AllDataShow allDataShow = this;
    /**
     * Created anew each time the reader lands on the trigger page, so an earlier instance is
     * simply replaced.
     */
    InterstitialAd mInterstitialAd;
    public static String path = "Android/data/1Goalfree/";
    /**
     * Request code sent with the permission request; only this class's request uses the value 1.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, although only the write permission is
     * checked before asking.
     */
    private static String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_data_show);
        // Called after setContentView, because it looks up the ad view in the layout just
        // inflated.
        BannerAds();

        pdfView = findViewById(R.id.pdfv);
        drwa = findViewById(R.id.drwa);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.Back2));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.Back5));

        toolbar.setSubtitle("✌1GoalFreeEducation4All✌");
        // The request is sent only when write permission is missing, and loading continues without
        // waiting for the user's answer, so a screenshot taken before permission is granted can
        // fail to save.
        AllDataShow.verifyStoragePermission(this);

        // The toolbar arrow goes through onBackPressed, while the menu's home item in
        // onOptionsItemSelected calls finish directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The intent must carry a "Type" extra, read again for each test. Values "1" to "16" each
        // load the asset with the same number and set the matching title. Any other value leaves
        // the viewer empty and the title unset. Each chain registers this activity through
        // onPageChange, so every chapter can trigger the interstitial.
        if (getIntent().getStringExtra("Type").equalsIgnoreCase("1")){
            pdfView.fromAsset("ch-1.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-1 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("2")){
            pdfView.fromAsset("ch-2.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-2 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("3")){
            pdfView.fromAsset("ch-3.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-3 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("4")){
            pdfView.fromAsset("ch-4.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-4 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("5")){
            pdfView.fromAsset("ch-5.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-5 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("6")){
            pdfView.fromAsset("ch-6.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-6 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("7")){
            pdfView.fromAsset("ch-7.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-7 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("8")){
            pdfView.fromAsset("ch-8.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-8 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("9")){
            pdfView.fromAsset("ch-9.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-9 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("10")){
            pdfView.fromAsset("ch-10.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-10 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("11")){
            pdfView.fromAsset("ch-11.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-11 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("12")){
            pdfView.fromAsset("ch-12.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-12 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("13")) {
            pdfView.fromAsset("ch-13.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-13 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("14")) {
            pdfView.fromAsset("ch-14.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-14 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("15")) {
            pdfView.fromAsset("ch-15.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-15 DK Goel");
        }else if (getIntent().getStringExtra("Type").equalsIgnoreCase("16")) {
            pdfView.fromAsset("ch-16.pdf").fitEachPage(true).scrollHandle(new DefaultScrollHandle(this)).onPageChange(this).load();
            getSupportActionBar().setTitle("Ch-16 DK Goel");
        }

    }
    public void BannerAds(){
        // The ad view is assumed to start hidden in the layout; it becomes visible only once an ad
        // has actually loaded.
        final AdView adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

    }
    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // The viewer reports zero-based pages, so 20 is the twenty-first page of the chapter. Each
        // time the reader returns to that page, a new interstitial is built and loaded, and it is
        // shown as soon as loading finishes.
        if (pageNumber == 20) {
            mInterstitialAd = new InterstitialAd(getApplicationContext());
            mInterstitialAd.setAdUnitId(getString(R.string.FullScreen));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The loaded check guards show(), which should only be called on an ad that
                    // has finished loading.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home){
            // After finish() the id still goes through the switch and on to the superclass, which
            // returns its own result for the item.
            finish();
        }
        switch (item.getItemId()) {
            case R.id.action_search:
                jumpToPageOfPdf();
                break;
            case R.id.action_share:
                shareAppLink();
                break;
            case R.id.action_rate:
                rating();
                break;
            case R.id.action_daymode2:
                takeScreenshot(pdfView,"1Goal");
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        // The switch layout has to be attached as the item's action view before the switch inside
        // it can be looked up on the next line.
        menu.findItem(R.id.mySwitch).setActionView(R.layout.use_switch);
        final SwitchCompat mySwitch1 = menu.findItem(R.id.mySwitch).getActionView().findViewById(R.id.action_switch);
        mySwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Night mode follows the switch state directly.
                if (isChecked){
                    pdfView.setNightMode(true);
                }else {
                    pdfView.setNightMode(false);
                }

            }
        });
        return true;
    }

    public File takeScreenshot(View v, String fName) {

        Date now = new Date();
        // The capture time goes into the file name, so repeated screenshots get separate files.
        // The hh pattern is a 12-hour clock, so two captures exactly twelve hours apart would
        // produce the same name.
        CharSequence date = DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        File imageFile;
        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/1goalfree";

            File direct = new File(mPath);
            if (!direct.exists()) {
                // mkdir creates only this last folder and its result is not checked; a failure
                // shows up as the FileNotFoundException caught below.
                direct.mkdir();
            }
            mPath += "/" + fName + "-" + date + ".png";

            // create bitmap screen capture
            v.setDrawingCacheEnabled(true);
            // The drawing cache is switched on only for this capture. createBitmap copies it
            // first, so turning the cache off again does not affect the saved bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);

            imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value has no effect on the output.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            // The file is shared only when writing succeeds. On an I/O error the trace is printed,
            // the user is told, nothing is shared, and the method still returns null.
            openScreenshot(imageFile);
        } catch (FileNotFoundException io) {
            io.printStackTrace();
            Toast.makeText(allDataShow, "Screenshot could not be saved.", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(allDataShow, "Screenshot could not be saved.", Toast.LENGTH_LONG).show();
        }
        // The method returns null on success as well as on failure, so callers cannot use the
        // result to find the saved file.
        return null;

    }

    public void openScreenshot(File imageFile) {
        // Reached only after takeScreenshot has written the file, so the toast is accurate when it
        // appears.
        Toast.makeText(allDataShow, "Screenshot captured. Now you can share the screenshot.", Toast.LENGTH_LONG).show();
        // reset the VM policy so a file:// Uri can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // A plain file Uri pointing into external storage; the receiving app needs read access to
        // that path to open it.
        Uri uri = Uri.fromFile(imageFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // Wrapping the intent in a chooser lets the user pick the target. If no app can take
            // it, the exception is caught and nothing else happens.
            startActivity(Intent.createChooser(intent, "Share image to.."));
        } catch (ActivityNotFoundException ex) {

        }
    }

    public static void verifyStoragePermission(Activity activity) {
        // Static so that any activity can call it; only the write permission decides whether to
        // ask.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSION_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }

    }

    public void jumpToPageOfPdf () {
        // Density converts the dialog padding from dp to pixels; for example, at density 2.0 the
        // padding becomes 48, 16, 48 and 10 pixels.
        float dpi = getResources().getDisplayMetrics().density;

        final EditText inputText = new EditText(this);
        inputText.setHint("Enter Page Number");
        // The phone keypad also offers symbols such as + and *, so the text is still checked by
        // isValidPageNumber.
        inputText.setInputType(InputType.TYPE_CLASS_PHONE);

        AlertDialog.Builder ownBuilder = new AlertDialog.Builder(this);
        ownBuilder.setTitle("Jump To Page").setPositiveButton("ok", null).setNegativeButton("cancel", null);

        // setView with padding is an AlertDialog method, so the dialog is created from the builder
        // before the view is attached.
        final AlertDialog dialog = ownBuilder.create();
        dialog.setView(inputText, (int)(24 * dpi), (int)(8 * dpi ), (int)(24 * dpi), (int)(5 * dpi));
        dialog.show();

        // The button exists only after show(), which is why this lookup follows it.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Replacing the positive button's listener stops the dialog's automatic dismissal, so the
        // dialog stays open with an error on bad input and closes only through the explicit
        // dismiss.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = inputText.getText().toString();
                if (isValidPageNumber(number)) {
                    dialog.dismiss();
                    // Users type page numbers starting at 1 while the viewer counts from 0:
                    // entering 5 jumps to index 4, and the true argument animates the move.
                    pdfView.jumpTo(Integer.valueOf(number) - 1, true);
                } else {
                    inputText.setError("invalid_page_number");
                }
            }
        });

    }

    public boolean isValidPageNumber(String number) {
        // Empty text is rejected first, so the later checks always have at least one character.
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Requiring digits only rules out signs, spaces and phone-keypad symbols before parsing.
        if (!TextUtils.isDigitsOnly(number)) {
            return false;
        }
        int pageCount = pdfView.getPageCount();
        int enteredPage = 0;
        try {
            // Digits alone can still be too large for an int; for example, 99999999999 throws here
            // and the method returns false.
            enteredPage = Integer.valueOf(number);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Accepts 1 to pageCount inclusive. With 30 pages, 30 passes while 0 and 31 fail. If the
        // document has not loaded and pageCount is 0, every number is rejected.
        if (enteredPage <= 0 || enteredPage > pageCount) {
            return false;
        }
        return true;
    }

    public void shareAppLink() {
        String pack = getApplicationContext().getPackageName();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The link is built from the running package name, so it follows whatever package the app
        // is installed under.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Class-11 DKGoel Solutions in English Medium: https://play.google.com/store/apps/details?id="+pack);
        shareIntent.setType("text/plain");
        // Started without a chooser or try block, so a device with no app for plain-text sends
        // raises ActivityNotFoundException here.
        startActivity(shareIntent);
    }
    public void rating() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        // The market: scheme opens an installed store app directly.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // These flags keep the store page out of this app's back stack and open it as its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // When no app handles market: links, the same page is opened as a web URL, which
            // usually reaches a browser; this second start is not guarded.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


}
