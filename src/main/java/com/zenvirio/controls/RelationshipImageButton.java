package com.zenvirio.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 *  Custom image button class to enable storing boolean value to track if a user has been followed or not
 */
public class RelationshipImageButton extends ImageButton {

    /**
     * Defaults to false for every new button. The flag only records follow state and does not
     * change the drawn image, so callers update the icon alongside it.
     */
    private boolean following = false;

    public RelationshipImageButton(Context context) {
        super(context);
    }

    public RelationshipImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelationshipImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getIsFollow() {
        return following;
    }

    public void setIsFollowing(boolean isFollowing) {
        following = isFollowing;
    }
}
