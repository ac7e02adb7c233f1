/*
 * Search results screen: it takes the search term from the SEARCHED intent extra or a stored
 * default, sets it as the title, loads a banner and possibly an interstitial, and hands the term
 * and the grid to LazyGoogleImageCatalog to fill. Tapping a cell reads the position stored in that
 * cell's ViewHolder and opens GalleryActivity with the matching ParsedImage and a shared-element
 * transition. A ProgressDialog is created before the search starts and is shown only if the
 * catalog reports it has not loaded yet.
 */
package com.beltavel.doimg;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.beltavel.doimg.androidgenerals.PrefManager;
import com.beltavel.doimg.androidgenerals.Startup;
import com.beltavel.doimg.imageparser.google.LazyGoogleImageCatalog;
import com.beltavel.doimg.imageparser.google.ParsedImage;

public class BuscarImagenesActivity extends BaseActivity {


    public static final String TRANSFER="TRANSFER";



    private GridView mGridImagenes;
    private ProgressDialog mDialog;

    public ProgressDialog getDialog(){return mDialog;}






    @Override
    protected void onResume() {
        super.onResume();

        getDefaultTracker().setScreenName("VIEWER");
        getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_imagenes);



        PrefManager pManager=PrefManager.getManager(this);
        // Runs before STARTING_SEARCH is read, so anything it stores is visible to the next line.
        Startup.manageFirstRun(this, pManager);

        String defaultWord=pManager.get(PrefManager.STARTING_SEARCH, getString(R.string.welcome));




        Intent startIntent=getIntent();


        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.test))
                .build();




        // Start loading the ad in the background.
        AdView mAdView = (AdView) findViewById(R.id.adView);

        mAdView.loadAd(AdManager.getAdManager(this).getRequest());

        // Builds the interstitial only on the first call in the process, since getAdManager
        // returns one shared instance.
        AdManager.getAdManager(this).firstRun();

        // A blank stored default such as "  " falls back to the welcome string.
        if (defaultWord.trim().length() == 0) {
            defaultWord = getString(R.string.welcome);
        }


        // The SEARCHED extra wins over the default word; a missing extra yields null, which the
        // next line replaces.
        String title = startIntent == null ? defaultWord : startIntent.getStringExtra("SEARCHED");
        title = title == null ? defaultWord : title;


        setTitle(title);

        // Only show an interstitial when the title came from a search
        if (startIntent!=null && title == startIntent.getStringExtra("SEARCHED")) {
            AdManager.getAdManager(this).show();
        }


        Log.v("RUN", "Pre-Running");


        mGridImagenes = (GridView) findViewById(R.id.GridImagenes);

        Log.v("INTERNET", "" + Startup.isInternetAlive(this));
        // Created before search is called, so getDialog never returns null once the search has
        // started.
        mDialog=new ProgressDialog(this);
        LazyGoogleImageCatalog lgic = LazyGoogleImageCatalog.search(title, mGridImagenes, this);





        Log.v("RUN", "Running");

        mGridImagenes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tag is the ViewHolder filled by ImageAdapter.getView, whose position field
                // holds the adapter position last bound to this cell.
                ViewHolder vHolder = (ViewHolder) view.getTag();

                int pos = vHolder.position;

                // A null item leaves the tap without effect.
                ParsedImage pim = (ParsedImage) mGridImagenes.getItemAtPosition(pos);
                if (pim != null) {
                    // The tapped cell is the shared element; GalleryActivity gives its image view
                    // the same TRANSFER name so the transition pairs them.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(BuscarImagenesActivity.this,
                                    view,   // The view which starts the transition
                                    TRANSFER    // The transitionName of the view we’re transitioning to
                            );


                    Intent intent = new Intent(BuscarImagenesActivity.this, GalleryActivity.class);

                    intent.putExtra("PIM", pim);


                    ActivityCompat.startActivity(BuscarImagenesActivity.this, intent, options.toBundle());

                }

            }
        });


        stabilizeGridviewCols();
        mDialog.setMessage(getString(R.string.loading));
        // When the catalog already reports itself loaded, the dialog is never displayed.
        if(!lgic.isLoaded()){
            mDialog.show();
        }
    }


    /**
     * Portrait uses a fixed 3 columns and landscape lets the grid fit as many as its column width
     * allows; any other orientation keeps the layout's value.
     */
    private void stabilizeGridviewCols() {
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

            mGridImagenes.setNumColumns(3);
        }
        else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {


            mGridImagenes.setNumColumns(GridView.AUTO_FIT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buscar_imagenes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Settings only shows a toast and consumes the event.
        if (id == R.id.action_settings) {
            Toast.makeText(this, "opciones funcionando ok", Toast.LENGTH_SHORT).show();
            return true;
        }
        // The navigate and opengallery items start their screen with a fade, then fall through to
        // the superclass, whose result is returned.
        if (id == R.id.navigate) {
            startActivity(new Intent(this, SearchActivity.class));

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        if(id== R.id.opengallery){
            Log.v("LOAD","GALLERy");
            startActivity(new Intent(this, DownloadedList.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        return super.onOptionsItemSelected(item);
    }
}
