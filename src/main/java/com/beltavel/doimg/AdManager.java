/*
 * Keeps one shared ad helper per process: it builds banner ad requests with test devices marked,
 * assigns the banner unit id to AdView widgets, and owns an interstitial that starts loading a
 * fresh ad whenever the shown one is closed. firstRun builds that interstitial once, and show
 * relies on the ad field it sets, so firstRun or createInterstial must run before show.
 */
package com.beltavel.doimg;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class AdManager {

    public static final String AD_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String INT_ID = "ca-app-pub-0000000000000000/1111111111";

    /**
     * show displays the interstitial only when a uniform draw in [0, 1) is at most this value: a
     * draw of 0.2 shows it and 0.5 does not, so about 28.5% of calls show it.
     */
    public static final double probability=0.285;

    public static String TEST_DEVICE="KK";

    /**
     * Keeps the application context of the first getAdManager call for the rest of the process.
     */
    private static AdManager instance = null;

    private static final Random rng = new Random();


    /**
     * Set by firstRun so the interstitial is built only once per instance.
     */
    private boolean runned = false;

    public InterstitialAd ad;




    private Context context;


    public AdManager(Context cont){
        context=cont;
    }

    private AdRequest requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(TEST_DEVICE)
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        return adRequest;
    }

    private void setAd(InterstitialAd inter){
        AdRequest req=requestNewInterstitial();
        inter.loadAd(req);
    }



    public void firstRun() {
        if (!runned) {
            createInterstial();
            runned=true;
        }
    }


    /**
     * Each call creates and starts loading a new interstitial and replaces the ad field with it.
     */
    public InterstitialAd createInterstial(){
        final InterstitialAd ad = new InterstitialAd(context);

        // Load a fresh interstitial once the shown one is closed
        ad.setAdListener(new AdListener() {
            public void onAdClosed() {
                setAd(ad);
            }
        });


        ad.setAdUnitId(INT_ID);
        setAd(ad);

        this.ad=ad;


        return ad;
    }

    public void show(){
        double p = rng.nextDouble();

        // The draw is logged under the adProb tag before the comparison.
        Log.v("adProb",""+p);


        if(p <= probability){
            ad.show();
        }



    }




    public static  AdManager getAdManager(Context cont) {
        if(instance==null){
            instance=new AdManager(cont.getApplicationContext());
        }

        return instance;
    }

    public AdRequest getRequest(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(TEST_DEVICE)
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        return adRequest;
    }

    public AdView setAdUnit(AdView view){

        view.setAdUnitId(AD_ID);
        return view;
    }
}
