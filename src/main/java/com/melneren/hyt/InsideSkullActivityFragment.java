/*
 * Shows a zoomable skull picture in a SubsamplingScaleImageView and opens an information dialog
 * when a single tap lands on one of three fixed hot spots. Touches on the view go to a gesture
 * detector, and its single-tap callback converts the tap to image pixels and checks the
 * rectangles. A hit records the current zoom and center, loads a highlighted picture and shows a
 * dialog. When the new picture is ready, the image listener restores the recorded zoom and center.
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

public class InsideSkullActivityFragment extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * Tag for the debug log of tap coordinates.
     */
    public static final String TAG = "InsideSkullActivityFrag";
    /**
     * Created in onCreateView and fed every touch on the image view.
     */
    private GestureDetectorCompat mDetector;
    SubsamplingScaleImageView imageView;

    /**
     * Zones in source image pixels, so they follow the picture at any zoom. Each spans 60 pixels
     * with exclusive right and bottom edges, so Barrel accepts x 530 to 589 and y 370 to 429.
     */
    private Rect rectPointBellows;
    private Rect rectPointCapillary;
    private Rect rectPointBarrel;

    /**
     * Only the latest dialog is kept; each hit creates a new one.
     */
    private InsideDialogFragment frag;

    /**
     * Set just before a picture swap. They remain null and 0 until the first hit, so onReady skips
     * restoring on the first load.
     */
    PointF imgCenter;
    float imgScale;

    /**
     * Required public no-argument constructor for framework re-creation.
     */
    public InsideSkullActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inside_skull, container, false);

        // Tap zones in source image coordinates: a 60 x 60 square (+- 30) around each point
        rectPointBellows = new Rect(200, 570, 260, 630);
        rectPointCapillary = new Rect(630, 560, 690, 620);
        rectPointBarrel = new Rect(530, 370, 590, 430);

        imageView = (SubsamplingScaleImageView) v.findViewById(R.id.imageView);
        // Initial picture, later replaced by a highlighted version on each hit.
        imageView.setImage(ImageSource.resource(R.drawable.inside_skull_1));

        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                // Called after each setImage once the picture can be shown; without a saved value
                // the default fit is kept.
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

        mDetector = new GestureDetectorCompat(this.getContext(), this);

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                // Returning false leaves panning and zooming to the image view, while the detector
                // only observes.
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
        // Maps view pixels to image pixels using the current scale and pan.
        PointF pf = imageView.viewToSourceCoord(e.getX(), e.getY());
        // No point yet while the image is still loading: the tap does nothing.
        if (pf == null) {
            return false;
        }
        Log.d(TAG, "CLICK - Coord imgs : X:" + pf.x + " - Y:" + pf.y);

        // Coordinates are rounded first: a tap at x 689.4 rounds to 689 and hits Capillary, while
        // 689.5 rounds to 690 and misses it. The three zones do not overlap, so at most one dialog
        // opens.
        if (rectPointBellows.contains(Math.round(pf.x), Math.round(pf.y))) {
            openInfoBellows();
        } else if (rectPointCapillary.contains(Math.round(pf.x), Math.round(pf.y))) {
            openInfoCapillary();
        } else if (rectPointBarrel.contains(Math.round(pf.x), Math.round(pf.y))) {
            openInfoBarrel();
        }
        // Returns false in every case.
        return false;
    }

    public void openInfoBellows() {
        // Order matters: setImage resets the view, so scale and center must be captured before it
        // for onReady to restore them.
        imgScale = imageView.getScale();
        imgCenter = imageView.getCenter();
        imageView.setImage(ImageSource.resource(R.drawable.inside_skull_3));

        Bundle bundle = new Bundle();
        // The skull dialog reuses the h1 title and text strings.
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
        // Same sequence as openInfoBellows, with the capillary picture and strings.
        imgScale = imageView.getScale();
        imgCenter = imageView.getCenter();
        imageView.setImage(ImageSource.resource(R.drawable.inside_skull_4));

        Bundle bundle = new Bundle();
        bundle.putString("INSIDE_TITLE", getResources().getString(R.string.inside_h1_capillary_title));
        bundle.putString("INSIDE_TEXT", getResources().getString(R.string.inside_h1_capillary_txt));

        frag = new InsideDialogFragment();
        frag.setArguments(bundle);
        frag.show(getActivity().getSupportFragmentManager(), "InsideDialog");
    }

    //Tambour
    public void openInfoBarrel() {
        // Same sequence, with the barrel picture and strings.
        imgScale = imageView.getScale();
        imgCenter = imageView.getCenter();
        imageView.setImage(ImageSource.resource(R.drawable.inside_skull_2));

        Bundle bundle = new Bundle();
        bundle.putString("INSIDE_TITLE", getResources().getString(R.string.inside_h1_barrel_title));
        bundle.putString("INSIDE_TEXT", getResources().getString(R.string.inside_h1_barrel_txt));

        frag = new InsideDialogFragment();
        frag.setArguments(bundle);
        frag.show(getActivity().getSupportFragmentManager(), "InsideDialog");
    }

    /**
     * Scroll, fling, long press and show-press are ignored; only single taps act here.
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
