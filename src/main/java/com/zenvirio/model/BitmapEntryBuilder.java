package com.zenvirio.model;

import android.graphics.Bitmap;

/**
 * Helper class for building BitmapEntry objects.
 */
public class BitmapEntryBuilder {
	private long id;
	private Bitmap bitmap;
	private String title;
	private String caption;
	private String description;

	/**
	 * Constructor
	 * @param id
	 * @param bitmap
	 * @param title
	 */
	public BitmapEntryBuilder(long id, Bitmap bitmap, String title) {
		this.id = id;
		this.bitmap = bitmap;
		this.title = title;
	}
	
	/**
	 * Construct the BitmapEntry.
	 * 
	 * @return the built BitmapEntry
	 */
	public BitmapEntry build() {
		return new BitmapEntry(id, bitmap, title, description, caption);
	}
	
	/**
	 * Setter
	 * @param description
	 * @return  BitmapEntryBuilder - This builder so methods can be chained
	 */
	public BitmapEntryBuilder setDescription(String description) {
		this.description = description;
		
		return this;
	}
	
	/**
	 * Setter
	 * @param caption
	 * @return BitmapEntryBuilder - This builder so methods can be chained
	 */
	public BitmapEntryBuilder setCaption(String caption) {
		this.caption = caption;
		
		return this;
	}
}
