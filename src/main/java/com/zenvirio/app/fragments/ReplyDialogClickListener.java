package com.zenvirio.app.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zenvirio.app.CommonUtils;

class ReplyDialogClickListener implements DialogInterface.OnClickListener {
	final CommentsFragment fragment;
	private final EditText input;
	ReplyDialogClickListener(CommentsFragment fragment, EditText t) {
		this.fragment = fragment;
		this.input = t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.replyText = this.input.getText().toString();
		// A reply is posted only with non-blank text, a non-null and non-zero replyToId, and a
		// non-empty replyParentKey; otherwise it is dropped silently. replyParentKey must not be
		// null.
		if (!CommonUtils.isBlank(this.fragment.replyText)
		    && this.fragment.replyToId != null
		    && !this.fragment.replyToId.equals(Long.valueOf(0L))
		    && !this.fragment.replyParentKey.equals("")) {
			// mentionedUser must not be null. Example: mentionedUser "u1" and text "hi" post "@u1:
			// hi".
			if ((!this.fragment.mentionedUser.equals("")) && this.fragment.prefixWithMention) {
				String newComment = "@"
				                    + this.fragment.mentionedUser
				                    + ": "
				                    + this.fragment.replyText;
				this.fragment
				.postComment(newComment,
				   this.fragment.replyToId,
				   this.fragment.replyParentKey);
			} else {
				this.fragment
				.postComment(this.fragment.replyText,
				   this.fragment.replyToId,
				   this.fragment.replyParentKey);
			}
		}
	}
}
