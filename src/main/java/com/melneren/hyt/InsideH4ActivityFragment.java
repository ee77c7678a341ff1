/*
 * Shows a zoomable picture in a SubsamplingScaleImageView and turns single taps on fixed hot spots
 * into an information dialog. Every touch on the view is passed to a gesture detector, whose
 * single-tap callback maps the tap into image pixels and tests it against five rectangles. A hit
 * saves the current zoom and center, swaps in a highlighted picture and shows a dialog with a
 * title and text. Once the new picture is ready, the image listener puts the saved zoom and center
 * back, so the view does not jump.
 */
package com.melneren.hyt;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class InsideH4ActivityFragment extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * Tag for the debug log of each tap's image coordinates.
     */
    public static final String TAG = "InsideH4ActivityFrag";
    /**
     * Built in onCreateView and fed every touch on the image view; this fragment is its listener.
     */
    private GestureDetectorCompat mDetector;
    SubsamplingScaleImageView imageView;

    /**
     * Hot spots are in source image pixels, not screen pixels, so they cover the same part of the
     * picture at any zoom. Rect.contains includes the left and top edges but not the right and
     * bottom, so Bellows accepts x 200 to 259 and y 520 to 579.
     */
    private Rect rectPointBellows;
    private Rect rectPointCapillary;
    private Rect rectPointBarrel;
    private Rect rectPointDynamo1;
    private Rect rectPointDynamo2;

    /**
     * Holds the most recent dialog only; each hit replaces it with a new instance.
     */
    private InsideDialogFragment frag;

    /**
     * Saved just before the picture is swapped. They stay null and 0 until the first hit, which
     * tells onReady there is nothing to restore.
     */
    PointF imgCenter;
    float imgScale;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public InsideH4ActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inside_h4, container, false);

        // Tap zones in source image coordinates: a 60 x 60 square (+- 30) around each point
        rectPointBellows = new Rect(200, 520, 260, 580);
        rectPointCapillary = new Rect(250, 70, 310, 130);
        rectPointBarrel = new Rect(430, 350, 490, 410);
        // Two separate zones both lead to the same dynamo dialog.
        rectPointDynamo1 = new Rect(900, 530, 960, 590);
        rectPointDynamo2 = new Rect(40, 420, 100, 480);

        imageView = (SubsamplingScaleImageView) v.findViewById(R.id.imageView);
        // Starting picture; each hit replaces it with a highlighted version of the same scene.
        imageView.setImage(ImageSource.resource(R.drawable.inside_h4_1));

        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                // Runs after each setImage once the new picture can be drawn. The guard keeps the
                // default fit on the first load, when nothing has been saved.
                if (imgCenter != null && imgScale > 0) {
                    imageView.setScaleAndCenter(imgScale, imgCenter);
                }
            }

            @Override
            public void onImageLoaded() {

            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {

            }

            @Override
            public void onTileLoadError(Exception e) {

            }
        });

        // The detector calls back onSingleTapUp and the other gesture methods below.
        mDetector = new GestureDetectorCompat(this.getContext(), this);

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                // Returning false lets the image view still handle the same events for its own
                // panning and zooming; the detector only watches them.
                return false;
            }
        });
        return v;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Converts view pixels to image pixels using the current scale and pan, so the tap can be
        // compared with the fixed rectangles.
        PointF pf = imageView.viewToSourceCoord(e.getX(), e.getY());
        // No point yet while the image is still loading: the tap does nothing.
        if (pf == null) {
            return false;
        }
        Log.d(TAG, "CLICK - Coord imgs : X:" + pf.x + " - Y:" + pf.y);

        // Coordinates are rounded before testing: a tap at x 259.6, y 540 rounds to 260 and misses
        // Bellows, whose right edge is exclusive. No two zones overlap, so at most one branch
        // runs.
        if (rectPointBellows.contains(Math.round(pf.x), Math.round(pf.y))) {
            openInfoBellows();
        } else if (rectPointCapillary.contains(Math.round(pf.x), Math.round(pf.y))) {
            openInfoCapillary();
        } else if (rectPointBarrel.contains(Math.round(pf.x), Math.round(pf.y))) {
            openInfoBarrel();
        } else if (rectPointDynamo1.contains(Math.round(pf.x), Math.round(pf.y))) {
            openInfoDynamo();
        } else if (rectPointDynamo2.contains(Math.round(pf.x), Math.round(pf.y))) {
            openInfoDynamo();
        }
        // Returns false whether or not a zone was hit.
        return false;
    }

    public void openInfoBellows() {
        // Scale and center are read before setImage because the new image resets the view; onReady
        // then applies them to the new picture.
        imgScale = imageView.getScale();
        imgCenter = imageView.getCenter();
        imageView.setImage(ImageSource.resource(R.drawable.inside_h4_3));

        Bundle bundle = new Bundle();
        bundle.putString("INSIDE_TITLE", getResources().getString(R.string.inside_h1_bellows_title));
        bundle.putString("INSIDE_TEXT", getResources().getString(R.string.inside_h1_bellows_txt));

        // A fresh dialog on each hit, shown through the activity's fragment manager under the tag
        // InsideDialog, with the title and text as its arguments.
        frag = new InsideDialogFragment();
        frag.setArguments(bundle);
        frag.show(getActivity().getSupportFragmentManager(), "InsideDialog");
    }

    //Capillaire
    public void openInfoCapillary() {
        // Same steps as openInfoBellows, with another highlighted picture and the capillary
        // strings.
        imgScale = imageView.getScale();
        imgCenter = imageView.getCenter();
        imageView.setImage(ImageSource.resource(R.drawable.inside_h4_4));

        Bundle bundle = new Bundle();
        bundle.putString("INSIDE_TITLE", getResources().getString(R.string.inside_h1_capillary_title));
        bundle.putString("INSIDE_TEXT", getResources().getString(R.string.inside_h1_capillary_txt));

        frag = new InsideDialogFragment();
        frag.setArguments(bundle);
        frag.show(getActivity().getSupportFragmentManager(), "InsideDialog");
    }

    //Tambour
    public void openInfoBarrel() {
        // Same steps as openInfoBellows, with the barrel picture and strings.
        imgScale = imageView.getScale();
        imgCenter = imageView.getCenter();
        imageView.setImage(ImageSource.resource(R.drawable.inside_h4_2));

        Bundle bundle = new Bundle();
        bundle.putString("INSIDE_TITLE", getResources().getString(R.string.inside_h1_barrel_title));
        bundle.putString("INSIDE_TEXT", getResources().getString(R.string.inside_h1_barrel_txt));

        frag = new InsideDialogFragment();
        frag.setArguments(bundle);
        frag.show(getActivity().getSupportFragmentManager(), "InsideDialog");
    }

    //Dynamo
    public void openInfoDynamo() {
        // Reached from both dynamo zones; its title and text come from the h4 strings, while the
        // other three use h1 strings.
        imgScale = imageView.getScale();
        imgCenter = imageView.getCenter();
        imageView.setImage(ImageSource.resource(R.drawable.inside_h4_5));

        Bundle bundle = new Bundle();
        bundle.putString("INSIDE_TITLE", getResources().getString(R.string.inside_h4_dynamo_title));
        bundle.putString("INSIDE_TEXT", getResources().getString(R.string.inside_h4_dynamo_txt));

        frag = new InsideDialogFragment();
        frag.setArguments(bundle);
        frag.show(getActivity().getSupportFragmentManager(), "InsideDialog");
    }

    /**
     * Scrolling, flinging, long presses and show-press feedback are ignored here; the image view
     * does its own panning.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}
