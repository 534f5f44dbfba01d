/*
 * Runs the ad flow for one activity: two AdMob interstitials for entry and exit, MobileCore as an
 * alternative network, in-house featured and exit-app walls, and Umeng online parameters that
 * choose among them. Almost all work goes through messageHandler as integer codes. The
 * online-config listener loads featured apps and can send code 8. Code 103 chains code 0
 * (showAdsFromConfig) and code 106 (exit-app list), and code 3 runs the exit flow, which ends in a
 * wall dialog, an exit interstitial or a direct exit. State is shared through static AdData lists
 * and flags, FullScreenState, a preference flag recording that online config arrived, and the
 * fields enterAdPending, configCheckPending and exitInProgress.
 */
package com.prirelio.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.ArrayList;

import org.json.JSONObject;

public final class AdManager {

    /**
     * Preference key set to true when Umeng delivers a non-null online config. While it is false,
     * showAdsFromConfig does nothing and code 3 skips the exit wall and goes straight to the exit
     * interstitial.
     */
    private final String updatedFlagKey = "umeng_updated";

    /**
     * Both interstitials are created and start loading in the constructor. enterAd is shown on
     * entry. exitAd is shown on exit, or, from code 9, over the exit wall without exiting.
     */
    private InterstitialAd enterAd;
    private InterstitialAd exitAd;
    Activity activity;


    /**
     * Set once an exit has been committed. While true, code 3 exits at once instead of showing the
     * wall or an ad again, and only resetExitInProgress clears it.
     */
    boolean exitInProgress = false;
    /**
     * Full-screen load started by code 104. It is kept so that code 105 can cancel it, and code
     * 105 sets it back to null.
     */
    FullScreenLoadTask fetchTask = null;
    /**
     * Set when showEnterAd could not show the ad. The enterAd listener's onAdLoaded then
     * repeats the call. It is cleared only by a later successful showEnterAd.
     */
    public boolean enterAdPending = false;

    /**
     * Shared by showAdsFromConfig and the null-config branch of the online-config listener. Each
     * acts only while this is true and clears it, so whichever runs first is the only one of the
     * two to show entry ads.
     */
    public boolean configCheckPending = true;

    /**
     * Latest dialog built by showFeaturedDialog; its button listeners dismiss it through this
     * field.
     */
    AlertDialog dialog = null;
    /**
     * Created without a Looper argument, so messages run on the thread that built the manager.
     * Every code is ignored once the activity is finishing, so messages that arrive after finish
     * do nothing.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (!activity.isFinishing()) {
                switch (msg.what) {
                    case 5: {
                        AdUtils.openMoreApps(activity);
                        break;
                    }
                    // Code 8 shows the entry interstitial, gated by shouldShowAd. It is sent as a
                    // fallback when online config is null and after the full-screen ad is torn
                    // down.
                    case 8: {
                        if (AdUtils.shouldShowAd(activity)) {
                            showEnterAd();
                        }

                        break;
                    }
                    // Code 9 is posted 2500 ms after the exit wall opens when delayedExitAd is
                    // set. It shows the exit ad with exitOnClose false, so closing that ad leaves
                    // the wall up and the app running.
                    case 9: {
                        boolean goHome = msg.arg1 == 1;

                        showExitAd(false, goHome);
                        break;
                    }
                    // Code 101 shows a single featured app in dialog mode, which skips apps
                    // already recorded in the shown history.
                    case 101: {
                        showFeaturedDialog(true);
                        break;
                    }
                    // Code 102 is the entry wall. Exactly one featured app gets the single-app
                    // dialog, two or more get a list dialog, and none falls back to the entry
                    // interstitial when enterAdWhenNoFeatured is set.
                    case 102: {
                        if (AdData.featuredList != null && AdData.featuredList.size() > 0) {
                            if (AdData.featuredList.size() == 1) {
                                showFeaturedDialog(false);
                            } else {
                                //提取统计信息
                                for (int i = 0; i < AdData.featuredList.size(); i++) {
                                    // One show event is logged per listed app before the dialog is
                                    // built, so the count is recorded even if show() later throws.
                                    AdUtils.logVersionedEvent(activity, "adcount", "enterwall_show_" + AdData.featuredList.get(i).packageName);
                                }

                                ArrayList<AdItem> list = AdData.featuredList;
                                Log.v("AD", "showBeginAd_Style_appwall, list size = " + list.size());

                                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                View root = inflater.inflate(AdUtils.getLayoutId(activity, "ad_wall"), null);
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setView(root);

                                builder.setTitle(AdUtils.getStringId(activity, "ad_enter_appwall_title"));
                                // The wall's only button dismisses it and, with
                                // enterAdAfterFeatured, chains to the entry interstitial.
                                builder.setPositiveButton(AdUtils.getStringId(activity, "ad_enter_appwall_exit_btn"), new EnterWallDialogListener(AdManager.this));

                                EnterWallAdapter adapter = new EnterWallAdapter(activity, list, "enterwall");
                                ListView appListView = root.findViewById(AdUtils.getIdResId(activity, "ad_list"));
                                appListView.setAdapter(adapter);
                                try {
                                    // Nothing is shown on a finishing activity, and any exception
                                    // from show() is logged as an analytics event instead of
                                    // propagating.
                                    if (! activity.isFinishing()) {
                                        builder.create().show();
                                    }
                                } catch (Exception e) {
                                    AdUtils.logVersionedEvent(activity, "exception", "enterwall dialog ex");
                                }
                            }
                        } else {
                            if (AdData.enterAdWhenNoFeatured) {
                                Log.v("AD", "none featured");
                                showEnterAd();
                            }
                        }
                        break;
                    }
                    // Code 103 queues two steps in order on the same handler: code 0 runs
                    // showAdsFromConfig, then code 106 loads the exit-wall apps. featuredList must
                    // be non-null here because its size is logged.
                    case 103: {
                        Log.v("AD", "OK!!Featured List loaded; size = "+ AdData.featuredList.size());
                        this.sendEmptyMessage(0);

                        this.sendEmptyMessage(106);
                        break;
                    }
                    case 104: {
                        // Without a network nothing is fetched and fetchTask keeps its previous
                        // value.
                        if (AdUtils.isNetworkAvailable(activity)) {
                            fetchTask = new FullScreenLoadTask(activity, messageHandler);
                            fetchTask.execute();
                        }
                        break;
                    }
                    // Code 105 tears down the full-screen ad. It drops queued duplicates, cancels
                    // the fetch, detaches the view from its parent, recycles the bitmap and clears
                    // FullScreenState, then optionally chains code 8 for the entry interstitial.
                    case 105: {
                        messageHandler.removeMessages(105);

                        if (fetchTask != null) {
                            fetchTask.cancelLoad();
                        }
                        if (FullScreenState.currentAd != null) {
                            FullScreenState.currentAd.setVisibility(View.GONE);

                            ((android.view.ViewManager)FullScreenState.currentAd.getParent())
                                    .removeView(FullScreenState.currentAd);

                            FullScreenState.currentAd = null;
                        }
                        // The bitmap is recycled only if it is not already recycled, but the field
                        // is cleared either way so the next full-screen ad starts from null.
                        if (FullScreenState.currentBitmap != null &&
                                ! FullScreenState.currentBitmap.isRecycled()) {
                            FullScreenState.currentBitmap.recycle();
                        }
                        FullScreenState.currentBitmap = null;

                        fetchTask = null;

                        if (AdData.enterAdAfterFeatured) {
                            messageHandler.sendEmptyMessage(8);
                        }

                        break;
                    }
                    // Code 106 reads the exit-app parameter and loads exit apps on a new
                    // background thread, so handleMessage returns at once. A null or empty
                    // parameter leaves the exit list as it was.
                    case 106: {
                        new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                String exitApps = MobclickAgent.getConfigParams(activity, "exit_apps_icon_v4");

                                if (exitApps != null && ! exitApps.equals("")) {
                                    AdData.getInstance();

                                    AdData.loadExitApps(activity, exitApps);
                                }
                            }
                        }).start();

                        break;
                    }
                    case 0: {
                        showAdsFromConfig();
                        break;
                    }
                    // Code 3 is the exit request: arg1 of 1 sends the user to the home screen and
                    // any other value finishes the activity. It exits at once when an exit is
                    // already in progress, there is no network, or shouldShowAd is false.
                    case 3: {
                        boolean goHome = msg.arg1 == 1;

                        if (exitInProgress || ! AdUtils.isNetworkAvailable(activity) || ! AdUtils.shouldShowAd(activity)) {
                            exitApp(goHome);
                            break;
                        }

                        if (! AdUtils.getBooleanPref(activity, updatedFlagKey, false)) {
                            //如果umeng没有更新成功，忽略一切对wall和exit的判断，直接进入
                            exitInProgress = true;

                            showExitAd(true, goHome);
                        } else {
                            if (AdData.exitList != null && AdData.exitList.size() > 0) {

                                // For example, with delayedExitAd set and goHome true, code 9 with
                                // arg1 1 fires 2500 ms after the wall opens and shows the exit ad
                                // over it. removeAllMessages drops it if it is still pending.
                                if (AdData.delayedExitAd) {
                                    if (goHome) {
                                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(9, 1, 0), 2500L);
                                    } else {
                                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(9, 0, 0), 2500L);
                                    }
                                }

                                //统计 - 显示广告墙
                                for (int i = 0; i < AdData.exitList.size(); i++) {
                                    AdUtils.logVersionedEvent(activity, "adcount", "exitwall_show_" + AdData.exitList.get(i).packageName);
                                }

                                // exitInProgress stays false while this wall is open; it is set by
                                // the wall's exit button in ExitDialogConfirmListener.
                                ArrayList<AdItem> list = AdData.exitList;

                                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                View root = inflater.inflate(AdUtils.getLayoutId(activity, "ad_exit_view"), null);
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setView(root);

                                builder.setTitle("Maybe you like it");
                                builder.setPositiveButton(AdUtils.getStringId(activity, "ad_exit_appwall_exit_btn"), new ExitDialogConfirmListener(AdManager.this, goHome));
                                builder.setNeutralButton(AdUtils.getStringId(activity, "ad_exit_appwall_more_btn"), new ExitDialogMoreListener(AdManager.this));

                                ExitWallAdapter adapter = new ExitWallAdapter(activity, list, "exitwall");
                                GridView exitGridView = root.findViewById(AdUtils.getIdResId(activity, "exit_grid_wall"));
                                exitGridView.setAdapter(adapter);
                                try {
                                    if (! activity.isFinishing()) {
                                        builder.create().show();
                                    }
                                } catch (Exception e) {
                                    AdUtils.logVersionedEvent(activity, "exception", "exit adwall dialog ex");
                                }
                            } else {
                                // With an empty exit list the exit is committed directly, and the
                                // exit ad is shown first when exitAdAfterWall or delayedExitAd is
                                // set.
                                exitInProgress = true;

                                if (AdData.exitAdAfterWall || AdData.delayedExitAd) {
                                    showExitAd(true, goHome);
                                } else {
                                    exitApp(goHome);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * The app exits only from the MobileCore confirmation callback. If showInterstitial throws,
     * the exception is printed and the app stays open.
     */
    private void showExitMobileCore(final boolean goHome) {
        try {
            if (AdConfig.debug) {
                Log.d("AD", "Config - showExit mobilecore");
            }

            MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT, new CallbackResponse() {
                public void onConfirmation(CallbackResponse.TYPE type) {
                    exitApp(goHome);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With exitOnClose true, closing the ad exits through ExitInterstitialCallback. With false,
     * the ad is shown with no AdMob listener, or as an entry-style MobileCore ad, so closing it
     * leaves the app running. useMobileCore bypasses AdMob entirely, and a null exitAd returns
     * without exiting.
     */
    void showExitAd(final boolean exitOnClose, boolean goHome) {
        if (AdData.useMobileCore) {
            if (exitOnClose) {
                showExitMobileCore(goHome);
            } else {
                showEnterMobileCore();
            }
        } else {
            if (exitAd == null) {
                Log.w("AD", "exit interstitial is null");

                return;
            }
            
            if (exitOnClose) {
                exitAd.setAdListener(new ExitInterstitialCallback(this, goHome));
            } else {
                // The listener is replaced on every call, so an earlier exiting callback cannot
                // fire after a later non-exiting show.
                exitAd.setAdListener(null);
            }

            if (exitAd == null || ! exitAd.isLoaded()) {
                if (AdConfig.debug) {
                    Log.d("AD", "Config - showExit admob cp, but ad doesn't loaded = " + exitOnClose);
                }

                // When exitAd.isLoaded() returns false, MobileCore is tried instead unless
                // delayedExitAd is set. With delayedExitAd set, nothing exits here.
                if (! AdData.delayedExitAd) {
                    if (exitOnClose) {
                        showExitMobileCore(goHome);
                    } else {
                        showEnterMobileCore();
                    }
                }
            } else {
                if (AdConfig.debug) {
                    Log.d("AD", "Config - showExit admob cp, exitActivity when closed = " + exitOnClose);
                }

                exitAd.show();
            }
        }
    }
    
    /**
     * Picks the first featured app that is not installed, and in dialogMode also not in the shown
     * history, then shows it in a dialog and appends it to that history. For example, the list [A
     * installed, B not installed but in history, C not installed] gives C in dialog mode and B
     * otherwise. AdData.featuredList must be non-null.
     */
    private void showFeaturedDialog(final boolean dialogMode) {
        String alreadyShowedApp = AdUtils.getStringPref(activity, "AlreadyShowedApp_Begin", "");

        AdItem item = null;
        for (int i = 0; i < AdData.featuredList.size(); i++) {
            item = AdData.featuredList.get(i);

            // History is a ';'-joined string; a name counts as shown only as a whole entry, so
            // "com.a" after "com.ab" is still offered.
            if (! dialogMode || ! (alreadyShowedApp + ";").contains(";" + item.packageName + ";")) {
                if (! AdUtils.isPackageInstalled(activity, item.packageName)) {
                    break;
                }
            }

            // This is reached only when the current item is rejected. After the loop, item
            // therefore holds the chosen app, or null when none qualify or the list is empty.
            item = null;
        }

        if (item != null) {
            final AdItem featuredItem = item;

            if (dialogMode) {
                AdUtils.logVersionedEvent(activity, "adcount", "enter_dialog_show_" + item.packageName);
            } else {
                AdUtils.logVersionedEvent(activity, "adcount", "enterwall_oneapp_show_" + item.packageName);
            }
            
            // The history grows by ";" plus the package name on each show: "" becomes ";com.a",
            // then ";com.a;com.b". It is written in both modes, so an app offered by the one-app
            // wall is also skipped by later dialogs.
            String old = AdUtils.getStringPref(activity, "AlreadyShowedApp_Begin", "");
            old = old + ";" + item.packageName;
            AdUtils.putStringPref(activity, "AlreadyShowedApp_Begin", old);
            
            LayoutInflater adbInflater = LayoutInflater.from(activity);
            View m_view_dialog = adbInflater.inflate(AdUtils.getLayoutId(activity, "ad_icondialog"), null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(m_view_dialog);

            TextView desp = m_view_dialog.findViewById(AdUtils.getIdResId(activity, "ad_description"));
            desp.setText(item.description);

            ImageView imageViewIcon = m_view_dialog.findViewById(AdUtils.getIdResId(activity, "ad_image"));
            imageViewIcon.setImageBitmap(item.icon);

            builder.setTitle(item.title);
            builder.setPositiveButton(item.openButtonText, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dlg, int which) {
                    dialog.dismiss();

                    AdUtils.openMarketDetail(activity, featuredItem.packageName);

                    if (dialogMode) {
                        AdUtils.logVersionedEvent(activity, "adcount", "enter_dialog_open_" + featuredItem.packageName);
                    } else {
                        AdUtils.logVersionedEvent(activity, "adcount", "enterwall_oneapp_open_" + featuredItem.packageName);
                    }

                    if (AdData.enterAdAfterFeatured) {
                        showEnterAd();
                    }
                }
            });

            builder.setNegativeButton(item.closeButtonText, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dlg, int which) {
                    dialog.dismiss();

                    if (dialogMode) {
                        AdUtils.logVersionedEvent(activity, "adcount", "enter_dialog_close_" + featuredItem.packageName);
                    } else {
                        AdUtils.logVersionedEvent(activity, "adcount", "enterwall_oneapp_close_" + featuredItem.packageName);
                    }

                    if (AdData.enterAdAfterFeatured) {
                        showEnterAd();
                    }
                }
            });

            try {
                if (! activity.isFinishing()) {
                    // The dialog is stored in the field before show() so that both button
                    // listeners can dismiss it.
                    dialog = builder.create();
                    dialog.show();

                    // getButton returns the button only after show(), so the green tint must come
                    // after it.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
                }
            } catch (Exception e) {
                AdUtils.logVersionedEvent(activity, "exception", "enter icon dialog ex");
            }
        } else {
            if (AdData.enterAdWhenNoFeatured) {
                Log.v("AD", "none featured");
                showEnterAd();
            }
        }
    }

    /**
     * With goHome, the launcher's home screen is started and this activity stays alive in the
     * background; otherwise the activity is finished.
     */
    final void exitApp(boolean goHome) {
        if (goHome) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);

            activity.startActivity(i);
        } else {
            activity.finish();
        }
    }


    /**
     * Entry-style MobileCore interstitial with no callback. Failures are printed and ignored.
     */
    private void showEnterMobileCore() {
        try {
            if (AdConfig.debug) {
                Log.d("AD", "Config - showEnter mobilecore");
            }

            MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_SHOW_TRIGGER.BUTTON_CLICK, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds both interstitials and starts loading them, registers the Umeng online-config
     * listener and initialises MobileCore. It must run on a thread with a Looper, because
     * messageHandler is created among the field initialisers.
     */
    public AdManager(Activity activity) {
        //判断当前配置是否正确
        if (! AdConfig.debug && AdConfig.publishName.equals("CHANGE_ME")) {
            Log.e("AD", "need change publish name");
            activity.finish();
        }

        this.activity = activity;

        configCheckPending = true;

        //Admob
        enterAd = new InterstitialAd(this.activity);
        // The ad unit id is the publisher id, then "/", then the ad id.
        enterAd.setAdUnitId(AdConfig.admobPublisherId + "/" + AdConfig.admobEnterAdId);
        if (AdConfig.admobEnterAdId.equals("")) {
            Log.e("AD", "ADMOB_ENTER_AD_ID is null");
        }
        // When onAdLoaded is called back while enterAdPending is set, this repeats the
        // enterAd.show() call that showEnterAd deferred. The flag is not cleared here.
        enterAd.setAdListener(new AdListener() {
            public final void onAdClosed() {
                super.onAdClosed();
            }

            public final void onAdLoaded() {
                super.onAdLoaded();

                if (enterAdPending) {
                    enterAd.show();
                }
            }
        });

        if (AdConfig.debug) {
            Log.d("AD", "Config - ENTER_ADMOB ID = " + AdConfig.admobPublisherId + "/" + AdConfig.admobEnterAdId);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts immediately. A showEnterAd call made before loading finishes only sets
        // enterAdPending.
        enterAd.loadAd(adRequest);

        exitAd = new InterstitialAd(this.activity);
        exitAd.setAdUnitId(AdConfig.admobPublisherId + "/" + AdConfig.admobExitAdId);

        if (AdConfig.admobExitAdId.equals("")) {
            Log.e("AD", "ADMOB_EXIT_AD_ID is null");
        }

        if (AdConfig.debug) {
            Log.d("AD", "Config - ENTER_ADMOB ID = " + AdConfig.admobPublisherId + "/" + AdConfig.admobExitAdId);
        }

        AdRequest adRequest2 = new AdRequest.Builder().build();
        exitAd.loadAd(adRequest2);

        MobclickAgent.setDebugMode(AdConfig.debug);
        MobclickAgent.updateOnlineConfig(this.activity);

        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
            public final void onDataReceived(JSONObject onlineConfig) {
                // A non-null config sets the updated flag in preferences and stores the "version"
                // parameter.
                if (onlineConfig != null) {
                    Log.v("AD", "received!!");

                    AdUtils.putBooleanPref(activity, updatedFlagKey, true);
                    
                    String version = MobclickAgent.getConfigParams(activity, "version");
                    
                    AdUtils.putStringPref(activity, "version", version);
                } else {
                    Log.v("AD", "receive null!!");

                    // A null config with no earlier successful update falls back once to the entry
                    // interstitial through code 8, consuming configCheckPending.
                    if (! AdUtils.getBooleanPref(activity, updatedFlagKey, false)) {

                        if (configCheckPending) {
                            configCheckPending = false;

                            messageHandler.sendEmptyMessage(8);
                        }
                    }
                }

                // This runs for both null and non-null config. loadFeaturedApps is given
                // messageHandler.
                AdUtils.judgeAdConfig(activity);

                String featuredApps = MobclickAgent.getConfigParams(activity, "fea_apps_v3");
                if (AdUtils.shouldShowAd(activity) && featuredApps != null && ! featuredApps.equals("")) {
                    AdData.getInstance().loadFeaturedApps(activity, featuredApps, messageHandler);
                }
            }
        });

        // the MobileCore key is assembled from the parts kept in the config
        String mobileCoreKey  = AdConfig.mobileCoreKeyPart1 + 
        		AdConfig.mobileCoreKeyPart2  +
        		AdConfig.mobileCoreKeyPart3  +
        		AdConfig.mobileCoreKeyPart4  +
        		AdConfig.mobileCoreKeyPart5  +
        		AdConfig.mobileCoreKeyPart6  +
        		AdConfig.mobileCoreKeyPart7  +
        		AdConfig.mobileCoreKeyPart8 +
        		AdConfig.mobileCoreKeyPart9 +
        		AdConfig.mobileCoreKeyPart10 +
        		AdConfig.mobileCoreKeyPart11 +
        		AdConfig.mobileCoreKeyPart12 +
        		AdConfig.mobileCoreKeyPart13 +
        		AdConfig.mobileCoreKeyPart14 +
        		AdConfig.mobileCoreKeyPart15;

        // MobileCore is registered for interstitials only, with production logging, whether or not
        // useMobileCore is set.
        MobileCore.init(activity, mobileCoreKey, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
    }
    
    /**
     * When enterAd is null or isLoaded() returns false, the request is held in enterAdPending and
     * replayed by the enterAd callback.
     */
    final void showEnterAd() {
        if (enterAd == null) {
            Log.w("AD", "enter interstitial is null");
        }
        
        if (enterAd == null || ! enterAd.isLoaded()) {
            enterAdPending = true;

            if (AdConfig.debug) {
                Log.d("AD", "Config - showEnter admob cp, but ad doesnt loaded");
            }
        } else {
            enterAd.show();
            
            enterAdPending = false;

            if (AdConfig.debug) {
                Log.d("AD", "Config - showEnter admob cp");
            }
        }
    }

    /**
     * Acts only once featured apps are loaded, online config has arrived and configCheckPending is
     * still true. Tokens in ad_enter_v4 are matched as substrings, and each is checked on its own.
     * For example, "admob;myad_dialog;myad_wall" shows enterAd and sends only code 101, because
     * the dialog token takes precedence over the wall.
     */
    private synchronized void showAdsFromConfig() {
        String ad_begin = MobclickAgent.getConfigParams(activity, "ad_enter_v4");

        if (AdConfig.debug) {
            Log.d("AD", "Config - show ad_begin = " + ad_begin);
        }

        // for check
        if (! AdData.featuredLoaded) {
            Log.i("AD", "featured list is not loaded!");
        }

        if (! AdUtils.getBooleanPref(activity, updatedFlagKey, false)) {
            Log.i("AD", "online data didn't updated!");
        }

        if (AdData.featuredLoaded && AdUtils.getBooleanPref(activity, updatedFlagKey, false)) {
            if (configCheckPending) {
                configCheckPending = false;

                // configCheckPending is already cleared at this point, so without a network no
                // entry ad is shown and this path does not run again.
                if (AdUtils.isNetworkAvailable(activity)) {
                    // Null, "", ";" and full-width "；" all become "", so the contains checks below
                    // need no null test and all fail.
                    if (ad_begin == null ||
                            ad_begin.equals("") ||
                            ad_begin.equals(";") ||
                            ad_begin.equals("；")) {
                        ad_begin = "";
                    }

                    if (ad_begin.contains("admob") && AdUtils.shouldShowAd(activity)) {
                        showEnterAd();
                    }

                    if (ad_begin.contains("mcore") && AdUtils.shouldShowAd(activity)) {
                        showEnterMobileCore();
                    }

                    if (ad_begin.contains("myad_dialog") && AdUtils.shouldShowAd(activity)) {
                        messageHandler.sendEmptyMessage(101);
                    } else if (ad_begin.contains("myad_wall") && AdUtils.shouldShowAd(activity)) {
                        messageHandler.sendEmptyMessage(102);
                    }

                    if (ad_begin.contains("myad_fs") && AdUtils.shouldShowAd(activity)) {
                        //play full screen ad-fetch
                        messageHandler.sendEmptyMessage(104);
                    }
                }
            }
        }
    }

      /**
       * Message codes posted to this handler are run by handleMessage, for example code 3 with
       * arg1 1 for an exit to the home screen.
       */
      public final Handler getHandler() {
        return messageHandler;
    }

      /**
       * Clears the committed-exit state, so the next code 3 goes through the full wall and ad flow
       * again.
       */
      public final void resetExitInProgress() {
        exitInProgress = false;
    }

      /**
       * Removes queued and delayed messages for each listed code, such as the 2500 ms code 9. A
       * thread already started by code 106 and a running fetch task keep going.
       */
      public final void removeAllMessages() {
        int [] messages = {
                0,
                3,
                5,
                6,
                7,
                101,
                102,
                103,
                104,
                105,
                8,
                106,
                9,
        };

        for (int i = 0; i < messages.length; i ++) {
            messageHandler.removeMessages(messages[i]);
        }
    }
}
