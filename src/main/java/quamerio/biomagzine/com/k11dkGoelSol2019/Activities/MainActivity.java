/*
 * Shows the main screen: a toolbar, a banner ad and a vertical list of sixteen accounting
 * chapters, each of which opens AllDataShow with its chapter number as the "Type" extra. onCreate
 * builds the views, wires the tap listener, creates and preloads a full-screen interstitial, and
 * only then fills the list through preparePaper. For chapters 3, 7, 10, 12 and 15, a tap shows the
 * interstitial when one is loaded. Navigation then waits for the ad's close callback, which reads
 * the shared topicHolder field that the tap set. The options menu offers rating and sharing, and
 * Back opens a confirmation dialog.
 */
package quamerio.biomagzine.com.k11dkGoelSol2019.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import quamerio.biomagzine.com.k11dkGoelSol2019.Adapter.DividerItemDecoration;
import quamerio.biomagzine.com.k11dkGoelSol2019.Adapter.RecyclerTouchListener;
import quamerio.biomagzine.com.k11dkGoelSol2019.Adapter.TopicAdapter;
import quamerio.biomagzine.com.k11dkGoelSol2019.Adapter.TopicHolder;
import quamerio.biomagzine.com.k11dkGoelSol2019.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private TopicAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter, which keeps this same object, so entries added later appear
     * after notifyDataSetChanged.
     */
    public List<TopicHolder> topiclist=new ArrayList<>();
    /**
     * Assigned in onCreate after the touch listener is registered; taps can only arrive after
     * onCreate returns, so it is set by the time onClick reads it.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Kept as a field so onAdClosed can reuse the same request to preload the next interstitial.
     */
    AdRequest adRequest;
    Dialog myDialog;
    LinearLayout linearLayout;
    Toolbar toolbar;
    /**
     * Last tapped topic, written in onClick and read in onAdClosed, so the close handler opens
     * whichever chapter this holds when the ad is dismissed.
     */
    TopicHolder topicHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Built once and reused for every Back press; onBackPressed sets its content and listeners
        // each time.
        myDialog = new Dialog(this);

        BannerAds();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed just above, so this call must follow
        // setSupportActionBar.
        getSupportActionBar().setTitle("11th-DK Goel-Sol...");
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.Back2));
        toolbar.setTitleTextColor(ContextCompat.getColor(MainActivity.this, R.color.Back5));
        toolbar.setSubtitle("✌1GoalFreeEducation4All✌");
        linearLayout = findViewById(R.id.MainLay);

        mAdapter = new TopicAdapter(topiclist);
        recyclerView = findViewById(R.id.recycler_view);
        // Row changes do not alter the RecyclerView's own size, which lets it skip re-measuring
        // itself when the data changes.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // The decoration reserves and paints a divider below each row.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Stored in the field rather than a local because onAdClosed still needs it after
                // the ad has been shown.
                topicHolder= topiclist.get(position);

                // Chapters 3, 7, 10, 12 and 15 are ad-gated. For example, tapping L-7 with an ad
                // ready shows the ad, and AllDataShow opens with Type 7 only when the ad closes;
                // with no ad loaded it opens at once.
                if(topicHolder.getcNUM().equalsIgnoreCase("3")) {

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }else{
                        Intent intent = new Intent(MainActivity.this, AllDataShow.class);
                        intent.putExtra("Type", topicHolder.getcNUM());
                        startActivity(intent);
                    }

                }else if (topicHolder.getcNUM().equalsIgnoreCase("7"))
                {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }else{
                        Intent intent = new Intent(MainActivity.this, AllDataShow.class);
                        intent.putExtra("Type", topicHolder.getcNUM());
                        startActivity(intent);
                    }
                }else if (topicHolder.getcNUM().equalsIgnoreCase("10"))
                {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }else{
                        Intent intent = new Intent(MainActivity.this, AllDataShow.class);
                        intent.putExtra("Type", topicHolder.getcNUM());
                        startActivity(intent);
                    }
                }else if (topicHolder.getcNUM().equalsIgnoreCase("12"))
                {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }else{
                        Intent intent = new Intent(MainActivity.this, AllDataShow.class);
                        intent.putExtra("Type", topicHolder.getcNUM());
                        startActivity(intent);
                    }
                }else if (topicHolder.getcNUM().equalsIgnoreCase("15"))
                {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }else{
                        Intent intent = new Intent(MainActivity.this, AllDataShow.class);
                        intent.putExtra("Type", topicHolder.getcNUM());
                        startActivity(intent);
                    }
                }else{
                    // Every other chapter opens straight away with no ad.
                    Intent intent = new Intent(MainActivity.this, AllDataShow.class);
                    intent.putExtra("Type", topicHolder.getcNUM());
                    startActivity(intent);

                }
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.FullScreen));

       adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // After the interstitial closes, open the chapter that was tapped and preload the next ad
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MainActivity.this, AllDataShow.class);
                intent.putExtra("Type", topicHolder.getcNUM());
                startActivity(intent);
                // An interstitial is single-use, so a fresh load is needed before isLoaded can be
                // true again for the next gated tap.
                mInterstitialAd.loadAd(adRequest);
            }
        });

        // Runs last; the adapter is already attached, so the notify inside preparePaper draws the
        // rows.
        preparePaper();

    }

    /**
     * Loads a banner into the layout's adView with its own request; the view is switched to
     * VISIBLE only in onAdLoaded, so until an ad arrives it keeps the visibility the layout gives
     * it.
     */
    public void BannerAds() {

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Adds the sixteen chapters in order; the third argument is the chapter number that onClick
     * matches and sends as Type. Each call appends again, and onCreate runs it once.
     */
    private void preparePaper() {

        topiclist.add(new TopicHolder("L-1: Accounting Equation", "Chapter-1 Q&A","1"));
        topiclist.add(new TopicHolder("L-2: Double Entry System", "Chapter-2 Q&A","2"));
        topiclist.add(new TopicHolder("L-3: Books of Original Entry- Journal", "Chapter-3  Q&A","3"));
        topiclist.add(new TopicHolder("L-4: Accounting for Goods & Service Tax GST)", "Chapter-4  Q&A","4"));
        topiclist.add(new TopicHolder("L-5: Books of Original Entry- Cash Book", "Chapter-5  Q&A","5"));
        topiclist.add(new TopicHolder("L-6: Books of Original Entry- Special Purpose Subsidiary Books", "Chapter-6  Q&A","6"));
        topiclist.add(new TopicHolder("L-7: Ledger", "Chapter-7  Q&A","7"));
        topiclist.add(new TopicHolder("L-8: Trial Balance and Errors", "Chapter-8  Q&A","8"));
        topiclist.add(new TopicHolder("L-9: Bank Reconciliation Statement", "Chapter-9  Q&A","9"));
        topiclist.add(new TopicHolder("L-10: Depreciation", "Chapter-10  Q&A","10"));
        topiclist.add(new TopicHolder("L-11: Bills of Exchange", "Chapter-11  Q&A","11"));
        topiclist.add(new TopicHolder("L-12: Rectification of Errors", "Chapter-12  Q&A","12"));
        topiclist.add(new TopicHolder("L-13: Capital and Revenue", "Chapter-13  Q&A","13"));
        topiclist.add(new TopicHolder("L-14: Financial Statements", "Chapter-14  Q&A","14"));
        topiclist.add(new TopicHolder("L-15: Financial Statements - with Adjustments", "Chapter-15  Q&A","15"));
        topiclist.add(new TopicHolder("L-16: Accounting from Incomplete Records", "Chapter-16  Q&A","16"));


        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, but control still falls through to the switch and the super
        // call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        switch (item.getItemId()) {
            case R.id.action_rate:
                rating();
                break;
            case R.id.action_share:
                shareAppLink();
                break;
        }

        // The super result is returned for every item, including rate and share.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the store link from this package's name and hands it to any app that accepts
     * plain-text shares.
     */
    public void shareAppLink(){

        String app_url = getApplicationContext().getPackageName();

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "Class-11 DKGoel Solutions in English Medium: https://play.google.com/store/apps/details?id="+app_url);
        i.setType("text/plain");
        startActivity(i);

    }
    public void rating() {

        String app_url = getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_url));
        // These flags open the store page in its own task and keep it out of the history stack.
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            // If no app handles the market scheme, the same details page is opened over HTTPS
            // instead.
            Intent noMarketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + app_url));
            startActivity(noMarketIntent);
        }

    }
    // Shows an exit confirmation popup instead of closing right away
    @Override
    public void onBackPressed() {

        // Content and listeners are set again on each Back press and replace the earlier ones on
        // the same dialog.
        myDialog.setContentView(R.layout.custompopup);

        ImageView closeme = myDialog.findViewById(R.id.closeme);
        TextView cancelme = myDialog.findViewById(R.id.btn_cancel);
        TextView okme = myDialog.findViewById(R.id.btn_okay);

        okme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // Finishes this activity and the activities below it in the task that share its
                // affinity.
                ActivityCompat.finishAffinity(MainActivity.this);
            }
        });

        myDialog.show();
        closeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The close icon only dismisses the dialog; the app stays open.
               myDialog.dismiss();
            }
        });

        myDialog.show();
        cancelme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button opens the weblink string resource in a viewer before
                // dismissing the dialog.
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(getString(R.string.weblink)));
                startActivity(in);
                myDialog.dismiss();
            }
        });
        myDialog.show();

    }

}
