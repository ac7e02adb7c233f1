/*
 * Downloads one image on a background thread, showing percent progress in a text view. On success
 * it displays the decoded bitmap, stores it in the shared holder and reveals two buttons; on
 * failure it shows a placeholder image and an error message. The first execute argument is the
 * image address. doInBackground sets the content length field, which onPostExecute later reads to
 * decide whether to shrink very large images.
 */
package com.beltavel.doimg.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavel.doimg.R;
import com.beltavel.doimg.ResponseHolder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Integer, Bitmap> {

    /**
     * Views belong to the calling screen; disc is hidden once data arrives or on failure, and both
     * buttons are shown only on success.
     */
    private final TextView progText;
    private final ImageView finalResource;
    private final ResponseHolder rhold;
    private final View button;
    private final Context context;
    private final TextView disc;
    private final View button2;

    public DownloadImageTask(Context context, ImageView resource, TextView progressText, ResponseHolder holder, View button, TextView disc, View button2) {
        this.finalResource = resource;
        this.progText = progressText;
        this.rhold = holder;
        this.button = button;
        this.context = context;
        this.disc = disc;
        this.button2 = button2;
    }

    /**
     * Content length from the response header, written on the worker thread and read in
     * onPostExecute; it is -1 when the server sends no length.
     */
    private int size;
    @Override
    protected Bitmap doInBackground(String... strings) {

        String currURL = strings[0];
        URL url;
        Bitmap imgBitMap = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(currURL);
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            connection.connect();
            BitmapFactory.Options options = new BitmapFactory.Options();

            this.size = connection.getContentLength();
            // Without a positive length nothing is read, so the task returns null and the
            // placeholder is shown.
            if (size > 0) {
            Log.e("SIZE", ""+size);
            // read in chunks of about 1% (at most 8 KB) so progress can be reported
            int step = Math.min(Math.max(1, size/100), 8192);
            byte[] data = new byte[step];
            int howManyBytes;
            int count = 0;
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Log.e("TAG", "START "+currURL);
            // Each chunk is appended to the in-memory buffer and reports the byte count so far
            // with the total; the body is decoded only after the stream ends.
            while ((howManyBytes = bis.read(data, 0, step)) != -1) {     //Checks Bytes to EOF(-1)
                baos.write(data, 0, howManyBytes);      //Writes the Bytes
                count += howManyBytes;
                publishProgress(count, this.size);
            }
            // decodeByteArray gives null for data it cannot decode, which also leads to the
            // placeholder.
            imgBitMap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            bis.close();                              //Close the BufferedInputStream
            }
        } catch (IOException e) {
            Log.e("GALLERY", "UNTABLE TO LOAD "+e.getMessage());
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return imgBitMap;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        disc.setVisibility(View.INVISIBLE);
        int curr = values[0];
        int max = values[1];
        // Integer percent, e.g. 250000 of 500000 bytes shows 50 %.
        progText.setText((curr*100/max)+" % ");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            // Only responses over 2,000,000 bytes are scaled, using the same factor rule as
            // AutoScale (width/480, lowered to height/480 when the height exceeds 480) but without
            // filtering.
            if (size > 2000000) {
                Log.e("TAG", "SZ"+bitmap.getHeight()*bitmap.getWidth());
                int timesGreater = 1;

                if (bitmap.getWidth() > 480) {
                    timesGreater = bitmap.getWidth()/480;
                }

                if (bitmap.getHeight() > 480) {
                    timesGreater = Math.min( bitmap.getHeight()/480 , timesGreater);
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/timesGreater, bitmap.getHeight()/timesGreater , false);
            }
            // The holder gets exactly the bitmap that is displayed, scaled or not.
            rhold.setBitmap(bitmap);
            finalResource.setImageBitmap(bitmap);
            button.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
        } else {
            disc.setVisibility(View.INVISIBLE);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.emptyset);
            finalResource.setImageBitmap(largeIcon);
            progText.setText(context.getString(R.string.invalidImage));
        }
    }
}
