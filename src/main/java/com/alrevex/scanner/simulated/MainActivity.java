/*
 * Home screen that shows a banner ad and starts push messaging. It also sends three buttons to the
 * scan screen, a more-apps page or an interstitial. The static block runs at class load and fills
 * shared AdConfig fields, which onCreate reads later. The AdManager in helper is created in
 * onCreate and used by the back, resume and destroy callbacks, so those need onCreate to have run
 * first. The activity lifecycle passes pause, resume and destroy on to the banner view.
 */
package com.alrevex.scanner.simulated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.prirelio.lib.AdConfig;
import com.prirelio.lib.AdManager;
import com.prirelio.lib.AdUtils;
import com.prirelio.lib.MyPushIntentService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.x.guang.R;

public class MainActivity extends Activity {
	
	private AdManager helper ;
	
	Handler handler = new Handler() ;

	/**
	 * Google ads
	 */
	private AdView adView;
	
	/**
	 * The publisher id joins these pieces in declaration order: prefix, "app", separator, then
	 * parts one to six, with nothing between the parts.
	 */
	private static String adIdPrefix = "ca-";
	private static String adIdApp = "app";
	private static String adIdPubSeparator = "-pub-";
	private static String adIdPart1 = "XXX";
	private static String adIdPart2 = "XXX";
	private static String adIdPart3 = "XXX";
	private static String adIdPart4 = "XXX";
	private static String adIdPart5 = "XX";
	private static String adIdPart6 = "XX";

	static{
		// Runs at class load, so AdConfig is filled before onCreate builds the ad unit id from
		// admobPublisherId.
		AdConfig.admobPublisherId = adIdPrefix+adIdApp+adIdPubSeparator+adIdPart1+adIdPart2+adIdPart3+adIdPart4+adIdPart5+adIdPart6 ;
		AdConfig.appSuffix = ".freeapp" ;
		AdConfig.admobEnterAdId = "XXXXXXXXXX";
		AdConfig.admobExitAdId = "XXXXXXXXXX" ;
		AdConfig.publishName = "Fun Apps For Free";
		// With debug false, onCreate skips logging the push registration id.
		AdConfig.debug = false ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// Keeps the screen on while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		helper = new AdManager(this);
		AdUtils.initAppInfo(this);
		
		// Only onAdLoaded sets this container to VISIBLE, and only when AdUtils.shouldShowAd
		// agrees; nothing in this class hides it again.
		final LinearLayout layout = findViewById(R.id.adlayout);
        adView = new AdView(this);
        // The unit id is admobPublisherId, a slash, then the slot suffix, so it relies on the static
        // block having run.
        adView.setAdUnitId(AdConfig.admobPublisherId + "/XXXXXXXXXX");
        // SMART_BANNER sizes the banner to the screen width.
        adView.setAdSize(
        		AdSize.SMART_BANNER);
        layout.addView(adView);
        adView.setAdListener(new AdListener() {
          			   public void onAdLoaded() {
          				   
          					super.onAdLoaded();
          					
          					// A successful load alone does not reveal the banner; AdUtils decides
          					// whether it is shown.
          					if(AdUtils.shouldShowAd(MainActivity.this)){
          						layout.setVisibility(View.VISIBLE);
          					}
          			   }
        });        
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
		// Push is enabled, and then received messages are handed to MyPushIntentService before
		// onAppStart is called.
		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.enable() ;
		
		pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
		
		PushAgent.getInstance(this).onAppStart();
		
		if(AdConfig.debug){
			Log.v("MainActivity", "uutoken = "+UmengRegistrar.getRegistrationId(this));
		}
		
		com.aseiei.apush.BannerManager.openBanner(this) ; 
		com.aseiei.apush.BannerManager.openBanner(this) ; 
	}
	
	
	@Override
	public void onBackPressed() {
		
		// super.onBackPressed is not called, so back never finishes this activity directly. It
		// only posts message 3 to the handler obtained from AdManager. onResume later calls
		// resetExitInProgress on the same helper.
		helper.getHandler().sendEmptyMessage(3);
	}


	/**
	 * This is public and takes a View, so it can serve as a click handler named in the layout. Ids
	 * that are not listed fall through and do nothing.
	 */
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.btnstart:
			Intent i = new Intent() ;
			i.setClass(this, ScanningActivity.class);
			startActivity(i);
			break ;
			
		case R.id.moreappsbtn:
			AdUtils.openMoreApps(this);
			break;
			
		case R.id.topgamebtn:
			// No listener is passed, so nothing here hears when the interstitial is shown or
			// closed.
			MobileCore.showInterstitial(this, null);
			break ;
		}
		
	}

	@Override
	protected void onDestroy() {
		
		// Drops pending AdManager messages, such as one posted by a back press, before the banner
		// view is destroyed.
		helper.removeAllMessages();
		adView.destroy();
		
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		// The analytics pause pairs with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
		adView.pause();
		super.onPause();
	}


	@Override
	protected void onResume() {
		
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Each return to the foreground clears AdManager's exit state before the banner resumes.
		helper.resetExitInProgress();
		adView.resume();
		
	}

}
