package com.zenvirio.app;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Hands the screens their typefaces by role. The app ships no font files, so every role maps onto
 * one of four faces of the system's sans-serif family: regular, light, medium and bold.
 */
public class TypefaceProvider {

	private static Typeface regular;
	private static Typeface light;
	private static Typeface medium;
	private static Typeface bold;

	public TypefaceProvider(Context context) {
		if (regular == null) {
			regular = Typeface.create("sans-serif", Typeface.NORMAL);
			light = Typeface.create("sans-serif-light", Typeface.NORMAL);
			medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
			bold = Typeface.create("sans-serif", Typeface.BOLD);
		}
	}

	/* Running text */
	public Typeface getTypeface() { return regular; }
	public Typeface getBodyTypeface() { return regular; }
	public Typeface getNormalTypeface() { return regular; }
	public Typeface getRegularTypeface() { return regular; }
	public Typeface getTextTypeface() { return regular; }
	public Typeface getContentTypeface() { return regular; }
	public Typeface getStandardTypeface() { return regular; }
	public Typeface getInputTypeface() { return regular; }
	public Typeface getPrimaryTypeface() { return regular; }
	public Typeface getQuestionTypeface() { return regular; }
	public Typeface getMaterialTypeface() { return regular; }
	public Typeface getAwesomeTypeface() { return regular; }

	/* Secondary text: captions, descriptions, dates */
	public Typeface getLightTypeface() { return light; }
	public Typeface getSecondaryTypeface() { return light; }
	public Typeface getDescriptiveTypeface() { return light; }
	public Typeface getPosterTypeface() { return light; }

	/* Titles, labels and anything tappable */
	public Typeface getMediumTypeface() { return medium; }
	public Typeface getSemiBoldTypeface() { return medium; }
	public Typeface getTitleTypeface() { return medium; }
	public Typeface getHeaderTypeface() { return medium; }
	public Typeface getLabelTypeface() { return medium; }
	public Typeface getCategoryTypeface() { return medium; }
	public Typeface getClickableTypeface() { return medium; }
	public Typeface getAccentTypeface() { return medium; }
	public Typeface getInterstateTypeface() { return medium; }

	/* Emphasis */
	public Typeface getBoldTypeface() { return bold; }
	public Typeface getHeavyTypeface() { return bold; }
}
