/*
 * Shows a splash screen whose two baseline texts start hidden and fade in together one second
 * after the view is created. One second after the second fade ends, it opens CollectionsActivity
 * with CLEAR_TOP and finishes the host activity. Timing is chained through main-thread Handler
 * posts: a 1 s wait, a 1 s fade, then a 1 s wait, about 3 s in all.
 */
package com.melneren.hyt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class SplashActivityFragment extends Fragment {

    public SplashActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_splash, container, false);

        // Start animation

        TextView txtBaseline1 = (TextView) view.findViewById(R.id.txtBaseline1);
        TextView txtBaseline2 = (TextView) view.findViewById(R.id.txtBaseline2);

        // INVISIBLE keeps the texts' layout space, so nothing shifts when they appear.
        txtBaseline1.setVisibility(View.INVISIBLE);
        txtBaseline2.setVisibility(View.INVISIBLE);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Both fades start in the same run and so play together. Only the second one's end
                // triggers endSplash.
                startBaseline1(view);
                startBaseline2(view);
            }
        }, 1000);


    return view;
}

    private void startBaseline1 (View view) {

        final TextView txtBaseline1 = (TextView) view.findViewById(R.id.txtBaseline1);

        // The view is made VISIBLE when the animation starts, because an INVISIBLE view is not
        // drawn while it animates.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);  // 1 second
        fadeIn.setRepeatCount(0);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                txtBaseline1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });

        txtBaseline1.startAnimation(fadeIn);



    }
    private void startBaseline2 (View view) {

        final TextView txtBaseline2 = (TextView) view.findViewById(R.id.txtBaseline2);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);  // 1 second
        fadeIn.setRepeatCount(0);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                txtBaseline2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // The move to the next screen hangs on this single callback.
                endSplash();
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });

        txtBaseline2.startAnimation(fadeIn);



    }
    private void endSplash () {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Back may have closed the splash in the meantime.
                if (!isAdded()) {
                    return;
                }

            /* Create an Intent that will start the collections screen. */
                Intent mainIntent = new Intent(getActivity(), CollectionsActivity.class);
                // CLEAR_TOP, together with finish(), means Back from the collections screen does
                // not return to the splash.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // to clear history

                getActivity().startActivity(mainIntent);
                getActivity().finish();

            }
        }, 1000);

    }
    }
