/*
 * Application subclass that sets up analytics when the process starts and installs a process-wide
 * crash handler. onCreate initializes the event analytics library, then captures the previous
 * default uncaught-exception handler before replacing it with an UncaughtExceptionReporter. On a
 * crash, handleUncaughtException resets the bike mode setting through BikeModeSettings and passes
 * the crash on to the captured handler.
 */
package com.samsung.android.app.bikemode.BMAnalytics;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.samsung.a.a.a.b;
import com.samsung.a.a.a.g;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

public class BMAnalyticsUtil extends Application {
   
	private Tracker tracker;
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	
   /**
    * Gets the default {@link Tracker} for this {@link Application}.
    * @return tracker
    */
   synchronized public Tracker getTracker() {
       // The tracker is created lazily on the first call, and the synchronized method keeps
       // concurrent first callers from creating two trackers.
       if (tracker == null) {
    	   GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
           tracker = analytics.newTracker("YOUR_GA_TRACKING_ID");
       }
       
       return tracker;
   }
   
   
	@Override
    public void onCreate() {
        super.onCreate();
		
		initializeSamsungAnalytics(this);
        // Captured before the replacement on the next line; otherwise handleUncaughtException
        // would have no earlier handler to delegate to.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionReporter(this));
    }
	
   public static void initializeSamsungAnalytics(Application application) {
	   Log.v("BMApplication", "initializeSamsungAnalytics()");
	   
      g.a(application,
         new b().a("YOUR_SA_TRACKING_ID").c("1.0")
            .c());
   }
   
   final void handleUncaughtException (Thread thread, Throwable throwable) {
	   Log.d("BMApplication", "uncaught exception generated in bike mode");
	   // The setting is reset to 0 before delegating, so normal crash handling by the previous
	   // handler still follows.
	   BikeModeSettings.setBikeMode(this, 0);
       defaultHandler.uncaughtException (thread, throwable);     
   }   
}
