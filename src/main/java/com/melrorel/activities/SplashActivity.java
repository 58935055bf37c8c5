/*
 * Forwards straight to home through Navigator and then finishes itself.
 */
package com.melrorel.activities;

import android.os.Bundle;

import com.melrorel.lib.Navigator;

public class SplashActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Navigator.navigateToHome(this, false);
    finish();
  }
}
