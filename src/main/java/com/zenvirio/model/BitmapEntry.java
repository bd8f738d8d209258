/*
 * Holds one saved image with its id, title, description and caption. The constructor works out
 * once whether a description and caption are present, so hasDescription and hasCaption are fixed
 * for the life of the object.
 */
package com.zenvirio.model;

import android.graphics.Bitmap;

/**
 * Object containing all of the data of a saved image.
 */
public class BitmapEntry {
	private long id;
	private Bitmap bitmap;
	private String title;
	private String caption;
	private String description;
	
	// Whether description and caption are set
	private boolean hasDescription;
	private boolean hasCaption;
	
	/**
	 * Usually constructed through the BitmapEntryBuilder.
	 */
	public BitmapEntry(long id, Bitmap bitmap, String title, String description, String caption) {
		this.id = id;
		this.bitmap = bitmap;
		this.title = title;
		this.description = description;
		this.caption = caption;

		// A description counts as present only when it is non-null and non-empty; the null test
		// comes first so the later calls cannot throw. A string of spaces such as " " still counts
		// as present.
		if (this.description == null || this.description.equals("") || this.description.length() == 0) {
			hasDescription = false;
		} else {
			hasDescription = true;
		}
		
		// Caption uses the same test: null or "" gives false, anything else gives true.
		if (this.caption == null || this.caption.equals("") || this.caption.length() == 0) {
			hasCaption = false;
		} else {
			hasCaption = true;
		}
	}
	
	public long getId() {
		return id;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getCaption() {
		return caption;
	}
	
	public boolean hasDescription() {
		return hasDescription;
	}
	
	public boolean hasCaption() {
		return hasCaption;
	}
}
