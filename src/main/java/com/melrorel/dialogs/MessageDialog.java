/*
 * Shows a message whose single button is labelled with the accept string and only closes the
 * dialog.
 */
package com.melrorel.dialogs;

import android.content.Context;
import android.view.View;

import com.melrorel.melrorel.R;

/**
 * A message with one button that closes it.
 */
public class MessageDialog extends MessageWithActionDialog {

  public MessageDialog(Context context, String message) {
    super(context, message, context.getString(R.string.accept_button));
    setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismissing is the button's whole action, so nothing else runs when it is pressed.
        dismiss();
      }
    });
  }
}
