/*
 * Base activity that sets a Toolbar with id app_bar as the support action bar after each of the
 * three setContentView overloads, and lazily creates one analytics Tracker per activity from the
 * global_tracker config.
 */
package com.beltavel.doimg;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class BaseActivity extends ActionBarActivity {
    private Toolbar mToolbar;
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

	/**
	 * Runs after the layout is set, so every layout a subclass uses must contain R.id.app_bar;
	 * until then getToolbar returns null.
	 */
	private void fixToolbar(){
		  mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
	}
	
	@Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        fixToolbar();
    }
	
	@Override
    public void setContentView(View view) {
        super.setContentView(view);
        fixToolbar();
    }
	
	@Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        fixToolbar();
    }

    protected final Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Colors the status bar, not the toolbar; below Lollipop it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected final void changeToolbarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(colorId));
        }
    }
	
	/**
	 * Creates the tracker on the first call and returns that same one afterwards; synchronized so
	 * two threads cannot both create one.
	 */
	synchronized public Tracker getDefaultTracker() {
if (mTracker == null) {
GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
mTracker = analytics.newTracker(R.xml.global_tracker);
}
return mTracker;
}
}
