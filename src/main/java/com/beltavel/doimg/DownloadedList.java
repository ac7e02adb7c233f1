/*
 * Shows the saved images as a grid, using a DImageAdapter over the gallery_item layout and the
 * list from DownloadadImages.getList().
 */
package com.beltavel.doimg;

import android.os.Bundle;
import android.widget.GridView;

public class DownloadedList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_list);

        GridView grid = (GridView) findViewById(R.id.savedGrid);
        grid.setAdapter(new DImageAdapter(this, R.layout.gallery_item, DownloadadImages.getList()));
    }
}
