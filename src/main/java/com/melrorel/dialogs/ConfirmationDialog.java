/*
 * Shows a bottom-anchored prompt that the user cannot dismiss by going back, with a message, an
 * optional sub-message and two buttons. The constructors only store the texts, and onCreate
 * inflates the layout and binds it once. Because onCreate reads the confirm listener only at that
 * point, setConfirmationOnClickListener must be called before the dialog is first shown. The
 * cancel button always dismisses the dialog.
 */
package com.melrorel.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrorel.melrorel.R;

public class ConfirmationDialog extends BaseDialog {

  private String _message;
  private String _subMessage;
  private String _confirmationText;
  private String _cancelText;
  private View.OnClickListener _confirmationClickListener;

  public ConfirmationDialog(Context context, String message, String confirmationText, String cancelText) {
    super(context);
    _message = message;
    _confirmationText = confirmationText;
    _cancelText = cancelText;
    // Not cancelable, so back presses and touches outside leave the dialog open.
    setCancelable(false);
  }

  public ConfirmationDialog(Context context, String message, String subMessage, String confirmationText, String cancelText) {
    super(context);
    _message = message;
    _subMessage = subMessage;
    _confirmationText = confirmationText;
    _cancelText = cancelText;
    setCancelable(false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.dialog_confirmation);

    // The transparent background removes the default window frame, so only the layout draws. The
    // window then spans the full width and sits at the bottom of the screen.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);

    TextView message = (TextView) findViewById(R.id.message);
    message.setText(_message);

    TextView subMessage = (TextView) findViewById(R.id.sub_message);
    // With the four-argument constructor the sub-message stays null, and the view is collapsed
    // with GONE so it takes no space.
    if (_subMessage != null) {
      subMessage.setText(_subMessage);
    } else {
      subMessage.setVisibility(View.GONE);
    }

    Button confirmationButton = (Button) findViewById(R.id.confirmation_button);
    confirmationButton.setText(_confirmationText);
    // With no listener the confirm button does nothing, and the dialog stays open.
    if (_confirmationClickListener != null) {
      confirmationButton.setOnClickListener(_confirmationClickListener);
    }

    Button cancelButton = (Button) findViewById(R.id.cancel_button);
    cancelButton.setText(_cancelText);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ConfirmationDialog.this.dismiss();
      }
    });
  }

  public void setConfirmationOnClickListener(View.OnClickListener clickListener) {
    _confirmationClickListener = clickListener;
  }
}
