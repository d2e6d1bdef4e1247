/*
 * Keeps one banner view and one interstitial per instance and drives each through creation,
 * loading, lifecycle calls and teardown, with most steps catching every Exception and Error so ad
 * failures stay inside. A banner is placed with addBanner and then filled with loadBannerAd, while
 * pause, resume and destroy act on the stored view only when it exists. The interstitial goes
 * through loadInterstitial, then requestInterstitial, then showInterstitial, and its listener
 * methods clear the field so the next loadInterstitial builds a fresh one. Both paths are skipped
 * below API 9 or when Util.showAds returns false.
 */
package com.seldetra.screenshotultimate;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;

public final class AdManager {

	public Context context;
	AdView adView;
	com.google.android.gms.ads.d interstitial = null;
	
	
	
	/**
	 * Maps a screen identifier to a fixed ad unit id by exact, case-sensitive match. An unknown
	 * identifier returns null, and so does a null identifier, because the equals call throws
	 * inside the try.
	 */
	private static String getAdUnitId(String identifier) {
		try {
			if (identifier.equals("topstartpage")) return "ca-app-pub-0000000000000000/0000000001";
			if (identifier.equals("topabout")) return "ca-app-pub-0000000000000000/0000000002";
			if (identifier.equals("topscreenshotsfrag")) return "ca-app-pub-0000000000000000/0000000003";
			if (identifier.equals("topscreenshottaken")) return "ca-app-pub-0000000000000000/0000000004";
			if (identifier.equals("topsettings")) return "ca-app-pub-0000000000000000/0000000005";
			if (identifier.equals("topsettingsgeneral")) return "ca-app-pub-0000000000000000/0000000006";
			if (identifier.equals("topnocapturemtehodhelp")) return "ca-app-pub-0000000000000000/0000000007";
			if (identifier.equals("topsettingshelp")) return "ca-app-pub-0000000000000000/0000000008";
			if (identifier.equals("topsettingslog")) return "ca-app-pub-0000000000000000/0000000009";
			if (identifier.equals("tosettingsscreenshotadjustments")) return "ca-app-pub-0000000000000000/0000000010";
			if (identifier.equals("topsettingstrigger")) return "ca-app-pub-0000000000000000/0000000011";
			if (identifier.equals("mainscreenclose")) return "ca-app-pub-0000000000000000/0000000012";
			if (identifier.equals("screenshottakenclose")) return "ca-app-pub-0000000000000000/0000000013";
		} catch (final Exception | Error e) {
		}

		return null;
	}

	
	
	
	//Constructor
	public AdManager(Context ct) {
		context = ct;
	}
	
	// Clean up
	public final void release() {
		// Only drops the references. Unlike destroyBanner, it makes no call on the banner view
		// itself.
		try {
			context = null;
		} catch (final Exception | Error e) {
		}

		try {
			if (adView != null) {
				adView = null;
			}
		} catch (final Exception | Error e) {
		}

		try {
			interstitial = null;
		} catch (final Exception | Error e) {
		}
	}
	
	
	
	
	/////////////// Banner ///////////////////
	
	public final void addBanner(Context activity, LinearLayout layout, String identifier) {
		try {
			// If the Build version is lower than 2.3, no ads
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			if (Util.showAds(activity)) {

			// The banner is built once per instance. Later calls do nothing while adView is set,
			// so another layout gets no view until destroyBanner or release clears the field.
			if (adView==null) {

				try {
					adView = new AdView(activity);
					
					adView.a(getAdUnitId(identifier));
					adView.a(com.google.android.gms.ads.c.g);
		
					// a(int) hides the view, and a() restores it only from GONE, so the view moves
					// between those two states and is not changed from any other visibility value.
					adView.a(new com.google.android.gms.ads.a_2() {
						@Override
						public final void a(int errorCode) {
							try {
								if (adView!=null)
									adView.setVisibility(View.GONE);
							} catch (final Exception | Error e) {
							}
						}
						
						@Override
						public final void a() {
							try {
								if (adView!=null && adView.getVisibility()==View.GONE)
									adView.setVisibility(View.VISIBLE);
							} catch (final Exception | Error e) {
							}
						}
					});
					
					// add the adview
					layout.addView(adView);
				} catch (final Exception e) {
// If the failure comes after the AdView was created, adView stays set and later addBanner calls
// skip the build.
Log.e("3", "a",e);
				}

			}

			}
			}
		} catch (final Exception e) {
Log.e("4", "a",e);
		} catch (final Error e) {
Log.e("5", "a",e);
		}
	}
	
	// Request an ad
	public final void loadBannerAd() {
		try {
		if (adView!=null) {
			
			// Does nothing until addBanner has created the view. Each call passes a newly built
			// b_2.a request.
			adView.a(new b_2.a().a());
		}
		} catch (final Exception e) {
Log.e("6", "a",e);
		} catch (final Error e) {
Log.e("7", "a",e);
		}
	}
	public final void pauseBanner() {
		try {
		if (adView!=null) {
			adView.b();
		}
		} catch (final Exception | Error e) {}
	}
	public final void resumeBanner() {
		try {
		if (adView!=null) {
			adView.c();
		}
		} catch (final Exception | Error e) {}
	}
	public final void destroyBanner() {
		try {
		if (adView!=null) {
			
			// The field is cleared only after this call returns, so addBanner can build again. If
			// the call throws, the field keeps its old value.
			adView.a();
			adView = null;
		}
		} catch (final Exception | Error e) {}
	}

	
	
	
	

	
	/////////////// Interstitial ///////////////////
	
	public final void loadInterstitial(final Activity activity, String identifier) {
		try {
			// If the Build version is lower than 2.3, no ads
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// The ads check and the interstitial are built from the stored context. The activity
			// argument is used only by the listener, which may finish it.
			if (Util.showAds(context)) {
			// If no interstitial is present
			if (interstitial==null) {
				interstitial = new com.google.android.gms.ads.d(context);
				interstitial.a(getAdUnitId(identifier));
				
				// create listener and add to ad
				interstitial.a(new com.google.android.gms.ads.a_2() {

					@Override
					public final void c() {
						// Clears the field so a later loadInterstitial creates a new interstitial,
						// and finishes the activity if it is still running. The GC call is only a
						// hint.
						try {
							
							if (activity!=null && !activity.isFinishing()) {
								interstitial = null;
								try { System.gc(); } catch (final Exception | Error e) { }
								try { activity.finish(); } catch (final Exception | Error e) { }
							}
							
							interstitial = null;

						} catch (final Exception | Error e) { }
					}

					@Override
					public final void a() {
					}

					@Override
					public final void a(int error) {

						// Does the same clearing as c() but leaves the activity open.
						try {
							
							if (activity!=null && !activity.isFinishing()) {
								interstitial = null;
								try { System.gc(); } catch (final Exception | Error e) { }
							}
							
							interstitial = null;
							
						} catch (final Exception | Error e) { }
					}

						
					});
			}
			}
			}

		} catch (final Exception | Error e) {}
	}
	
	/**
	 * True only means a request was handed over. False means no interstitial exists yet, or the
	 * call threw.
	 */
	public final boolean requestInterstitial() {
		try {
			// If the interstitial is present
			if (interstitial!=null) {
				interstitial.a(new b_2.a().a());
				return true;
			}
		} catch (final Exception | Error e) { }
		return false;
	}
	
	/**
	 * True only when the field is set, a() returned true and b() did not throw.
	 */
	public final boolean showInterstitial() {
		try {
			// If the interstitial is present
			if (interstitial!=null && interstitial.a()) {
				interstitial.b();
				return true;
			}
		} catch (final Exception | Error e) { }
		return false;
	}

	/**
	 * Falls back to the plain thank-you string when formatting throws. The fallback sits outside
	 * the try, so a null context still throws from it.
	 */
	public static String getStartMessage(Context context) {
		try {
			return Util.formatMessage(context, context.getString(R.string.startmessage_light));
		} catch (Exception e) {
			return context.getString(R.string.thank_you_for_downloading_this_app);
		}
	}


}
