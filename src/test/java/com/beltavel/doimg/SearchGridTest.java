/*
 * Robolectric tests for the image grid of BuscarImagenesActivity, its LazyGoogleImageCatalog cache
 * and the suggestion lookup, run against a local ImageSearchServer over stubs/images. Before each
 * test, the doimg.google property points at that server and the static keyCache is cleared, so no
 * catalog carries over from an earlier test. search opens the activity on a word and runs the main
 * looper until that word's catalog load has finished. One test serves its own pages from an
 * HttpServer to check how links are cut and how a load ended early is handled.
 */
package com.beltavel.doimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.GridView;

import com.beltavel.doimg.imageparser.google.GoogleSuggest;
import com.beltavel.doimg.imageparser.google.LazyGoogleImageCatalog;
import com.beltavel.doimg.imageparser.google.ParsedImage;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

import imagesearch.ImageSearchServer;

@RunWith(RobolectricTestRunner.class)
public class SearchGridTest {
    private static ImageSearchServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // The property is not set here but in pointAtStandIn, because tests redirect it and each
        // one must begin pointed at this server.
        server = new ImageSearchServer(0, new File("stubs/images"));
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void pointAtStandIn() {
        System.setProperty("doimg.google", server.address());
        // keyCache is static and outlives activities, so clearing it makes each test load afresh.
        LazyGoogleImageCatalog.keyCache.clear();
    }

    private static BuscarImagenesActivity search(String word) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuscarImagenesActivity.class).putExtra("SEARCHED", word);
        BuscarImagenesActivity activity = Robolectric.buildActivity(BuscarImagenesActivity.class, intent).setup().get();
        final LazyGoogleImageCatalog catalog = LazyGoogleImageCatalog.keyCache.get(word);
        // A load that stopped early may already be finished and dropped from the cache.
        TestHost.until(() -> catalog == null || catalog.getStatus() == AsyncTask.Status.FINISHED);
        return activity;
    }

    private static ParsedImage cell(BuscarImagenesActivity activity, int position) {
        return (ParsedImage) ((GridView) activity.findViewById(R.id.GridImagenes)).getItemAtPosition(position);
    }

    @Test
    public void searchFillsGridThenSameWordComesFromCache() throws Exception {
        BuscarImagenesActivity activity = search("gato");

        GridView grid = (GridView) activity.findViewById(R.id.GridImagenes);
        // The stub folder yields two cells for gato. Each cell holds a full image URL under
        // /images and a thumbnail URL under /thumbs.
        assertEquals(2, grid.getCount());
        assertEquals(server.address() + "/images/gato-blanco.png", cell(activity, 0).getImgUrl());
        assertEquals(server.address() + "/thumbs/gato-negro.png", cell(activity, 1).getShortUrl());
        assertFalse(activity.getDialog().isShowing());

        // Port 1 on localhost is meant to leave no server to reach. The second activity still
        // shows the same cells with no loading dialog, so they come from keyCache rather than a
        // new fetch.
        System.setProperty("doimg.google", "http://127.0.0.1:1");
        Intent again = new Intent(activity, BuscarImagenesActivity.class).putExtra("SEARCHED", "gato");
        BuscarImagenesActivity second = Robolectric.buildActivity(BuscarImagenesActivity.class, again).setup().get();
        assertEquals(server.address() + "/images/gato-negro.png", cell(second, 1).getImgUrl());
        assertFalse(second.getDialog().isShowing());
    }

    @Test
    public void tappingCellOpensGalleryWithItsImage() throws Exception {
        BuscarImagenesActivity activity = search("gato");
        GridView grid = (GridView) activity.findViewById(R.id.GridImagenes);
        // This waits until the grid has laid out both child views, since performItemClick is given
        // the clicked view.
        TestHost.until(() -> grid.getChildCount() == 2);

        // Clicking position 1 should hand that cell's ParsedImage to GalleryActivity in the PIM
        // extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.address() + "/images/gato-negro.png", ((ParsedImage) started.getSerializableExtra("PIM")).getImgUrl());
    }

    @Test
    public void suggestionsComeFromServerAndEmptyWordHasNone() {
        // The server returns three suggestions for gato, in this order, and an empty word gives an
        // empty list.
        assertEquals(Arrays.asList("gato", "gato blanco", "gato negro"), GoogleSuggest.find("gato"));
        assertEquals(Collections.emptyList(), GoogleSuggest.find(""));
    }

    @Test
    public void linkIsCutAtAmpersandAndLoadEndedByPageWithoutTableIsLoadedAgain() throws Exception {
        HttpServer google = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        google.createContext("/", exchange -> {
            // A query holding start= gets a page with no results. Any other request gets three
            // links, each after an <!--m--> marker: one /imgres link carrying imgurl, and two
            // direct links, one of them followed by &w=1.
            byte[] page = (exchange.getRequestURI().getQuery().contains("start=")
                    ? "<html>no results</html>"
                    : "<html><!--m--><a href=\"/imgres?imgurl=http://img.test/a.jpg&imgrefurl=x\"></a>"
                    + "<!--m--><a href=\"http://img.test/b.gif&w=1\"></a><!--m--><a href=\"http://img.test/c.png\"></a></html>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        google.start();
        System.setProperty("doimg.google", "http://127.0.0.1:" + google.getAddress().getPort());

        BuscarImagenesActivity activity = search("roto");
        // The server is stopped once search has waited out the load, before the checks.
        google.stop(0);

        assertFalse(activity.getDialog().isShowing());
        // Each link is cut at its first ampersand: the imgurl value ends before &imgrefurl, and
        // b.gif ends before &w=1. Cell 1's thumbnail is the literal EMPTY.
        assertEquals("http://img.test/a.jpg", cell(activity, 0).getImgUrl());
        assertEquals("http://img.test/b.gif", cell(activity, 1).getImgUrl());
        assertEquals("http://img.test/c.png", cell(activity, 2).getImgUrl());
        assertEquals("EMPTY", cell(activity, 1).getShortUrl());

        // With the stub server back, searching roto again loads from it once more. The catalog
        // under roto ends up loaded, and the grid has no cells.
        System.setProperty("doimg.google", server.address());
        BuscarImagenesActivity again = search("roto");
        assertTrue(LazyGoogleImageCatalog.keyCache.get("roto").isLoaded());
        assertEquals(0, ((GridView) again.findViewById(R.id.GridImagenes)).getCount());
    }
}
