/*
 * Runs shell commands through the com.stericson classes and decides whether the device looks
 * rooted. runChmod and setFramebufferPermissions build command arrays, pass them together with the
 * isrooted flag to a_2.a, and then block in waitForCommand until cmd.f() turns true.
 * escapeShellPath quotes each path before it goes into a chmod line. isDeviceRooted runs a chain
 * of checks, stops at the first hit, and its result is what callers pass as isrooted. Library
 * failures are rewrapped as localized Exceptions, which the outer catch then discards, so these
 * methods return normally either way.
 */
package com.seldetra.screenshotultimate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public final class RootHelper {
	public static void runChmod(Context context, ArrayList<String> listItems, String permissions) {
		try {
			boolean isrooted = isDeviceRooted(context);
			
			// Builds one chmod line per path, in list order. For example, "644" with "/sdcard/a
			// b.png" gives "chmod 644 /sdcard/a\ b.png". An empty list gives an empty command
			// array.
			String[] commands = new String[listItems.size()];
			
			int i = 0;
			for (String listItem : listItems) {
				commands[i] = "chmod " + permissions + " " + RootHelper.escapeShellPath(listItem);
				i++;
			}
			
	        try {
	        	com.stericson.a.c.b cmd = new com.stericson.a.c.b(commands);
				com.stericson.a.a_2.a(isrooted).a(cmd);
				// Passes 4000 to waitForCommand, which writes it into a_2.e before it starts
				// polling.
				RootHelper.waitForCommand(com.stericson.a.a_2.a(isrooted), cmd, 4000);
	        }
	        catch (com.stericson.a.b.a ex) {
	            // Each library failure is rewrapped with a localized prefix, but the enclosing
	            // catch discards the new exception as well.
	            throw new Exception(context.getString(R.string.no_root_received_found) + Util.formatMessage(ex.getMessage()));
	        }
	        catch (IOException ex2) {
	        	throw new Exception(context.getString(R.string.error_executing_command) + Util.formatMessage(ex2.getMessage()));
	        }
	        catch (TimeoutException ex3) {
	        	throw new Exception(context.getString(R.string.command_timed_out) + Util.formatMessage(ex3.getMessage()));
	        }
		} catch (Exception ex) {
		}
    }
	
	public static void setFramebufferPermissionsDefault(Context context) {
		try {
			// Runs the root checks again on every call before delegating.
			setFramebufferPermissions(context, isDeviceRooted(context));
		} catch (Exception ex) {
		}
	}
	
	public static void setFramebufferPermissions(Context context, boolean isrooted) {
		// If Prefs construction throws, prefern stays null. Its first use in the next try then
		// throws into that catch, so no command runs.
		Prefs prefern = null;
		try {
			prefern = new Prefs(context);
		} catch (Exception ex) {
		}
		
		
		
		try {
			// only once per boot
			if (prefern.getLong("system_lastchmodfb")<(System.currentTimeMillis()-SystemClock.elapsedRealtime())) {
				prefern.setLong("system_lastchmodfb", System.currentTimeMillis());
				String framebufferCommand = "";
				
				try {
					try {
						framebufferCommand = prefern.getString("sett_framebuffer_default", "auto");
					} catch (final Exception ex) {
					}
					
					// With "auto" (the default) or an empty value, only the four fixed chmod lines
					// run. "disable" runs none. Any other value goes to the else branch.
					if (framebufferCommand == null || framebufferCommand.equals("") || framebufferCommand.equals("auto") || framebufferCommand.equals("disable")) {
						if (!framebufferCommand.equals("disable")) {
							com.stericson.a.c.b cmd = new com.stericson.a.c.b(new String[] { "chmod 777 /dev/graphics/fb0", "chmod 777 /dev/fb0",
									"chmod 777 /dev/graphics/fb1", "chmod 777 /dev/fb1"
							});
							com.stericson.a.a_2.a(isrooted).a(cmd);
							RootHelper.waitForCommand(com.stericson.a.a_2.a(isrooted), cmd, 8000);
						}
					} else {
						// A custom setting is run as its own shell line, placed ahead of the same
						// four chmod lines.
						com.stericson.a.c.b cmd = new com.stericson.a.c.b(new String[] { framebufferCommand, "chmod 777 /dev/graphics/fb0", "chmod 777 /dev/fb0",
								"chmod 777 /dev/graphics/fb1", "chmod 777 /dev/fb1"
						});
						com.stericson.a.a_2.a(isrooted).a(cmd);
						RootHelper.waitForCommand(com.stericson.a.a_2.a(isrooted), cmd, 8000);
					}
				}
				catch (com.stericson.a.b.a ex) {
					throw new Exception(context.getString(R.string.no_root_received_found) + Util.formatMessage(ex.getMessage()));
				}
				catch (IOException ex2) {
					throw new Exception(context.getString(R.string.error_executing_command) + Util.formatMessage(ex2.getMessage()));
				}
				catch (TimeoutException ex3) {
					throw new Exception(context.getString(R.string.command_timed_out) + Util.formatMessage(ex3.getMessage()));
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Backslash-escapes every character other than ASCII letters, digits, '_', '.' and '-' in each
	 * '/'-separated segment, then rejoins the segments. E.g. "/sdcard/My Shot (1).png" becomes
	 * "/sdcard/My\ Shot\ \(1\).png". On any exception the path is returned unchanged.
	 */
	public static String escapeShellPath(String path) throws Exception {
		try {
			String regex = "([^\\w.-])";
			Pattern patt = Pattern.compile(regex);
			String[] pathParts = path.split(Pattern.quote("/"));
			String r = "";
			for (int i = 0; i < pathParts.length; i++) {
				// split drops trailing empty segments, so "/a/" becomes "/a". A leading "/"
				// survives as an empty first segment, which is joined back in front.
				r += patt.matcher(pathParts[i]).replaceAll("\\\\" + "$1") + "/";
			}
			if (r.endsWith("/")) {
				r = r.substring(0, r.length() - 1);
			}
			return r;
		} catch (Exception ex) {
			return path;
		}
	}
    
    public static void waitForCommand(com.stericson.a.c.d shell, com.stericson.a.c.a cmd, int maxTimeout) throws Exception {
        try {
        	// a_2.e is static, so the value written here is the one left from the most recent
        	// caller.
        	com.stericson.a.a_2.e = maxTimeout;
            // The loop has no exit of its own: it ends only when cmd.f() turns true or an
            // exception reaches the outer catch, which ends it silently. Each pass calls a_2.b,
            // then waits on cmd's monitor for up to 2000 ms. The lock is taken first and cmd.f()
            // is checked again under it before waiting.
            while (!cmd.f()) {
            	com.stericson.a.a_2.b("RootTools v3.5", com.stericson.a.c.d.c().b(cmd));
                synchronized (cmd) {
                    try {
                        if (!cmd.f()) {
                            cmd.wait(2000);
                        }
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // When cmd.e() or cmd.f() is true after the wait, the pass just loops back to the
                // test. Otherwise the state of the shell flags b_3 and c is logged, with a stack
                // trace, without leaving the loop.
                if (cmd.e() || cmd.f()) {
                    continue;
                }
                if (!shell.b_3 && !shell.c) {
                    Log.e("RootTools v3.5", "Waiting for a command to be executed in a shell that is not executing and not reading! \n\n Command: " + cmd.d());
                    final Exception e2 = new Exception();
                    e2.setStackTrace(Thread.currentThread().getStackTrace());
                    e2.printStackTrace();
                }
                else if (shell.b_3 && !shell.c) {
                    Log.e("RootTools v3.5", "Waiting for a command to be executed in a shell that is executing but not reading! \n\n Command: " + cmd.d());
                    final Exception e2 = new Exception();
                    e2.setStackTrace(Thread.currentThread().getStackTrace());
                    e2.printStackTrace();
                }
                else {
                    Log.e("RootTools v3.5", "Waiting for a command to be executed in a shell that is not reading! \n\n Command: " + cmd.d());
                    final Exception e2 = new Exception();
                    e2.setStackTrace(Thread.currentThread().getStackTrace());
                    e2.printStackTrace();
                }
            }
        } catch (Exception exd) {
        }
    }
	
	
	public static boolean hasRootAccess() {
		try {
			// Returns false if the call throws.
			return com.stericson.a.a_2.e();
		} catch (Exception ex) {}
		return false;
	}
	
	 @SuppressLint("SdCardPath")
		public static boolean isDeviceRooted(Context context) {
	// get from build info
			try {
			 // The checks run in order and return true at the first hit. Each sits in its own try,
			 // so a failing check falls through to the next, and false is returned only when every
			 // check misses.
			 String buildTags = android.os.Build.TAGS;
			 if (buildTags != null && buildTags.contains("test-keys")) {
				return true;
			 }
			} catch (Exception er) {
			}
			
	// check if /system/app/Superuser.apk is present
			try {
			 File file1 = new File("/system/app/Superuser.apk");
			 if (file1.exists()) {
				return true;
			 }
			} catch (Exception er) {
			}
			
	// check for su in each PATH location
			try {
			Map<String, String> env = System.getenv();
			if (env!=null) {
			String paths = env.get("PATH");
			if (paths!=null) {
			// Probes each PATH entry for an su file. For example, PATH "/sbin:/system/bin" checks
			// /sbin/su and /system/bin/su.
			for (String path : paths.split(":")) {
				String path2 = path + "/su";
								File file2 = new File(path2);
				            if (file2.exists()) {
								return true;
				            }
							}
			}
			}
			} catch (Exception er) {
			}
		
	
	
	
	// check is cyanogenmod detected
			try {
			String str_os_version = System.getProperty("os.version");
			// System.getProperty can return null. The contains call then throws inside the try,
			// which skips this check.
			if (str_os_version.contains("cyanogenmod")) {
			 return true;
			}
			} catch (Exception er) {
			}
			
	// check for the cyanogenmod system feature
			try {
			PackageManager pm = context.getPackageManager();
			if (pm.hasSystemFeature("com.cyanogenmod.android")) {
			 return true;
			}
			} catch (Exception er) {
			}
			
			
	// additional check for regular su files
			try {
			// Probes fixed directories for an su file, in case they are not on PATH.
			final String[] places = { "/sbin/", "/system/bin/", "/system/xbin/", 
					"/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", 
					"/system/bin/failsafe/", "/data/local/" };
			for (final String where : places ) {
				final File su = new File( where + "su" );
				if( su.exists() ) {
					return true;
				}
			}
			} catch (Exception er) {
			}
			
			
	// second additional check: data folders of known superuser apps
			try {
			// The second entry comes from going two levels up from this app's files directory. For
			// example, /data/data/<pkg>/files gives "/data/data/".
			final String[] homepaths = { 
					"/data/data/",
					context.getFilesDir().getParentFile().getParent() + "/",
					(Environment.getExternalStorageDirectory() + "/data/"),
					(Environment.getExternalStorageDirectory() + "/data/data/")
			};
			for (final String where : homepaths ) {
				try {
					if (new File(where + "com.noshufou.android.su/").exists() ||
							new File(where + "com.noshufou.android.su.elite/").exists() ||
							new File(where + "com.noshufou.android.su.fixer/").exists() ||
							new File(where + "eu.chainfire.supersu/").exists() ||
							new File(where + "eu.chainfire.supersu.pro/").exists()
							) {
						return true;
					}
				} catch (Exception ex) {
				}
			}
			} catch (Exception er) {
			}
		
		
			return false;
		  }
	
}
