/*
 * The camera only opens once the CAMERA permission is granted: onResume opens it at once when it
 * is, otherwise it asks, and the permission result either opens it or closes the screen. The
 * camera and the preview surface arrive separately, so each path stores its half and calls
 * startPreview, which goes ahead only when both are present. onPause stops and releases the camera
 * and clears the field, so every resume opens a fresh one. Decoding runs in the preview callback
 * with one reused QR reader.
 */
package com.melneren.hyt;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a QR code: every camera preview frame is decoded with ZXing, and the first code found goes
 * back to the caller as the "qrcode" extra with RESULT_OK. Back leaves with RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public static final String TAG = "CameraActivity";
    /**
     * One reader serves every frame; the finally block of onPreviewFrame resets it so nothing from
     * one decode attempt carries into the next.
     */
    private final QRCodeReader qrCodeReader = new QRCodeReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ((SurfaceView) findViewById(R.id.surfaceViewCamera)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which comes back when the request is interrupted, counts as a
        // refusal and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping and releasing so no frame is delivered for a
            // released camera; nulling the field lets openCamera open it again on the next resume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        // Guards against a second open, since onResume and the permission result can both reach
        // this.
        if (camera == null) {
            camera = Camera.open();
            camera.setPreviewCallback(this);
            startPreview();
        }
    }

    /**
     * The preview starts once both the camera and the surface are there, whichever comes last.
     */
    private void startPreview() {
        if (camera != null && surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                Log.d(TAG, "IOException");
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    /**
     * The frame's luminance plane is decoded; a frame without a readable code is skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can keep arriving between finish() and onPause, so once a code has been decoded
        // later frames are ignored instead of setting a second result.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame (left 0, top 0, full width and height) with no mirroring;
        // the source reads only the first width×height bytes, the Y plane of the default NV21
        // preview format.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = qrCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("qrcode", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            Log.d(TAG, "No QR code in this frame");
        } finally {
            qrCodeReader.reset();
        }
    }
}
