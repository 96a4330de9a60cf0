/*
 * Follows a first launch from end to end. With no first_time flag stored, MainActivity hands off
 * to Intro and finishes. The test then clicks through Intro's slides by button text. After Done it
 * expects first_time stored as false, MainActivity started again, and a later launch that stays
 * open and shows the web view.
 */
package com.ixletra.watweb.watwebtoscanforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * The match is by case-insensitive containment of the text. ViewGroup only searches children
     * that are VISIBLE, so a GONE button such as a hidden Skip gives an empty list.
     */
    private static ArrayList<View> find(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    /**
     * Idling runs the fragment transaction that showSlide commits asynchronously, so the next
     * lookup sees the new slide and button label. A text with no match makes get(0) throw.
     */
    private static void click(Activity activity, String text) {
        find(activity, text).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunGoesThroughTheIntroOnce() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent start = shadowOf(first).getNextStartedActivity();
        assertEquals(Intro.class.getName(), start.getComponent().getClassName());
        assertTrue(first.isFinishing());

        Intro intro = Robolectric.buildActivity(Intro.class, start).setup().get();
        assertEquals(1, find(intro, "Welcome").size());
        assertTrue(find(intro, "Skip").isEmpty());
        // Next twice moves from slide 0 to 1 to 2, and back returns to 1, so Done disappears. Next
        // reaches 2 again, where the button reads Done. This passes only with exactly three slides
        // and no go-back lock.
        click(intro, "Next");
        click(intro, "Next");
        intro.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(intro, "Done").isEmpty());
        click(intro, "Next");
        click(intro, "Done");
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertFalse(intro.getSharedPreferences("options", 0).getBoolean("first_time", true));
        assertTrue(intro.isFinishing());

        // This class sets no flag before the test, so the later launch stays open only because
        // Intro stored first_time as false.
        MainActivity later = MainActivityTest.start();
        assertFalse(later.isFinishing());
        assertNotNull(later.findViewById(R.id.WebView));
    }
}
