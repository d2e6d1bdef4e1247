/*
 * Wraps a SharedPreferences file with typed getters and setters that never throw. Getters return
 * the given default, or 0 for getLong, when anything fails. Setters write one key and commit it at
 * once. If opening the file fails, prefs stays null, so every getter then returns its default and
 * every setter does nothing.
 */
package com.seldetra.screenshotultimate;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
	
	SharedPreferences prefs;
	
	public Prefs(Context app){
		try{
		// Uses the file "myPrefs", shared by every caller that uses this constructor.
		prefs=app.getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
		} catch (Exception e) {
			
		}
	}
	
	public Prefs(Context app, String name){
		try{
		prefs=app.getSharedPreferences(name,Context.MODE_PRIVATE);
		} catch (Exception e) {
			
		}
	}
	

	public final void setInt(String key,int value){
		try{
		SharedPreferences.Editor editor=prefs.edit();
		editor.putInt(key,value);
		// commit writes synchronously, so a following read sees the value; its success flag is not
		// checked.
		editor.commit();
		} catch (Exception e) {
			
		}
	}
	
	public final int getInt(String key,int defValue){
		int ret=defValue;
		try{
		ret=prefs.getInt(key,defValue);
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	public final void setLong(String key,long value){
		try{
		SharedPreferences.Editor editor=prefs.edit();
		editor.putLong(key,value);
		editor.commit();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * A missing key and a stored 0 both give 0, which RemoveAdsPrompt treats as not yet set.
	 */
	public final long getLong(String key){
		long ret=0;
		try{
		ret=prefs.getLong(key,0);
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	public final void setString(String key,String value){
		try{
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString(key,value);
		editor.commit();
		} catch (Exception e) {
			
		}
	}
	
	public final String getString(String key, String defValue){
		String ret=defValue;
		try{
		// String.valueOf turns a null result, as when the key is missing and defValue is null,
		// into the text "null".
		ret=String.valueOf(prefs.getString(key, defValue));
		} catch (Exception e) {
			
		}
		return ret;
	}

	public final void setBoolean(String key, boolean value){
		try{
		SharedPreferences.Editor editor=prefs.edit();
		editor.putBoolean(key,value);
		editor.commit();
		} catch (Exception e) {
			
		}
	}
	
	public final boolean getBoolean(String key, boolean defValue){
		boolean ret=defValue;
		try{
		ret=prefs.getBoolean(key,defValue);
		} catch (Exception e) {
			
		}
		return ret;
	}

}
