/*
 * Stands in for the intro-slides library's AppIntro (no registry serves it): a small working
 * replacement written from Intro's calls. The current slide shows above a Skip button and a
 * button that reads Next and, on the last slide, Done.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current;
    private boolean fadeAnimation;
    private boolean goBackLock;
    private int slideContainerId;
    private Button skipButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        // Slides are swapped in a plain FrameLayout by fragment transactions. Unlike the library's
        // ViewPager, they cannot be swiped and no page indicator dots appear, so only the buttons
        // and back move between slides.
        FrameLayout slideContainer = new FrameLayout(this);
        slideContainerId = ViewCompat.generateViewId();
        slideContainer.setId(slideContainerId);
        screen.addView(slideContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        skipButton = new Button(this);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSlide(slides.size() - 1);
            }
        });
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current < slides.size() - 1) {
                    showSlide(current + 1);
                } else {
                    onDonePressed(slides.get(current));
                }
            }
        });
        buttons.addView(skipButton);
        buttons.addView(nextButton);
        screen.addView(buttons);
        setContentView(screen);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (slides.size() == 1) {
            showSlide(0);
        } else {
            nextButton.setText("Next");
        }
    }

    private void showSlide(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fadeAnimation) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(slideContainerId, slides.get(position)).commit();
        current = position;
        nextButton.setText(current == slides.size() - 1 ? "Done" : "Next");
    }

    public void setFadeAnimation() {
        fadeAnimation = true;
    }

    public void setGoBackLock(boolean lock) {
        goBackLock = lock;
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Called by Done on the last slide; for subclasses. */
    public void onDonePressed(Fragment currentFragment) {
    }

    @Override
    public void onBackPressed() {
        if (goBackLock) {
            return;
        }
        if (current > 0) {
            showSlide(current - 1);
        } else {
            super.onBackPressed();
        }
    }
}
