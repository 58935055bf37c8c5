/*
 * Edits a single text in a bottom-anchored dialog, prefilled with the constructor's value. Done
 * passes the current text to the DoneListener and then dismisses. The close icon dismisses without
 * reporting anything. The listener is read when Done is clicked, so setOnDoneListener may be
 * called before or after the dialog is shown.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.melrorel.melrorel.R;

public class EditPhotoTextDialog extends BaseDialog {

  public interface DoneListener {
    public void onDone(String text);
  }

  private String _text;
  private DoneListener _doneListener;

  public EditPhotoTextDialog(Context context, String text) {
    super(context);
    _text = text;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.dialog_edit_photo_text);

    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);

    // Final so the Done handler can read the text that is in the field at click time, not the
    // initial value.
    final EditText text = (EditText) findViewById(R.id.text);
    text.setText(_text);

    Button doneButton = (Button) findViewById(R.id.done_button);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener runs before dismiss. With no listener the edited text is discarded.
        if (_doneListener != null) {
          _doneListener.onDone(text.getText().toString());
        }

        EditPhotoTextDialog.this.dismiss();
      }
    });

    ImageView closeButton = (ImageView) findViewById(R.id.close_button);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EditPhotoTextDialog.this.dismiss();
      }
    });
    closeButton.setVisibility(View.VISIBLE);
  }

  public void setOnDoneListener(DoneListener doneListener) {
    _doneListener = doneListener;
  }
}
