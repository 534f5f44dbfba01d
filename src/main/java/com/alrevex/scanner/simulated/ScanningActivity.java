/*
 * Simulated X-ray screen that scrolls a full-screen image with the accelerometer and offers a
 * camera-flash torch, a power toggle and a picker for one of four images. onSensorChanged writes
 * scrollDirection. A background thread posts a message every 10 ms to scrollHandler, which moves
 * the image 3 px and tracks scrollOffset against scrollLimit. The sensor listener and a 15-second
 * timer start in onResume and stop in onPause. The chosen image index is stored under
 * key_select_photo, and updateBackground decodes a new bitmap only when that index differs from
 * appliedSelection.
 */
package com.alrevex.scanner.simulated;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.prirelio.lib.AdUtils;
import com.x.guang.R;

import java.util.List;

public class ScanningActivity extends Activity  implements SensorEventListener, SurfaceHolder.Callback{
	boolean isIntroShown = false;
	boolean isScrolling = false;
	boolean isSensorEnabled = true;
	boolean isLocked = false;
	/**
	 * Net pixels scrolled, positive when the image has moved up. A step is allowed whenever the
	 * offset is still inside the limit, so it can pass the limit by up to 3. For example, with a
	 * limit of 160 the offset runs 0, 3, up to 159, then 162.
	 */
	int scrollOffset = 0;
	/**
	 * Stays 0 until the posted runnable sets it, and with 0 neither scroll branch can run.
	 */
	float scrollLimit;
	/**
	 * Holds "up", "down" or "stop"; the sensor callback writes it and the scroll handler reads it.
	 */
	String scrollDirection="stop";
	Handler scrollHandler;
	Thread scrollThread;
	int screenWidth, screenHeight;
	/**
	 * These are static, so each new ScanningActivity overwrites them with its own surface.
	 */
	static public SurfaceHolder surfaceHolder;
	//camera
	static public SurfaceView surfaceView;
	Camera camera;
	/**
	 * True while the camera is open with torch mode and preview running.
	 */
	private boolean flashOn = false;
	CountDownTimer autoOffTimer;
	
	static float tiltThresholdY=0;
	static float tiltThresholdX=0;
	
	private Bitmap backgroundBitmap;
	private int selectedBackground;
	/**
	 * Set to -1 so it matches no index, which makes the first updateBackground call always decode
	 * an image.
	 */
	private int appliedSelection = -1;
	ImageView xrayImage;
    /**
     * Starts true, matching the visible X-ray image.
     */
    private boolean powerOn = true;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//全屏显示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scan);
		AdUtils.initAppInfo(this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//selected background
		selectedBackground = AdUtils.getIntPref(this, "key_select_photo");
		xrayImage = this.findViewById(R.id.xray);
		
		//介绍界面
		findViewById(R.id.intro_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.intro_layout).setVisibility(View.GONE);
				AdUtils.putBooleanPref(ScanningActivity.this, "showintro", false);
			}
		});
		
		//介绍界面显示
		if(!AdUtils.getBooleanPref(this, "showintro", true)){
			findViewById(R.id.intro_layout).setVisibility(View.GONE);
		}
	    
	    //照相
	    surfaceView = this.findViewById(R.id.camSurface);
	    surfaceHolder = surfaceView.getHolder();
	    // The callback methods are empty; the holder is used only as the torch preview display.
	    surfaceHolder.addCallback(this);
		
		//rotation管理
		Display display = getWindowManager().getDefaultDisplay();		
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Half the height difference, e.g. image 1600 and screen 1280 give 160; the halves use
		// integer division. Taken after the first layout, when the view has its height.
		xrayImage.post(new Runnable(){
			public void run(){
				scrollLimit = Math.abs(xrayImage.getHeight()/2 - screenHeight/2);
			}
		});
		// Each message moves the image one 3 px step in the current direction. With scrollLimit
		// 160 and direction "up", 54 messages (about 0.5 s) bring the offset from 0 to 162, and
		// then it stops.
		scrollHandler = new Handler(){
			public void handleMessage(Message msg){
				if (scrollDirection.equals("up")){
					if (scrollOffset < scrollLimit){
						xrayImage.scrollBy(0, -3);
						scrollOffset += 3 ;
					}
				} else if (scrollDirection.equals("down")){
					if (scrollOffset > -scrollLimit){
						xrayImage.scrollBy(0, 3);
						scrollOffset -= 3;
					}
				}
			}
		};
		// Loops until interrupted, posting a message about every 10 ms, which is up to roughly 300
		// px of scrolling per second.
		scrollThread = new Thread(new Runnable(){
			public void run(){
				while(true){
					scrollHandler.sendEmptyMessage(0);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						// Interrupted at destroy.
						return;
					}
				}
			}
		});
		scrollThread.start();
		
		//show the exit dialog after 15 seconds
		autoOffTimer = new CountDownTimer(15000, 15000) {
			@Override
			public void onTick(long millisUntilFinished) {				
			}
			@Override
			public void onFinish() {
				AdUtils.showExitRateDialog(ScanningActivity.this);
			}
		};	    
    }

	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.btnflash:
			
			//手电筒
			try{
				// Devices without a flash get a toast and no camera access.
				if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
				{
					// The camera is opened only when needed and kept open while the torch is on.
					if(camera == null){
						camera = Camera.open();
					}
					// Turning on attaches the preview to the surface, sets torch mode and starts
					// the preview. Turning off stops the preview and releases the camera, and
					// camera is set to null so the next press reopens it.
					if(!flashOn){
						camera.setPreviewDisplay(surfaceHolder);
						Camera.Parameters parameters = camera.getParameters();
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						camera.setParameters(parameters);
						camera.startPreview();
					}else{
						camera.stopPreview();
						camera.release();
						camera = null;
					}
					// Flipped only when no exception was thrown above.
					flashOn = !flashOn;
				}
				else
				{
					Toast.makeText(ScanningActivity.this, "Your device has not led flashlight", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				// Any failure, such as open or setParameters throwing, releases the camera, clears
				// camera and shows a toast.
				if(camera != null){
					camera.release();
					camera = null;
				}
				Toast.makeText(ScanningActivity.this, "The flashlight is not available now", Toast.LENGTH_SHORT).show();
			}
			
			break ;
			
			
		case R.id.btnchoosepic:
			
			// Opens dialog id 1, which onCreateDialog builds as the image picker.
			showDialog(1);
			
			break;
			
		case R.id.btnpower:
			
			// INVISIBLE keeps the image's layout space, so scrollLimit stays valid while it is
			// hidden.
			powerOn = !powerOn;
			
			if(powerOn)
			{
				findViewById(R.id.xray).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.btnpower)).setImageBitmap(null);
				((ImageView)findViewById(R.id.btnpower)).setImageResource(R.drawable.turnon);
			}
			else
			{
				findViewById(R.id.xray).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.btnpower)).setImageBitmap(null);
				((ImageView)findViewById(R.id.btnpower)).setImageResource(R.drawable.turnoff);
			}

			break ;
			
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
    
    
	@Override
    public void onSensorChanged(SensorEvent sensorEvent) {
    	// values[0] is acceleration along the x axis. The bands are asymmetric: above 1.0 scrolls
    	// up, below -0.5 scrolls down, and anything else stops. For example, 0.8 gives "stop" and
    	// -0.7 gives "down".
    	if(sensorEvent.values[0] > 1.0){
    		scrollDirection = "up";
    	} else if(sensorEvent.values[0] < -0.5){
    		scrollDirection = "down";
    	} else{
    		scrollDirection = "stop";
    	}
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {        
    }
    

    @Override
    protected void onStop(){
    	// The listener is also unregistered here, matching the unregister in onPause.
    	SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);        
    	sensorManager.unregisterListener(this);
        super.onStop();
    }
    
    @Override
    public void onPause() {
    	//方法暂停定时器
    	autoOffTimer.cancel();
    	
    	SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);        
    	sensorManager.unregisterListener(this);
        super.onPause();
    }
    
    @Override
    protected void onResume() {
    	
    	//开始从定时器
    	autoOffTimer.start();
    	super.onResume();
    	SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);        
    	// Only the first accelerometer is used; with none, the direction stays "stop" and the
    	// image never scrolls.
    	List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    	if(sensors.size() > 0){
    		Sensor sensor = sensors.get(0);
    		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    	}
    	
    	// Runs on every resume but does nothing when the selection is unchanged.
    	updateBackground();
    }

	/**========================Background layer======================================*/
	
    /**
     * create dialog
     */
    @Override
	protected Dialog onCreateDialog(int id) {
    	// Any id other than 1 returns null.
    	Dialog dialog = null;
		switch(id){
		case 1:
			/*create a choose background dialog*/
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_select_photo_titile)
			.setSingleChoiceItems(R.array.select_background_items, selectedBackground, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the list position, and positions 0 to 3 match the cases in
					// updateBackground. The choice is saved before it is applied.
					selectedBackground = which;
					AdUtils.putIntPref(ScanningActivity.this, "key_select_photo", selectedBackground);
					updateBackground();
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create();
			break;
		}
		return dialog;
	}
    
    @Override
    protected void onDestroy() {
    	// The view drops the bitmap before it is recycled below.
    	xrayImage.setImageBitmap(null);
		// Stops the scroll thread. If the thread is not sleeping at that moment, its next sleep
		// throws at once and run returns.
		scrollThread.interrupt();
		if(camera != null){
			camera.release();
			camera = null;
		}
		if(backgroundBitmap!=null && !backgroundBitmap.isRecycled()){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
    	super.onDestroy();
    }
    
    private void updateBackground() {
		// Decodes only when the choice has changed since the last applied one.
		if(selectedBackground != appliedSelection){
			// The view releases the old bitmap before it is recycled, so it never draws a recycled
			// one.
			xrayImage.setImageBitmap(null);			
			if(backgroundBitmap!=null && !backgroundBitmap.isRecycled()){
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			// An index outside 0 to 3 leaves the image empty but is still recorded as applied.
			switch(selectedBackground){
			case 0:
				backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.left_h);
				xrayImage.setImageBitmap(backgroundBitmap);
				break;
			case 1:
				backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.right_h);
				xrayImage.setImageBitmap(backgroundBitmap);
				break;
			case 2:
				backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.left_f);
				xrayImage.setImageBitmap(backgroundBitmap);
				break;
			case 3:
				backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.right_f);
				xrayImage.setImageBitmap(backgroundBitmap);
				break;
			}
			appliedSelection = selectedBackground;
		}
	}
}
