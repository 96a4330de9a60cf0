/*
 * Stands in for the intro-slides library's AppIntroFragment: a slide that shows a title, an image
 * and a description on a background colour.
 */
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable, int bgColor) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("description", description);
        args.putInt("imageDrawable", imageDrawable);
        args.putInt("bgColor", bgColor);
        AppIntroFragment slide = new AppIntroFragment();
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This stub builds the slide in code, with white text at fixed sizes and padding, where
        // the library inflates its own slide layout.
        Bundle args = getArguments();
        LinearLayout slide = new LinearLayout(getActivity());
        slide.setOrientation(LinearLayout.VERTICAL);
        slide.setGravity(Gravity.CENTER);
        slide.setBackgroundColor(args.getInt("bgColor"));
        ImageView image = new ImageView(getActivity());
        image.setImageResource(args.getInt("imageDrawable"));
        slide.addView(text(args.getCharSequence("title"), 28));
        slide.addView(image);
        slide.addView(text(args.getCharSequence("description"), 16));
        return slide;
    }

    private TextView text(CharSequence value, int sizeSp) {
        TextView view = new TextView(getActivity());
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 32, 32, 32);
        return view;
    }
}
