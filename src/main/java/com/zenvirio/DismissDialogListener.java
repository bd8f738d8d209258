/*
 * Dialog click listener that dismisses the dialog whichever button was pressed, keeping a
 * reference to a RegisterActivity.
 */
package com.zenvirio;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
  final RegisterActivity activity;

  DismissDialogListener(RegisterActivity registerActivity) {
    this.activity = registerActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
