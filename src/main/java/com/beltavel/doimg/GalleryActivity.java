/*
 * Detail screen for one ParsedImage received as the PIM extra: it trims the image URL, downloads
 * the full image with DownloadImageTask and lets the user save it as a PNG or set it as wallpaper.
 * The task, the save handler and the wallpaper dialog share one ResponseHolder, so both actions
 * use whatever bitmap the task has placed there. Both buttons start invisible and are handed to
 * the task; saved files go to Startup.getImagesDirectory() under a name taken from the URL or
 * generated at random.
 */
package com.beltavel.doimg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.beltavel.doimg.androidgenerals.Startup;
import com.beltavel.doimg.components.DownloadImageTask;
import com.beltavel.doimg.components.SquareImageView;
import com.beltavel.doimg.imageparser.google.ParsedImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

public class GalleryActivity extends Activity {

    private TextView pup, disc;

    private ImageView downloadButton, setWallpaper;

    /**
     * Bitmap box shared with DownloadImageTask and read by the save and wallpaper handlers.
     */
    private ResponseHolder bmap ;


    /**
     * Case-insensitive substring test, so both "cat.JPG" and "cat.jpg?w=200" match.
     */
    public boolean containsAnyExtension(String block) {
        String s = block.toLowerCase();
        for (String str : new String[]{
                ".jpg",
                ".bmp",
                ".gif",
                ".png",
                ".pneg",
                ".jpeg",
                ".tif"
        }) {
            if (s.contains(str))
                return true;
        }

        return false;

    }


    public String genRandomName() {
        Random rng = new Random();
        int length = rng.nextInt(10) + 6;

        StringBuilder sName = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            // Values 11 to 35 become letters through 132 - value (11 gives 121, 'y'; 35 gives 97,
            // 'a'); values 0 to 10 are appended as numbers, so 10 adds the two characters "10" and
            // a name can have more characters than loop steps.
            int value = rng.nextInt(26 + 10);
            if (value > 10) {
                int ch = 132 - value;

                sName.append((char) ch);
            } else {
                sName.append(value);
            }

        }
        sName.append(".png");

        return sName.toString();
    }


    public String extractResourceName(String name) {

        String[] parts = name.split("\\/");
        Log.e("TAG", "PARTHS : " + Arrays.toString(parts));


        for (int i = parts.length - 1; i >= 0; --i) {

            if (containsAnyExtension(parts[i])) {
                if (!parts[i].toLowerCase().contains(".png"))
                    parts[i] += ".png";
                return parts[i];
            }

        }

        return genRandomName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        AdManager.getAdManager(this).show();


        Bundle extras = getIntent().getExtras();
        // The extra set by BuscarImagenesActivity; getExtras() and the cast both expect it to be
        // present.
        final ParsedImage pim = (ParsedImage) extras.get("PIM");

        SquareImageView siw = (SquareImageView) findViewById(R.id.view);

        pup = (TextView) findViewById(R.id.progUp);

        downloadButton = (ImageView) findViewById(R.id.downloadImageButton);
        // Nothing in this class makes the two buttons visible; both are only passed to
        // DownloadImageTask below.
        downloadButton.setVisibility(View.INVISIBLE);

        setWallpaper = (ImageView) findViewById(R.id.setWallpaperButton);
        setWallpaper.setVisibility(View.INVISIBLE);


        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AdManager.getAdManager(this).getRequest());


        disc = (TextView) findViewById(R.id.textView2);


        // Matches the TRANSFER name given to the tapped grid cell, completing the shared-element
        // transition.
        ViewCompat.setTransitionName(siw, BuscarImagenesActivity.TRANSFER);


        // Must come before the download so the task fetches the trimmed URL.
        applyCorrectness(pim);


        Log.e("DOWN", pim.getImgUrl());

        Log.e("DOWN", "-" + pim.getShortUrl());

        bmap=new ResponseHolder();
        new DownloadImageTask(this, siw, pup,bmap,downloadButton,disc, setWallpaper)
                .execute(pim.getImgUrl());

        // One builder is reused for every wallpaper click; each click sets the same title, message
        // and buttons again before show().
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.setTitle(getString(R.string.askwc))
                        .setMessage(getString(R.string.askwc_text))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Uses the bitmap currently in the holder; on success the
                                    // button is hidden and a toast confirms, while an IOException
                                    // is only printed and the button stays visible.
                                    WallpaperManager.getInstance(getBaseContext()).setBitmap(bmap.getBitmap());
                                    setWallpaper.setVisibility(View.INVISIBLE);

                                    Toast.makeText(GalleryActivity.this, getString(R.string.wallpaper_setted), Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).
                        setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pup.setText(getString(R.string.saving));
                // Hidden at once so a second tap cannot start another save while this one runs.
                downloadButton.setVisibility(View.INVISIBLE);


                final String name = extractResourceName(pim.getImgUrl());

                final File file = new File(Startup.getImagesDirectory(), name);

                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected void onPostExecute(Boolean saved) {
                        if (!saved) {
                            pup.setText(getString(R.string.not_saved));
                            return;
                        }

                        pup.setText(getString(R.string.saved));

                        Toast.makeText(GalleryActivity.this, getString(R.string.imagen_descargada), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    protected Boolean doInBackground(Void... voids) {

                        // Removes any earlier file with the same name so the new PNG replaces it.
                        if (file.exists()) {
                            file.delete();
                        }
                        try {
                            Bitmap bitmap = bmap.getBitmap();

                            if (bitmap == null) {
                                Log.e("TAG", "NO BITMAP");
                            }
                            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                            // PNG is lossless, so the quality 100 argument does not change the
                            // output; the return value reports whether compression succeeded.
                            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                            out.flush();
                            out.close();
                            return saved;
                        } catch (Exception e) {
                            // Any exception, including one from a missing bitmap, returns false
                            // and onPostExecute shows not_saved.
                            return false;
                        }
                    }
                }.execute();


            }
        });

    }

    // Cuts the URL at the first '%' that follows the last '.'
    public static void applyCorrectness(ParsedImage pim) {

        String url = pim.getImgUrl();

        int i = url.lastIndexOf(".");
        String aux = url.substring(i);

        if (aux.contains("%")) {
            String newUrl = url.substring(0, url.indexOf("%", i + 1));

            pim.updateUrl(newUrl);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
