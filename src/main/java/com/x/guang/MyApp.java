/*
 * Process-wide startup that initializes WllAgent, then starts it with the application context and
 * a fixed string.
 */
package com.x.guang;

import android.app.Application;

import wx.wll.WllAgent;

public class MyApp extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		WllAgent.init(this);
		WllAgent.start(getApplicationContext(), "0000-0-0000"); 
	}
}
