/*
 * Turns a list of screenshot file paths into grid cells, each a RelativeLayout holding a two-child
 * ViewFlipper plus a selection CheckBox. Every cell's checkbox updates the shared selectedItems
 * list. After each change, the host's withSelectedButton is relabeled with the count and shown, or
 * disabled and hidden at zero. getView reuses recycled cells and marks each with an ItemTag
 * holding its path, so loader.loadInto is called only when a cell gets a different path. The host
 * supplies the thumbnail size and the button.
 */
package com.seldetra.screenshotultimate;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;

public final class ScreenshotAdapter extends BaseAdapter {
	ThumbnailLoader loader = null;
	private Context context = null;
	public ArrayList<String> items;
	public ArrayList<String> selectedItems = new ArrayList<String>();
	private View.OnClickListener rowClickListener;
	/**
	 * %numb% is replaced with the selection count. The constructor swaps this English default for
	 * the localized with_selected string.
	 */
	public String selectedLabelFormat = "With selected (%numb%)";
	
	ScreenshotsHost host;
	
	/**
	 * Checkbox background: white at alpha 0xC8 (200 of 255) by default. The constructor switches
	 * it to grey at the same alpha for the themes it lists.
	 */
	int backgroundColor = 0xC8FFFFFF;

	public ScreenshotAdapter(Context context, ScreenshotsHost host, ThumbnailLoader loader, View.OnClickListener rowClickListener, ArrayList<String> objects, ArrayList<String> selectedItems) throws Exception {
	    this.context = context;
	    this.selectedLabelFormat = context.getString(R.string.with_selected) + " (%numb%)";
	    this.host = host;
	    this.loader = loader;
	    this.rowClickListener = rowClickListener;
	    
	    // The list is kept by reference, not copied.
	    this.items = objects;
	    
	    
	    try {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    // Reads the saved theme resource id. A value of -1, or any theme not listed below,
			    // keeps the default background.
			    int theme = new Prefs(this.context).getInt("sett_theme", -1);
			    if (theme!=-1) {
			    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && theme == android.R.style.Theme_Holo)
			    		this.backgroundColor = 0xC8D1D1D1;
			    	else if (theme == android.R.style.Theme)
			    		this.backgroundColor = 0xC8D1D1D1;
			    	else if (theme == android.R.style.Theme_Black)
			    		this.backgroundColor = 0xC8D1D1D1;
			    	else if (theme == android.R.style.Theme_Translucent)
			    		this.backgroundColor = 0xC8D1D1D1;
			    	
			    	else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && theme == android.R.style.Theme_DeviceDefault)
			    		this.backgroundColor = 0xC8D1D1D1;
			    }
	    	}
	    } catch (Exception err) {
	    }
	    

	    
	    // A null argument keeps the field's own empty list and leaves the button untouched. A
	    // given list is shared by reference, so any adapter built with the same list sees the same
	    // selection.
	    if (selectedItems!=null) {
	    	try {
	    		this.selectedItems = selectedItems;
	    		if (this.selectedItems.size()>0) {
					this.host.withSelectedButton.setEnabled(true);
					this.host.withSelectedButton.setVisibility(View.VISIBLE);
					this.host.withSelectedButton.setText(this.selectedLabelFormat.replace("%numb%", this.selectedItems.size()+""));
	    		} else {
					this.host.withSelectedButton.setEnabled(true);
					this.host.withSelectedButton.setVisibility(View.GONE);
					this.host.withSelectedButton.setText(this.selectedLabelFormat.replace("%numb%", "0"));
	    		}
			} catch (Exception ex) {
			}
	    }
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// A position at or past the end returns null. A negative position throws inside the try
		// and also returns null.
		try { if (position<items.size()) return items.get(position); } catch (Exception ex) { }
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		RelativeLayout box;

		try {

			String file = (String)getItem(position);

			// A recycled view is taken to be a cell this method built, with the flipper at child 0
			// and the checkbox at child 1. The isnew branch below reads the children by those
			// indexes.
			if (view!=null) {
				box = (RelativeLayout)view;
			}else {
				box = new RelativeLayout(context);
				
				ViewFlipper flipper = new ViewFlipper(context);
				// The flipper is a square, host.thumbnailSize on each side.
				RelativeLayout.LayoutParams flipperParams = new RelativeLayout.LayoutParams(host.thumbnailSize, host.thumbnailSize);
				flipper.setLayoutParams(flipperParams);

				Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
				Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
				flipper.setInAnimation(fadeIn);
				flipper.setOutAnimation(fadeOut);
				
				ImageView placeholder = new ImageView(context);
				FrameLayout.LayoutParams placeholderParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				placeholderParams.gravity = Gravity.CENTER;
				placeholder.setLayoutParams(placeholderParams);
				placeholder.setScaleType(ScaleType.CENTER_INSIDE);
				placeholder.setImageResource(R.drawable.navigation_refresh);
				placeholder.setAdjustViewBounds(true);
				
				ImageView thumbnail = new ImageView(context);
				FrameLayout.LayoutParams thumbnailParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				thumbnailParams.gravity = Gravity.CENTER;
				thumbnail.setLayoutParams(thumbnailParams);
				thumbnail.setScaleType(ScaleType.CENTER_INSIDE);
				thumbnail.setImageResource(R.drawable.navigation_refresh);
				thumbnail.setAdjustViewBounds(true);
				
				// Child 0 is the placeholder and child 1 the thumbnail. Showing child 0 first
				// keeps the placeholder visible until the displayed child is changed.
				flipper.addView(placeholder);
				flipper.addView(thumbnail);
				
				box.addView(flipper);
				flipper.setDisplayedChild(0);
				
				CheckBox cb = new CheckBox(context);
				cb.setButtonDrawable(R.drawable.btn_check_holo_light);
				cb.setGravity(Gravity.CENTER_HORIZONTAL);
				cb.setBackgroundColor(backgroundColor);
				// The listener finds its cell through the checkbox's parent and reads the path
				// from that cell's ItemTag. This way one listener per cell follows whatever path
				// the cell currently shows.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
					@Override
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {						
						try {
					        if (buttonView!=null && buttonView.getParent()!=null && buttonView.getParent().getParent()!=null) {
					        	RelativeLayout box = (RelativeLayout)buttonView.getParent();
					        	if (box!=null) {
					        	    ItemTag itemTag = (ItemTag)box.getTag();
						        	
						        	if (!isChecked) {
										selectedItems.remove(itemTag.item);
						        	} else {
						        		// Removing before adding keeps each path in the list at
						        		// most once. For example, checking an already selected
						        		// path leaves the count unchanged and moves that path to
						        		// the end.
						        		if (selectedItems.contains(itemTag.item)) 
											selectedItems.remove(itemTag.item);
										selectedItems.add(itemTag.item);
						        	}
						        	
						        	if (selectedItems.size()==0) {
										host.withSelectedButton.setEnabled(false);
										host.withSelectedButton.setVisibility(View.GONE);
										host.withSelectedButton.setText(selectedLabelFormat.replace("%numb%", "0"));
						        	} else {
										host.withSelectedButton.setEnabled(true);
										host.withSelectedButton.setVisibility(View.VISIBLE);
										host.withSelectedButton.setText(selectedLabelFormat.replace("%numb%", selectedItems.size()+""));
						        	}
					        	}
					        }
					    } catch (Exception ex) {
					    }
					}
			    });
				// The checkbox is not yet inside the box here, so the listener's parent check
				// stops it from changing the selection.
				if (selectedItems.contains(file))
					cb.setChecked(true);
				else
					cb.setChecked(false);
				
				box.addView(cb);
				box.setOnClickListener(rowClickListener);
			}

			boolean isnew = false;

			// A tag holding the same path leaves the cell as it is. A different or missing tag
			// gets a new ItemTag and marks the cell for refresh.
			Object adaptertag = box.getTag();
			ItemTag itemTag;
			if (adaptertag!=null) {
				itemTag = (ItemTag)adaptertag;
				if (itemTag.item.equals(file)) {
		            // interfačni elementi (cache)
				} else {
					
					// nove vsebine
		            itemTag = new ItemTag();
	    		    itemTag.item = file;
					box.setTag(itemTag);
					
					isnew = true;
				}
			} else {
				
				// nove vsebine
		        itemTag = new ItemTag();
			    itemTag.item = file;
				box.setTag(itemTag);
				isnew = true;
			}
            
            if (isnew) {

    			ViewFlipper flipper = (ViewFlipper)box.getChildAt(0);
    			CheckBox cb = (CheckBox)box.getChildAt(1);

    			// The tag is already set, so any listener call made here works on the new path.
    			// Its effect matches the current selection, except that a selected path is removed
    			// and added again at the end.
    			if (selectedItems.contains(file))
					cb.setChecked(true);
				else
					cb.setChecked(false);
    			
				try {
					loader.placeholderResId = R.drawable.navigation_refresh;
				} catch (Exception ex) {
				}

				
				// Only new or changed cells trigger a load, so a recycled cell that still holds
				// the same path is not reloaded.
				loader.loadInto(context, file, flipper);
            }
			return box;
		} catch (Exception ez) {
			
			Log.e("errview", "errview", ez);
			
			// On any exception an empty RelativeLayout is returned, so the adapter never hands
			// back null.
			return new RelativeLayout(context);
		}
	}
	
}
