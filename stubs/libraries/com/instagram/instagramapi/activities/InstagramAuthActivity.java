/*
 * Stand-in for the Instagram kit's sign-in screen: Instagram's sign-in is not rebuilt here. It
 * answers at once with a new session, which InstagramEngine keeps.
 */
package com.instagram.instagramapi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.instagram.instagramapi.engine.InstagramEngine;
import com.instagram.instagramapi.engine.InstagramKitConstants;
import com.instagram.instagramapi.objects.IGSession;

import java.util.UUID;

public class InstagramAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IGSession session = new IGSession(UUID.randomUUID().toString());
        InstagramEngine.getInstance(this).setSession(session);
        Intent data = new Intent();
        data.putExtra(InstagramKitConstants.kSessionKey, session);
        setResult(RESULT_OK, data);
        finish();
    }
}
