/*
 * Application entry point that installs multidex support as soon as the base context is attached,
 * then in onCreate starts push messaging and runs the init steps in order, ending with
 * crash-reporting setup.
 */
package com.evdavan.aio;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.crashlytics.android.a_2;

public class App extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		android.support.multidex.MultiDex.install(this);
	}

	public static boolean sRawDataUnlocked = false;


	@Override
	public void onCreate() {
		super.onCreate();

		JPushInterface.init(this);
		JPushInterface.setDebugMode(true);

		initLeakCanary();
		initExtensions();
		initServices();
		initCrashReporting();
	}

	private void initLeakCanary() {
		Log.i("App", "ANR::initLeakCanary");
	}

	private void initCrashReporting() {
		// Any Throwable from crash-reporting setup is printed and swallowed, so app startup
		// carries on regardless.
		try {
			d.a.a.a.f_2.a(this, new a_2());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void initExtensions() {
	}

	private void initServices() {
	}
}
