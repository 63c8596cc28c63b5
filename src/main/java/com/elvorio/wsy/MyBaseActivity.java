/*
 * Base screen for the app's activities. onCreate keeps the activity as mContext and records the
 * screen width in pixels into the shared static myglobal.SCR_WIDTH. It then initialises the
 * process-wide ImageLoader singleton if nothing has done so yet, and builds two display option
 * sets that differ only in their placeholder. Subclasses must call super.onCreate before using
 * these fields or showImageByLoader, and override the empty onClick to handle the views they
 * register with this.
 */
package com.elvorio.wsy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyBaseActivity extends Activity implements View.OnClickListener {
    protected Context mContext;
    protected DisplayImageOptions optionsPortrait;
    protected DisplayImageOptions optionsBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        myglobal.SCR_WIDTH = getResources().getDisplayMetrics().widthPixels;

        // The guard keeps the first configuration for the whole process. After
        // ImageLoader.destroy(), as the tests call, the next activity initialises the loader
        // again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        optionsPortrait = imageOptions(R.drawable.default_portrait);
        optionsBanner = imageOptions(R.drawable.default_banner);
    }

    private static DisplayImageOptions imageOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void showImageByLoader(String url, ImageView view, DisplayImageOptions options, int type) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    @Override
    public void onClick(View v) {
    }
}
