/*
 * Counts app launches in the "appbuy1" preferences and, every so often, shows a dialog offering
 * the paid version. The first call records the first-start time; on later calls, once
 * "startedinbetween" exceeds 5, the counter is reset and the dialog is shown. The positive button
 * opens the store page for the paid package, and both buttons dismiss the dialog through the
 * dialog field. All failures are swallowed.
 */
package com.seldetra.screenshotultimate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class RemoveAdsPrompt {

	/**
	 * Opened on each show call against the "appbuy1" file, not the default one.
	 */
	Prefs prefs = null;

	Context context = null;
	/**
	 * Set from alert.show(), so the button listeners can only dismiss it after show has returned.
	 */
	Dialog dialog;

	DialogLayouts layouts=new DialogLayouts();

	public final void show(Context con) {
		try{
			context=con;

			prefs=new Prefs(con,"appbuy1");

			prefs.setInt("started", prefs.getInt("started", 0)+1);
			// Incremented before the check, so the first prompt comes on the sixth call: call 1
			// records the start time, calls 2 to 5 raise the counter to 5, and call 6 reaches 6.
			// After the reset to 0 it takes six more calls.
			prefs.setInt("startedinbetween", prefs.getInt("startedinbetween", 0)+1);
			// A stored time below 1, including the 0 returned when the key is missing, marks a
			// first launch.
			if(prefs.getLong("firsttimeappstarted")<1){
				prefs.setLong("firsttimeappstarted", System.currentTimeMillis());
			} else {
				if(prefs.getInt("startedinbetween", 1)>5){
					
					try{
						// The counter is reset before the dialog is built, so a failure while
						// building still waits for the next six calls.
						prefs.setLong("lastshown", System.currentTimeMillis());
						prefs.setInt("startedinbetween",0);

						AlertDialog.Builder alert = new AlertDialog.Builder(context);

						alert.setTitle(R.string.remove_ads);

						// The message sits in tmp inside a ScrollView, so long text scrolls, and
						// the outer layout adds 5 dp padding.
						LinearLayout tmp=layouts.createLinearLayout(context);
						LinearLayout layout = layouts.createLinearLayout(context);
						ScrollView scroll = layouts.createScrollView(context);
						scroll.addView(tmp);
						layout.addView(scroll);
						
						final TextView msgTxt = new TextView(context);
						msgTxt.setTextAppearance(context, R.style.AlertDialogCustom);
						msgTxt.setText( Util.formatMessage(context, context.getString(R.string.appbuy_removeads_txt)) + " " + Util.formatMessage(context, context.getString(R.string.for_questions_you_can_always_contact_us_at)));
						
						tmp.addView(msgTxt);
						layout.setPadding(Util.dpToPx(context, 5), Util.dpToPx(context, 5), Util.dpToPx(context, 5), Util.dpToPx(context, 5));

						alert.setView(layout);
	
						alert.setPositiveButton(R.string.remove_ads, new DialogInterface.OnClickListener() {
	
							public void onClick(DialogInterface dialogInterface, int id) {
								try{
									PlayStoreLauncher.openStorePage(context, context.getString(R.string.package_name_paid));
								} catch (Exception e) {
									// Failures opening the store page are shown to the user along
									// with the exception's message.
									Util.showMessage(context, context.getString(R.string.error), context.getString(R.string.an_error_occured_while_loading_your_choice)+"\n\n"+context.getString(R.string.error)+": "+e.getMessage());
								}
								try{
									dialog.dismiss();
								} catch (Exception e2) {
									
								}
							}
						});
	
						alert.setNegativeButton(R.string.close,new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialogInterface,int id){
								try{
									dialog.dismiss();
								} catch (Exception e2) {
									
								}
							}
						});
						dialog=alert.show();
					} catch (Exception e) {
						
					}

				}
			}
		} catch (Exception e2) {
			
		}
	}
	
}
