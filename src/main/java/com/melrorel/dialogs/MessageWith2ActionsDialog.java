/*
 * Shows a bottom-anchored dialog with a message, an optional sub-message, two action buttons and a
 * close icon. The setters only store listeners and flags, which onCreate applies once. They must
 * therefore be called before the dialog is first shown. Neither action button dismisses the dialog
 * by itself, so a listener has to do it.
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

public class MessageWith2ActionsDialog extends BaseDialog {

  private String _message;
  private String _subMessage;
  private String _action1Text;
  private String _action2Text;
  private View.OnClickListener _action1ClickListener;
  private View.OnClickListener _action2ClickListener;
  /**
   * When true, onCreate restyles the second button with the cancel colors and background.
   * Otherwise it keeps the layout's styling.
   */
  private boolean _action2IsCancel = false;
  /**
   * Read in onCreate to show or hide the close icon. preventClosingDialog changes it.
   */
  private boolean _showClose = true;

  public MessageWith2ActionsDialog(Context context, String message, String action1Text, String action2Text) {
    super(context);
    _message = message;
    _action1Text = action1Text;
    _action2Text = action2Text;
  }

  public MessageWith2ActionsDialog(Context context, String message, String subMessage, String action1Text, String action2Text) {
    super(context);
    _message = message;
    _subMessage = subMessage;
    _action1Text = action1Text;
    _action2Text = action2Text;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.dialog_message_2actions);

    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);

    TextView message = (TextView) findViewById(R.id.message);
    message.setText(_message);

    TextView subMessage = (TextView) findViewById(R.id.sub_message);
    // A null sub-message, as with the four-argument constructor, is collapsed with GONE.
    if (_subMessage != null) {
      subMessage.setText(_subMessage);
    } else {
      subMessage.setVisibility(View.GONE);
    }

    Button action1Button = (Button) findViewById(R.id.action1_button);
    action1Button.setText(_action1Text);
    // A button without a listener does nothing when tapped.
    if (_action1ClickListener != null) {
      action1Button.setOnClickListener(_action1ClickListener);
    }

    Button action2Button = (Button) findViewById(R.id.action2_button);
    action2Button.setText(_action2Text);
    if (_action2ClickListener != null) {
      action2Button.setOnClickListener(_action2ClickListener);
    }

    if (_action2IsCancel) {
      action2Button.setTextColor(getContext().getResources().getColorStateList(R.color.dialog_cancel_button_title));
      action2Button.setBackgroundResource(R.drawable.dialog_cancel_button_background);
    }

    ImageView closeButton = (ImageView) findViewById(R.id.close_button);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MessageWith2ActionsDialog.this.dismiss();
      }
    });
    // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when the
    // icon is hidden.
    closeButton.setVisibility(_showClose ? View.VISIBLE : View.INVISIBLE);
  }

  public void setAction1OnClickListener(View.OnClickListener clickListener) {
    _action1ClickListener = clickListener;
  }

  public void setAction2OnClickListener(View.OnClickListener clickListener) {
    _action2ClickListener = clickListener;
  }

  /**
   * true makes the dialog ignore back presses and outside touches and hides the close icon, so
   * only the action listeners or code can close it. false restores both. The cancelable part
   * applies at once, but the icon part only at onCreate.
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

  public void setAction2IsCancel(boolean value) {
    _action2IsCancel = value;
  }
}
