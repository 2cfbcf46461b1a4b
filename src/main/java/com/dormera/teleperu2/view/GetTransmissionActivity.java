/*
 * Hands the url extra to PlayerWindow under PLAYER_ID and finishes at once, so it shows no screen
 * of its own.
 */
package com.dormera.teleperu2.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dormera.teleperu2.floating.TelePeruWindow;

public class GetTransmissionActivity extends FragmentActivity {

    // The player has one window, so a new channel replaces the one on screen.
    public static final int PLAYER_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelePeruWindow.show(this, PlayerWindow.class, PLAYER_ID, getIntent().getStringExtra("url"));
        finish();
    }
}
