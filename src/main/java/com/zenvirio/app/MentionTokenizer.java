package com.zenvirio.app;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Tokenizer for "@name" mentions in the comment box. A token runs from the '@' before the cursor
 * (the '@' included, as the suggestions carry it too) up to the cursor; a completed mention is
 * followed by a space.
 */
public class MentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {

	@Override
	public int findTokenStart(CharSequence text, int cursor) {
		int i = cursor;
		while (i > 0 && text.charAt(i - 1) != '@') {
			if (text.charAt(i - 1) == '\n') return cursor;
			i--;
		}
		// No '@' before the cursor: there is nothing to complete.
		return i > 0 ? i - 1 : cursor;
	}

	@Override
	public int findTokenEnd(CharSequence text, int cursor) {
		int i = cursor;
		while (i < text.length() && text.charAt(i) != ' ' && text.charAt(i) != '\n') i++;
		return i;
	}

	@Override
	public CharSequence terminateToken(CharSequence text) {
		if (text.length() > 0 && text.charAt(text.length() - 1) == ' ') return text;
		if (text instanceof Spanned) {
			SpannableString terminated = new SpannableString(text + " ");
			TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, terminated, 0);
			return terminated;
		}
		return text + " ";
	}
}
