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

/**
 * Shows a zoomable cutaway image with three tappable spots. Tapping a spot swaps in a marked
 * variant of the image and opens an info dialog, keeping the current zoom and pan.
 */
public class InsideH2ActivityFragment extends Fragment  implements GestureDetector.OnGestureListener {
    public static final String TAG = "InsideH2ActivityFrag" ;
    SubsamplingScaleImageView imageView;
    private GestureDetectorCompat mDetector;
    PointF imgCenter;
    float imgScale;
    private Rect rectPointBellows;
    private Rect rectPointCapillary;
    private Rect rectPointBarrel;
    private InsideDialogFragment frag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_inside_h2, container, false);

        // on definit les zones cliquables
        rectPointBellows = new Rect(130, 570, 190, 630);
        // Zones are in source-image pixels, since taps are mapped through viewToSourceCoord. Right
        // and bottom edges are exclusive, so each zone is 60 by 60; for example, capillary covers
        // x 390–449 and y 110–169.
        rectPointCapillary = new Rect(390, 110, 450, 170);
        rectPointBarrel = new Rect(490, 420, 550, 480);
        imageView = (SubsamplingScaleImageView) v.findViewById(R.id.imageView);
        imageView.setImage(ImageSource.resource(R.drawable.inside_h2_1));
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                // si on a recréé la vue suite à un changement d'image, on remet l'image dans la position voulue
                if(imgCenter != null && imgScale > 0){
                    // imgScale starts at 0 and imgCenter at null, so the first image keeps the
                    // default framing. The saved view is restored only after a spot has been
                    // tapped.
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

        mDetector = new GestureDetectorCompat(getContext(), this);

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                // Returning false leaves the event to the image view for pan and zoom. The
                // detector's return values are never read here.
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
        // on ne fait rien
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // on transforme les coordonnées cliquées à l'écran en coordonnées de l'image
        PointF clickedPoint = imageView.viewToSourceCoord(e.getX(), e.getY());
        // No point yet while the image is still loading: the tap does nothing.
        if (clickedPoint == null) {
            return false;
        }
        // Coordinates are rounded before the test, so x 189.6 becomes 190 and misses the bellows
        // zone. The first matching zone wins, and a tap outside all three does nothing at all.
        Log.d(TAG, "CLICK - Coord imgs : X:"+clickedPoint.x+" - Y:"+clickedPoint.y);
        // quel point on a cliqué ?
        if(rectPointBellows.contains(Math.round(clickedPoint.x), Math.round(clickedPoint.y))){
            openInfoBellows();
        } else if(rectPointCapillary.contains(Math.round(clickedPoint.x), Math.round(clickedPoint.y))){
            openInfoCapillary();
        } else if(rectPointBarrel.contains(Math.round(clickedPoint.x), Math.round(clickedPoint.y))){
            openInfoBarrel();
        }

        return false;
    }

    public void openInfoBellows(){
        // on enregistre l'état de l'image avant de changer l'image
        imgScale = imageView.getScale();
        // Read before setImage, which resets the view, so that onReady can restore this framing on
        // the new image.
        imgCenter = imageView.getCenter();
        // on change l'image pour indiquer que le point cliqué a bien été pris en compte
        imageView.setImage(ImageSource.resource(R.drawable.inside_h2_3));
        Bundle extras = new Bundle();
        extras.putString("INSIDE_TITLE", getResources().getString(R.string.inside_h1_bellows_title));
        extras.putString("INSIDE_TEXT", getResources().getString(R.string.inside_h1_bellows_txt));
        // On ouvre le Dialog d'info
        frag = new InsideDialogFragment();
        frag.setArguments(extras);
        // Each tap creates a new dialog under the same tag; frag holds only the latest one.
        frag.show(getActivity().getSupportFragmentManager(), "InsideDialog");
    }

    public void openInfoCapillary(){
        // on enregistre l'état de l'image avant de changer l'image
        imgScale = imageView.getScale();
        imgCenter = imageView.getCenter();
        // on change l'image pour indiquer que le point cliqué a bien été pris en compte
        imageView.setImage(ImageSource.resource(R.drawable.inside_h2_4));
        Bundle extras = new Bundle();
        extras.putString("INSIDE_TITLE", getResources().getString(R.string.inside_h1_capillary_title));
        extras.putString("INSIDE_TEXT", getResources().getString(R.string.inside_h1_capillary_txt));
        // On ouvre le Dialog d'info
        frag = new InsideDialogFragment();
        frag.setArguments(extras);
        frag.show(getActivity().getSupportFragmentManager(), "InsideDialog");
    }

    public void openInfoBarrel(){
        // on enregistre l'état de l'image avant de changer l'image
        imgScale = imageView.getScale();
        imgCenter = imageView.getCenter();
        // on change l'image pour indiquer que le point cliqué a bien été pris en compte
        imageView.setImage(ImageSource.resource(R.drawable.inside_h2_2));
        Bundle extras = new Bundle();
        extras.putString("INSIDE_TITLE", getResources().getString(R.string.inside_h1_barrel_title));
        extras.putString("INSIDE_TEXT", getResources().getString(R.string.inside_h1_barrel_txt));
        // On ouvre le Dialog d'info
        frag = new InsideDialogFragment();
        frag.setArguments(extras);
        frag.show(getActivity().getSupportFragmentManager(), "InsideDialog");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // on ne fait rien
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
