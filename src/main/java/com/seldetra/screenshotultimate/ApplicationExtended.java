/*
 * Applies a language chosen in the app preferences at start-up and keeps it applied when the
 * configuration changes. applyLanguage reads "sett_language1"; unless it is "auto", empty or
 * already the current language, it stores the new Locale in appLocale, makes it the default and
 * pushes it into the base context's resources. onConfigurationChanged then re-applies appLocale on
 * top of each new configuration so the system locale does not replace it. Every failure, including
 * Errors, is swallowed.
 */
package com.seldetra.screenshotultimate;

import android.app.Application;
import android.content.res.Configuration;

import java.util.Locale;

public class ApplicationExtended extends Application{
	Prefs prefs=null;

	/**
	 * Stays null when no language override is active, which tells onConfigurationChanged to leave
	 * the new configuration alone.
	 */
	private Locale appLocale = null;        
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try{
			if (appLocale != null) {
				Locale.setDefault(appLocale);
				// Copies the incoming configuration and changes only its locale, so the other
				// changed settings are kept.
				Configuration config = new Configuration(newConfig);
				config.locale = appLocale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}
		} catch (Exception e) {
			
		} catch (Error e2) {
			
		}
	}

	@Override  
	public void onCreate() {  
		super.onCreate();
		try{
			applyLanguage();
		} catch (Exception e) {
			
		} catch (Error e2) {
			
		}
	}

	public final void applyLanguage() {
		try{
			// Created on first use and reused by later calls.
			if(prefs==null){prefs=new Prefs(ApplicationExtended.this);}
			if(!prefs.getString("sett_language1","auto").equals("auto")){
		    Configuration config = getBaseContext().getResources().getConfiguration();
		    String lang=prefs.getString("sett_language1", "auto");
		    // Skips the update when the saved language already matches, so a repeat call leaves
		    // appLocale and resources untouched.
		    if (lang != null && !"".equals(lang) && !config.locale.getLanguage().equals(lang)){  
		        appLocale = new Locale(lang);  
		        Locale.setDefault(appLocale);  
		        Configuration conf = new Configuration(config);  
		        conf.locale = appLocale;
		        getBaseContext().getResources().updateConfiguration(conf,  
		                getBaseContext().getResources()
		                        .getDisplayMetrics());                              
		    }
			}
		} catch (Exception e) {
			
		} catch (Error e2) {
			
		}
	}

}
