package com.melrorel.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.melrorel.melrorel.R;

/**
 * Every dialog that extends this gets the MelrorelDialog theme.
 */
public class BaseDialog extends Dialog {

  public BaseDialog(Context context) {
    super(context, R.style.MelrorelDialog);
  }
}
