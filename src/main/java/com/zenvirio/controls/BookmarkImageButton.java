package com.zenvirio.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Custom image button class to enable storing boolean value to track if an item is bookmarked
 */
public class BookmarkImageButton extends ImageButton {

    /**
     * Defaults to false for every new button. The flag only records the state and never changes
     * the image drawn, so callers must swap the icon themselves.
     */
    private boolean bookmarked = false;

    public BookmarkImageButton(Context context) {
        super(context);
    }

    public BookmarkImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookmarkImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getIsBookmarked() {
        return bookmarked;
    }

    public void setIsBookmarked(boolean isBookmarked) {
        bookmarked = isBookmarked;
    }
}
