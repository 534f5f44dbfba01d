package com.prirelio.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Fetches the picture of the first featured app that is not installed and shows it over the whole
 * screen, flipping in. A tap opens the app's market page and sends 105, which tears it down.
 */
final class FullScreenLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final Activity activity;
    private final Handler handler;
    private AdItem item;

    FullScreenLoadTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        for (AdItem candidate : AdData.featuredList) {
            if (! AdUtils.isPackageInstalled(activity, candidate.packageName)) {
                item = candidate;
                // a bitmap of its own, since 105 recycles it
                return AdData.fetchBitmap(candidate.iconUrl);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null || activity.isFinishing()) {
            return;
        }
        ImageView view = new ImageView(activity);
        view.setImageBitmap(bitmap);
        view.setBackgroundColor(Color.BLACK);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.openMarketDetail(activity, item.packageName);
                handler.sendEmptyMessage(105);
            }
        });
        FullScreenState.currentBitmap = bitmap;
        FullScreenState.currentAd = view;
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        FlipAnimation flip = new FlipAnimation(90, 0, metrics.widthPixels / 2f, metrics.heightPixels / 2f);
        flip.setDuration(800);
        view.startAnimation(flip);
    }

    /** Stops the task so that a late result is not shown. */
    void cancelLoad() {
        cancel(true);
    }
}
