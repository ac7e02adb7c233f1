/*
 * The one test here starts a server over stubs/images and opens BuscarImagenesActivity, adding the
 * search system property as the SEARCHED extra when it is set. It then waits for that title's
 * catalog to finish loading. Finally it prints the title, each toolbar menu item, and each grid
 * cell with its image and thumbnail URLs.
 */
package com.beltavel.doimg;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Menu;
import android.widget.GridView;

import com.beltavel.doimg.imageparser.google.LazyGoogleImageCatalog;
import com.beltavel.doimg.imageparser.google.ParsedImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import imagesearch.ImageSearchServer;

/**
 * Starts the app as its users do, the launcher activity, under Robolectric (the Android host here),
 * against the image search stand-in over stubs/images, and prints what the screen holds.
 * Run: mvn test -Dtest=Start [-Dsearch=gato]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ImageSearchServer server = TestHost.standIn(new File("stubs/images"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuscarImagenesActivity.class);
        if (System.getProperty("search") != null) {
            intent.putExtra("SEARCHED", System.getProperty("search"));
        }
        final BuscarImagenesActivity activity = Robolectric.buildActivity(BuscarImagenesActivity.class, intent).setup().get();
        // Catalogs are looked up under the encoded title: gato negro is found under gato%20negro,
        // and a one-word title is unchanged.
        final LazyGoogleImageCatalog catalog = LazyGoogleImageCatalog.keyCache.get(Uri.encode(activity.getTitle().toString()));
        TestHost.until(() -> catalog.getStatus() == AsyncTask.Status.FINISHED);

        System.out.println("title: " + activity.getTitle());
        Menu menu = activity.getToolbar().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
        GridView grid = (GridView) activity.findViewById(R.id.GridImagenes);
        System.out.println("grid cells: " + grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            ParsedImage image = (ParsedImage) grid.getItemAtPosition(i);
            System.out.println("cell " + i + ": " + image.getImgUrl() + " thumbnail " + image.getShortUrl());
        }
        server.stop();
    }
}
