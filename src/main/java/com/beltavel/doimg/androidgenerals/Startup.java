/*
 * Prepares the app at launch. On the first run it seeds the suggestion set with four localized
 * words. On every run it records and creates the external folder for downloaded images. It also
 * reports whether a network is available.
 */
package com.beltavel.doimg.androidgenerals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.beltavel.doimg.R;

import java.io.File;
import java.util.Set;

public class Startup {

    /**
     * Stays null until manageFirstRun has run; getImagesDirectory returns it unchanged.
     */
    private static File directory = null;
    private final static String DOWNLOAD_FOLDER = "InternetImages";
    private final static String RUNNED_BEFORE = "isFirstRun";

    public static File getImagesDirectory() {
        return directory;
    }

    public static void manageFirstRun(Context context, PrefManager pManager) {

        // The suggestions are stored before the flag is set, so if only the first write completes,
        // seeding repeats on the next run; because it is a set, the words are not duplicated.
        if (pManager.getFlag(RUNNED_BEFORE) == false) {
            String[] startWords = new String[]{context.getString(R.string.animales),
                            context.getString(R.string.city),
                            context.getString(R.string.nubes),
                            context.getString(R.string.campo) };

            Set<String> startingWords = pManager.getSet(PrefManager.SUGGEST_WORDS_SET);
            for (String word: startWords) {
                startingWords.add(word);
            }
            pManager.storeSet(PrefManager.SUGGEST_WORDS_SET, startingWords);
            pManager.setFlag(RUNNED_BEFORE, true);
        }

        // Runs on every call, not just the first, so the folder path is always recorded and the
        // folder recreated if it is gone.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/"+DOWNLOAD_FOLDER);
        directory = myDir;
        myDir.mkdirs();
        Log.e("TAG", "CRAETE FOLDER " + myDir.getAbsolutePath() + " - " + myDir.exists());
    }

    public final static boolean isInternetAlive(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.
                getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if( activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
