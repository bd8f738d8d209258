package com.zenvirio.app.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zenvirio.app.CommonUtils;

class ReplyDialogClickListener implements DialogInterface.OnClickListener {
	final CommentsFragment fragment;
	private final EditText input;
	ReplyDialogClickListener(CommentsFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.replyText = this.input.getText().toString();
		// A reply is posted only with non-blank text, a non-null and non-zero parentKey, and a
		// non-empty parentEmail; otherwise it is dropped silently. parentEmail must not be
		// null.
		if (!CommonUtils.isBlank(this.fragment.replyText)
		    && this.fragment.parentKey != null
		    && !this.fragment.parentKey.equals(Long.valueOf(0L))
		    && !this.fragment.parentEmail.equals("")) {
			// parentName must not be null. Example: parentName "u1" and text "hi" post "@u1:
			// hi".
			if ((!this.fragment.parentName.equals("")) && this.fragment.notifyChecked) {
				String newComment = "@"
				                    + this.fragment.parentName
				                    + ": "
				                    + this.fragment.replyText;
				this.fragment
				.postCommentReply(newComment,
				   this.fragment.parentKey,
				   this.fragment.parentEmail);
			} else {
				this.fragment
				.postCommentReply(this.fragment.replyText,
				   this.fragment.parentKey,
				   this.fragment.parentEmail);
			}
		}
	}
}
