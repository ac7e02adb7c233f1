/*
 * Builds a list of image results for one search word by scraping the image search pages on a
 * background thread, then shows it in a grid through an ImageAdapter. search is the entry point:
 * it reuses the cached load for the encoded word or starts a new one. doInBackground first
 * collects full image addresses from one results page, then fills in each entry's thumbnail
 * address from five paged thumbnail pages, in the same order. A load that fails is dropped from
 * the static cache, and the grid and activity can be swapped while a load runs.
 */
package com.beltavel.doimg.imageparser.google;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.beltavel.doimg.BuscarImagenesActivity;
import com.beltavel.doimg.ImageAdapter;
import com.beltavel.doimg.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LazyGoogleImageCatalog  extends AsyncTask<Void, Void, Void> {

    /**
     * Keyed by the word encoded with Uri.encode, the same form used in the request URLs.
     */
    public static HashMap<String, LazyGoogleImageCatalog> keyCache = new HashMap<String, LazyGoogleImageCatalog>();
    /**
     * Filled by the worker thread and handed as is to the adapter; getCatalog and getCatalogArray
     * both return this same list.
     */
    private ArrayList<ParsedImage> pImg;
    /**
     * Both can be replaced, so a load started from one screen shows its result on the grid and
     * dialog of the latest one.
     */
    private GridView gView;
    private BuscarImagenesActivity context;

    private final String keyword;
    /**
     * Upper bound on result offsets for putShortUrls and getThumbnails.
     */
    private final int LIMITER = 100;
    /**
     * Set only after both scraping phases finish without an exception.
     */
    private boolean loaded = false;

    public LazyGoogleImageCatalog(String word, GridView gView, BuscarImagenesActivity context) {
        super();
        pImg = new ArrayList<>();
        this.keyword = word;
        this.gView = gView;
        this.context = context;

    }

    public boolean isLoaded() {
        return loaded;
    }

    public void changeContext(BuscarImagenesActivity bia) {
        this.context = bia;
    }

    public void changeGridView(GridView gView) {
        this.gView = gView;
    }

    public List<ParsedImage> getCatalog() {
        return pImg;
    }

    /**
     * Runs after loading and is also called directly for finished cached searches. It dismisses
     * the dialog and shows whatever entries were collected; a load that stopped early is dropped
     * from the cache, so the next search of the word loads it again.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (!loaded) {
            keyCache.remove(keyword);
        }
        context.getDialog().dismiss();
        ArrayAdapter<ParsedImage> adapterImg = new ImageAdapter(context, R.layout.gallery_item, this.getCatalogArray());
        gView.setAdapter(adapterImg);
    }

    public ArrayList<ParsedImage> getCatalogArray() {
        return pImg;
    }
    public String getKeyword() {
        return this.keyword;
    }

    /**
     * A blocking GET sent with a desktop User-Agent, so it belongs off the main thread; any
     * IOException is logged and an empty string is returned.
     */
    public static String get(String urlAddress) {
        OkHttpClient client = new OkHttpClient();
        String resp = "";
        try {
            Request request = new Request.Builder()
                    .url(urlAddress)
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11")
                    .addHeader("Content-type", "text/html; charset=utf-8")
            .build();
            resp = client.newCall(request).execute().body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return resp;
    }
    public static String getDownloadedPage(String urlAddress) throws Exception {
        return get(urlAddress);
    }

    /**
     * The system property "doimg.google", when set, replaces the scheme and host of the app's
     * search and suggest addresses; it is read on every request.
     */
    public static String host(String own) {
        return System.getProperty("doimg.google", own);
    }

    private List<String> getBigUrls(String word) throws Exception  {
        // The word is already encoded by search. Each <!--m--> marker is followed by an href whose
        // value becomes one new catalog entry, in page order.
        String data = getDownloadedPage(host("https://www.google.com")+"/search?q="+word+"&safe=off&tbm=isch");
        int index = 0;
        List<String> cachedUrls = new ArrayList<String>(100);
        do {
            index = data.indexOf("<!--m-->", index+1);
            if (index != -1) {
                int startingUrl = data.indexOf("href=\"", index +1);
                int endUrlImg = data.indexOf("\"", startingUrl+ 6);
                String url = data.substring(startingUrl +6, endUrlImg);
                // Drops anything before the embedded "http:" address, then cuts at the first '&', if any.
                int deleteTag = url.indexOf("http:");
                if (deleteTag > -1) {
                    url = url.substring(deleteTag);
                }
                int pLim = url.indexOf("&");
                if (pLim > -1) {
                    url = url.substring(0, pLim);
                }
                // Only the full address is known here; the thumbnail address stays at its
                // placeholder until the thumbnail pass.
                pImg.add(ParsedImage.createElement(url, 0));
                Log.v("LOAD-IMAGE", url);
            } else {
                break;
            }
        } while(true);
        return cachedUrls;
    }

    private List<ParsedImage> getThumbnails(String word,  int start) throws Exception {
        if (start >= LIMITER) {
            throw new Exception("Limited by google.");
        }
        String address = host("https://www.google.com")+"/search?q="+word+"&gbv=1&prmd=ivns&source=lnms&tbm=isch&start="+start;
        Log.v("LOAD-URL", address);
        String buffer = getDownloadedPage(address);
        // Only the first images table is read; if it is missing, indexOf gives -1 and substring
        // throws, which ends the load with loaded still false.
        int i = buffer.indexOf("<table class=\"images_table");
        int out = buffer.indexOf("</table>", i+1);
        String chain = buffer.substring(i, out);
        return getAllImages(chain, start);
    }

    private List<ParsedImage> getAllImages(String chain, int starting) {
        int p = 0,j=0;
        do {
            p = chain.indexOf("<a", p+1);
            if (p != -1 ) {
                int startingUrl = chain.indexOf("href=\"", p);
                int startingImg = chain.indexOf("<img", startingUrl);
                int startUrlImg = chain.indexOf("src=\"", startingImg);
                int endUrlImg = chain.indexOf("\"", startUrlImg + 6);
                String url = chain.substring(startUrlImg + 5, endUrlImg);
                Log.v("LOAD-THUMB", url);
                // Thumbnails are matched to entries by position: the j-th link on the page at
                // offset start fills entry start + j, e.g. the third link at offset 20 fills entry
                // 22. An index past the list's end throws and stops the load.
                pImg.get(starting + j++).setShortUrl(url);

            } else {
                break;
            }
        } while(true);
        return pImg;
    }

    public void putShortUrls(String word)  throws Exception {
        // Fetches pages at offsets 0, 20, 40, 60 and 80, and the links on each page fill the
        // entries from that offset on.
        for (int i = 0; i < LIMITER; i+=20) {
            getThumbnails(word, i);
        }
    }

    public static LazyGoogleImageCatalog search(String word, GridView grid, BuscarImagenesActivity context) {
        // The encoded form serves as the cache key, the object's keyword and the q value of the
        // request addresses.
        String s = Uri.encode(word);
        LazyGoogleImageCatalog gimg = null;
        // A cached search reuses its collected list and only rebuilds the adapter, with no network
        // request. A load still running shows its list on this grid from its own onPostExecute.
        if (keyCache.containsKey(s)) {
            gimg = LazyGoogleImageCatalog.keyCache.get(s);
            gimg.changeContext(context);
            gimg.changeGridView(grid);
            context.getDialog().dismiss();
            if (gimg.getStatus() == Status.FINISHED) {
                gimg.onPostExecute(null);
            }
        } else {
            gimg = new LazyGoogleImageCatalog(s, grid, context);
            // The entry is cached before execute, so a repeat search during loading reuses it
            // instead of starting a second load.
            keyCache.put(s, gimg);
            gimg.execute();
        }
        return gimg;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A failure in either phase leaves loaded false; entries gathered so far stay in the list
        // and are still shown.
        try {
            Log.e("TAG", "START 1");
            getBigUrls(keyword);
            Log.e("TAG", "FINISHED 1");
            Log.e("TAG", "START 2");
            putShortUrls(keyword);
            Log.e("TAG", "FINISHED 2");
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
