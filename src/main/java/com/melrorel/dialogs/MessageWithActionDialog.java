/*
 * Shows a bottom-anchored dialog with a message, an optional sub-message, a single action button
 * and a close icon. The constructors and setters only store values, and onCreate binds them to the
 * layout once. Settings must therefore be in place before the dialog is first shown. The action
 * button does not dismiss the dialog by itself.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.melrorel.melrorel.R;

public class MessageWithActionDialog extends BaseDialog {

  private String _message;
  private String _subMessage;
  private String _actionText;
  private View.OnClickListener _actionClickListener;
  /**
   * Controls whether onCreate shows the close icon. preventClosingDialog sets it.
   */
  private boolean _showClose = true;

  public MessageWithActionDialog(Context context, String message, String actionText) {
    super(context);
    _message = message;
    _actionText = actionText;
  }

  public MessageWithActionDialog(Context context, String message, String subMessage, String actionText) {
    super(context);
    _message = message;
    _subMessage = subMessage;
    _actionText = actionText;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.dialog_message_action);

    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);

    TextView message = (TextView) findViewById(R.id.message);
    message.setText(_message);

    TextView subMessage = (TextView) findViewById(R.id.sub_message);
    // The three-argument constructor leaves the sub-message null, which hides the view with GONE.
    if (_subMessage != null) {
      subMessage.setText(_subMessage);
    } else {
      subMessage.setVisibility(View.GONE);
    }

    Button actionButton = (Button) findViewById(R.id.action_button);
    actionButton.setText(_actionText);
    // With no listener the action button does nothing, and only the close icon or the back key
    // closes the dialog.
    if (_actionClickListener != null) {
      actionButton.setOnClickListener(_actionClickListener);
    }

    ImageView closeButton = (ImageView) findViewById(R.id.close_button);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MessageWithActionDialog.this.dismiss();
      }
    });
    // INVISIBLE keeps the icon's space, so the layout looks the same either way.
    closeButton.setVisibility(_showClose ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Only stores the listener, which onCreate attaches to the action button.
   */
  public void setOnClickListener(View.OnClickListener clickListener) {
    _actionClickListener = clickListener;
  }

  /**
   * true blocks back and outside-touch dismissal and hides the close icon. false allows both
   * again. The icon setting only applies if the call comes before onCreate.
   */
  public void preventClosingDialog(boolean enabled) {
    if (enabled) {
      setCancelable(false);
      _showClose = false;
    } else {
      setCancelable(true);
      _showClose = true;
    }
  }
}
