/*
 * Shows a Camera2 preview in an AutoFitTextureView and takes JPEG stills that are written to the
 * cache directory. Opening has several stages: openCamera picks a camera and, once the texture
 * exists, sizes the preview and reader and opens the device. The device callback then creates a
 * session, and that callback starts the repeating preview. Camera callbacks run on a private
 * HandlerThread, and listener calls are posted to the main thread. A generation counter, raised by
 * every open and by closeCamera, lets a late callback from an outdated open close what it receives
 * instead of keeping it.
 */
package photo.matting.xone.view.camera2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class Camera2Helper {

    public interface PhotoCaptureListener {
        void onPhotoCaptured(String path);

        void onCaptureError();
    }

    public interface CameraStateListener {
        void onFaceStateChanged(boolean onOff, int count);
    }

    private final Activity activity;
    private final AutoFitTextureView textureView;
    /**
     * Listener callbacks are posted here so they always run on the UI thread, whichever thread
     * reports.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread thread;
    private Handler handler;
    /**
     * Volatile because it is raised outside the camera thread and read in callbacks on it.
     */
    private volatile int generation;
    private CameraDevice device;
    private CameraCaptureSession session;
    private CaptureRequest.Builder previewBuilder;
    private ImageReader imageReader;
    private Size previewSize;
    /**
     * The lens direction openCamera looks for; switchCamera flips it.
     */
    private int facing = CameraCharacteristics.LENS_FACING_BACK;
    private int sensorOrientation;
    /**
     * The highest face-detect mode the current camera offers, or OFF if it offers none.
     */
    private int faceMode = CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF;
    /**
     * The last face count reported; -1 lets the next report through, since no real count equals
     * it.
     */
    private int faceCount = -1;
    private PhotoCaptureListener photoCaptureListener;
    private CameraStateListener cameraStateListener;

    private final CameraCaptureSession.CaptureCallback faceCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest request, TotalCaptureResult result) {
            // With detection off, no report is made per frame; the single off report comes from
            // openCamera.
            if (faceMode != CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF) {
                Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
                // reportFaces drops repeats, so a steady count is posted once, not on every frame.
                reportFaces(true, faces == null ? 0 : faces.length);
            }
        }
    };

    public Camera2Helper(Activity activity, AutoFitTextureView view) {
        this.activity = activity;
        this.textureView = view;
        thread = new HandlerThread("Camera2");
        thread.start();
        handler = new Handler(thread.getLooper());
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Opens the camera once the surface exists, since an open attempted before the
                // surface is ready returns early.
                if (device == null) {
                    openCamera();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the view release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Runs at once so a missing camera is reported right away; it also opens directly if the
        // texture already exists.
        openCamera();
    }

    public void setPhotoCaptureListener(PhotoCaptureListener listener) {
        photoCaptureListener = listener;
    }

    public void setCameraStateListener(CameraStateListener listener) {
        cameraStateListener = listener;
    }

    // 先找摄像头（没有就报错），纹理可用时再打开
    private void openCamera() {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            String id = null;
            for (String c : ids) {
                Integer f = manager.getCameraCharacteristics(c).get(CameraCharacteristics.LENS_FACING);
                if (f != null && f == facing) {
                    id = c;
                    break;
                }
            }
            // Only the back camera falls back to the first listed id; asking for a front camera on
            // a device without one reports an error.
            if (id == null && facing == CameraCharacteristics.LENS_FACING_BACK && ids.length > 0) {
                id = ids[0];
            }
            if (id == null) {
                fail();
                return;
            }
            // Stops after the camera check; the texture listener calls openCamera again when the
            // surface appears.
            if (!textureView.isAvailable()) {
                return;
            }
            CameraCharacteristics chars = manager.getCameraCharacteristics(id);
            Integer orientation = chars.get(CameraCharacteristics.SENSOR_ORIENTATION);
            sensorOrientation = orientation == null ? 0 : orientation;
            faceMode = CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF;
            int[] modes = chars.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
            if (modes != null) {
                for (int m : modes) {
                    // The face-detect mode constants rise with capability, so the maximum picks
                    // the fullest mode offered.
                    faceMode = Math.max(faceMode, m);
                }
            }
            // Reset so the first report for this camera is always posted.
            faceCount = -1;
            if (faceMode == CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF) {
                reportFaces(false, 0);
            }
            StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Without a stream map, fixed sizes are used: 1920x1080 for stills and 1280x720 for
            // the preview.
            Size jpeg = map == null ? new Size(1920, 1080) : largest(map.getOutputSizes(ImageFormat.JPEG), null);
            // The preview size comes from the texture outputs, preferring the still size's ratio
            // and capped at 1920x1080.
            previewSize = map == null ? new Size(1280, 720) : largest(map.getOutputSizes(SurfaceTexture.class), jpeg);
            // Camera sizes are landscape, so in portrait the ratio is swapped for the view.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            } else {
                textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
            }
            imageReader = ImageReader.newInstance(jpeg.getWidth(), jpeg.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(this::saveImage, handler);
            // Each open takes a new generation, and its callbacks compare against it to notice a
            // close or another open in the meantime.
            final int gen = ++generation;
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // If closeCamera or a newer open came while this one was pending, the device
                    // is closed instead of kept.
                    if (gen != generation) {
                        camera.close();
                        return;
                    }
                    device = camera;
                    createSession();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    // Clears the field only if it still holds this device, so a newer device is
                    // not lost.
                    if (device == camera) {
                        device = null;
                    }
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    if (device == camera) {
                        device = null;
                    }
                    fail();
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            fail();
        }
    }

    // 最大的尺寸（预览不超过 1920x1080，尽量与拍照同比例）
    private static Size largest(Size[] sizes, Size ratio) {
        Size best = null;
        boolean bestMatches = false;
        for (Size s : sizes) {
            // The cap applies only when a ratio is given, that is for the preview; still sizes are
            // not capped.
            if (ratio != null && (s.getWidth() > 1920 || s.getHeight() > 1080)) {
                continue;
            }
            boolean matches = ratio == null
                    || (long) s.getWidth() * ratio.getHeight() == (long) s.getHeight() * ratio.getWidth();
            // A matching size always beats one that does not match, and among equals the larger
            // area wins; with a ratio of 1920x1080, 1280x720 beats 1440x1080 although its area is
            // smaller.
            if (best == null || (matches && !bestMatches) || (matches == bestMatches
                    && (long) s.getWidth() * s.getHeight() > (long) best.getWidth() * best.getHeight())) {
                best = s;
                bestMatches = matches;
            }
        }
        // When every size is over the cap, the first listed size is used as it is.
        return best != null ? best : sizes[0];
    }

    private void createSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The camera takes the output size for this surface from the texture's buffer size, so
            // the buffer must be the chosen preview size.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            previewBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Asks for the mode found in openCamera so each preview result carries face
            // statistics.
            previewBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, faceMode);
            // The generation of the open that produced this device.
            final int gen = generation;
            // Both the preview surface and the JPEG reader are registered here, because a session
            // can only target surfaces it was created with.
            device.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession s) {
                            if (gen != generation) {
                                s.close();
                                return;
                            }
                            session = s;
                            startPreview();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession s) {
                            fail();
                        }
                    }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            fail();
        }
    }

    /**
     * Lets callers resume after stopPreview; it does nothing before a session exists.
     */
    public void startPreview() {
        if (session == null || previewBuilder == null) {
            return;
        }
        try {
            // faceCallback receives the result of every preview frame.
            session.setRepeatingRequest(previewBuilder.build(), faceCallback, handler);
        } catch (CameraAccessException | RuntimeException e) {
            fail();
        }
    }

    public void stopPreview() {
        if (session == null) {
            return;
        }
        try {
            session.stopRepeating();
        } catch (CameraAccessException | RuntimeException ignored) {
        }
    }

    public void takePicture() {
        // A missing device or session, whether still opening, failed or closed, is reported as a
        // capture error.
        if (device == null || session == null) {
            fail();
            return;
        }
        try {
            CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Display rotation constants 0 to 3, turned into degrees.
            int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            // The front lens adds the display rotation and the back lens subtracts it; e.g. a back
            // sensor at 90 with rotation 1 gives (90 - 90 + 360) % 360 = 0.
            builder.set(CaptureRequest.JPEG_ORIENTATION, facing == CameraCharacteristics.LENS_FACING_FRONT
                    ? (sensorOrientation + degrees) % 360 : (sensorOrientation - degrees + 360) % 360);
            // Success arrives through the reader's image listener, so only failure is handled
            // here.
            session.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureFailed(CameraCaptureSession s, CaptureRequest request,
                                            android.hardware.camera2.CaptureFailure failure) {
                    fail();
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            fail();
        }
    }

    private void saveImage(ImageReader reader) {
        Image image = reader.acquireNextImage();
        if (image == null) {
            return;
        }
        // A JPEG image holds its encoded bytes in its first plane.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        // Closed right after copying so the reader, which holds at most two images, can take the
        // next shot.
        image.close();
        String path;
        try {
            // Each shot gets a new, uniquely named file in the cache directory.
            File file = File.createTempFile("camera_", ".jpg", activity.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            path = file.getAbsolutePath();
        } catch (IOException e) {
            fail();
            return;
        }
        // The path is handed to the listener on the main thread.
        mainHandler.post(() -> {
            if (photoCaptureListener != null) {
                photoCaptureListener.onPhotoCaptured(path);
            }
        });
    }

    public void switchCamera() {
        // Closes first so the generation bump discards any open still pending before the facing
        // changes.
        closeCamera();
        facing = facing == CameraCharacteristics.LENS_FACING_BACK
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        openCamera();
    }

    public void closeCamera() {
        // Raised first so any open or session callback still in flight closes what it receives.
        generation++;
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        previewBuilder = null;
    }

    public void stopBackgroundThread() {
        if (thread == null) {
            return;
        }
        // quitSafely lets messages already queued run before join returns.
        thread.quitSafely();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
        thread = null;
        handler = null;
    }

    private void reportFaces(boolean onOff, int count) {
        // Skips unchanged counts; the -1 reset in openCamera lets the first report for each camera
        // through.
        if (count == faceCount) {
            return;
        }
        faceCount = count;
        mainHandler.post(() -> {
            if (cameraStateListener != null) {
                cameraStateListener.onFaceStateChanged(onOff, count);
            }
        });
    }

    private void fail() {
        // Every failure path ends here, including those reported on the camera thread.
        mainHandler.post(() -> {
            if (photoCaptureListener != null) {
                photoCaptureListener.onCaptureError();
            }
        });
    }
}
