package com.selmero.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.selmero.UnityCallNovOnline;

import selredex.paynovnew.PayCallNovOnline;

/**
 * Does what the Unity game's player activity does with the SDK: starts it and names the game object
 * that receives the answers.
 */
public class HostActivity extends Activity {
    public static final String HANDLE_NAME = "GameManager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        UnityCallNovOnline.init(this);
        UnityCallNovOnline.setHandleName(this, HANDLE_NAME);
        // Both parts get the same handle, so ad and payment answers reach one game object.
        PayCallNovOnline.onCreate(this);
        PayCallNovOnline.setHandleName(HANDLE_NAME);
    }
}
