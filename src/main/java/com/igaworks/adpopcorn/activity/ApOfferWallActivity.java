/*
 * Wraps ApOfferWallLayout in an activity. onCreate builds the layout, gives it the activity and
 * the current orientation, initializes it and makes it the content view; each later callback is
 * passed on to that one layout. The field is set only in onCreate, so every other callback relies
 * on onCreate having run.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.igaworks.adpopcorn.activity.layout.ApOfferWallLayout;

/**
 * Hosts the offerwall screen: the layout does all the work, and this activity hands it the
 * lifecycle, the results it asked for and configuration changes.
 */
public class ApOfferWallActivity extends Activity {
    private ApOfferWallLayout offerwallLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout brings its own title bar with the close button.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        offerwallLayout = new ApOfferWallLayout(this);
        offerwallLayout.setOfferwallActivity(this);
        // The orientation goes in before initOfferwallLayout runs, the same order
        // onConfigurationChanged keeps before its rebuild.
        offerwallLayout.setApOfferWallOrientation(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        offerwallLayout.initOfferwallLayout(false, false);
        setContentView(offerwallLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        offerwallLayout.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        offerwallLayout.pause();
    }

    @Override
    protected void onDestroy() {
        // The layout is torn down first, while the activity has not yet run its own onDestroy.
        offerwallLayout.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        offerwallLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the layout receives the permission results; super is not called.
        offerwallLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The manifest keeps the activity across rotation, so the layout rebuilds itself for the new
     * orientation instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        offerwallLayout.setApOfferWallOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        offerwallLayout.onCustomConfigurationChanged(newConfig);
    }
}
