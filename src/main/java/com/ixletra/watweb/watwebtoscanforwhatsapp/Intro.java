/*
 * First-run tutorial screen built on the AppIntro library. onCreate loads the "options"
 * preferences and adds three fixed slides. When the user finishes, onDonePressed opens
 * MainActivity and stores first_time as false, the flag MainActivity checks to decide whether to
 * send the user here again.
 */
package com.ixletra.watweb.watwebtoscanforwhatsapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class Intro extends AppIntro {
    SharedPreferences preferences;

    @Override
    public void onDonePressed(Fragment fragment) {
        super.onDonePressed(fragment);
        Intent intent = new Intent(Intro.this, MainActivity.class);
        startActivity(intent);
        // Once false is saved, MainActivity's onCreate stops redirecting here on later launches;
        // apply writes it asynchronously.
        preferences.edit().putBoolean("first_time",false).apply();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // It must be assigned here because onDonePressed writes through it, and it uses the same
        // "options" file that MainActivity reads.
        preferences = getSharedPreferences("options", MODE_PRIVATE);
        setFadeAnimation();
        setGoBackLock(false);
        // Instead of fragments, you can also use our default slide
        // Just set a title, description, background and image. AppIntro will do the rest.
        showSkipButton(false);
        addSlide(AppIntroFragment.newInstance("Welcome", "This App is an independent and is not associated with any other Brand or App", R.drawable.watweb, getResources().getColor(R.color.colorPrimary)));
        addSlide(AppIntroFragment.newInstance("Tutorial", "1- Go to WhatsApp --> Menu --> WhatsApp Web. \n 2- Scan The QR Code With our Application.", R.drawable.tutorial, getResources().getColor(R.color.colorPrimary)));
        addSlide(AppIntroFragment.newInstance("Tutorial", "Now you could open two WhatsApp Web session simultaneously.",R.drawable.tutorialtwo, getResources().getColor(R.color.colorPrimary)));
    }
}
