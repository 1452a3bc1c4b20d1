/*
 * Captures stills and records video on a CameraSession that is already open, through one lazily
 * created shared instance. A picture goes straight from the camera's JPEG callback into a file.
 * Video goes through one MediaRecorder at a time, kept in fields from recordVideo until
 * stopVideoRecording or the max-duration event. Both ways of stopping end in releaseRecorder,
 * which hands the camera back to the session. After a recording, a thumbnail is written on a
 * background queue and the callback gets it on the UI thread.
 */
package org.telegram.messenger.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.SystemClock;
import android.provider.MediaStore;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.Utilities;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes pictures and records videos through Android's camera API on a session that a CameraView
 * opened.
 */
public class CameraController {

    /**
     * thumbPath is the video's file name with ".jpg" added; the file exists only if a frame could
     * be extracted. duration is whole seconds.
     */
    public interface VideoTakeCallback {
        void onFinishVideoRecording(String thumbPath, int duration);
    }

    /**
     * volatile, so that the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    private static volatile CameraController Instance;

    /**
     * Once true it stays true. On a device with no camera it stays false, and every call probes
     * again.
     */
    private boolean cameraInitied;
    /**
     * Non-null exactly while a recording runs; recordVideo refuses to start a second one.
     */
    private MediaRecorder recorder;
    private File recordedFile;
    private long recordStartTime;
    private VideoTakeCallback onVideoTakeCallback;

    public static CameraController getInstance() {
        CameraController localInstance = Instance;
        if (localInstance == null) {
            synchronized (CameraController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new CameraController();
                }
            }
        }
        return localInstance;
    }

    /**
     * Looks the cameras up once and runs the callback on the UI thread when at least one exists.
     */
    public void initCamera(Runnable onInitRunnable) {
        // Probes only while no camera has been found. Once cameras exist, the runnable runs on
        // every call with no further lookup.
        if (!cameraInitied) {
            cameraInitied = Camera.getNumberOfCameras() > 0;
        }
        if (cameraInitied && onInitRunnable != null) {
            AndroidUtilities.runOnUIThread(onInitRunnable);
        }
    }

    public boolean isCameraInitied() {
        return cameraInitied;
    }

    public void takePicture(File path, CameraSession session, Runnable callback) {
        if (session == null || path == null) {
            return;
        }
        try {
            // The raw and shutter callbacks are null, so only the JPEG callback runs; its data is
            // the encoded image and is written as it is.
            session.camera.takePicture(null, null, (data, camera) -> {
                try (FileOutputStream stream = new FileOutputStream(path)) {
                    if (data != null) {
                        stream.write(data);
                    }
                } catch (Exception e) {
                    FileLog.e(e);
                }
                // Android stops the preview after takePicture, so it has to be restarted for the
                // view to keep showing live frames.
                try {
                    camera.startPreview();
                } catch (Exception ignore) {
                    // preview restarts with the next open
                }
                // The callback runs even when writing failed, so the caller has to check the file
                // itself.
                if (callback != null) {
                    AndroidUtilities.runOnUIThread(callback);
                }
            });
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Records into path until stopVideoRecording or maxDurationMs; the callback then gets a
     * thumbnail of the video and its length in seconds.
     */
    public void recordVideo(CameraSession session, File path, VideoTakeCallback callback, Runnable onVideoStartRecord, int maxDurationMs) {
        if (session == null || recorder != null) {
            return;
        }
        try {
            // The camera must be unlocked before MediaRecorder can take it over; releaseRecorder
            // reconnects it afterwards.
            session.camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(session.camera);
            // MediaRecorder needs its setters in this order: sources, then output format, then
            // encoders, then output file; prepare and start come last.
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The front sensor is mirrored, so its angle is counted the other way: sensor 270
            // gives (360-270)%360 = 90, and sensor 0 gives 0, not 360. The back camera uses the
            // sensor angle unchanged.
            recorder.setOrientationHint(session.front ? (360 - session.sensorOrientation) % 360 : session.sensorOrientation);
            recorder.setMaxDuration(maxDurationMs);
            recorder.setOutputFile(path.getAbsolutePath());
            // When maxDurationMs is reached the recorder stops on its own. This listener then
            // finishes the recording just as a user stop would, so the callback still fires.
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopVideoRecording(session, false);
                }
            });
            recorder.prepare();
            recorder.start();
            // These fields are set only after start succeeds, so a failed start leaves no callback
            // waiting.
            recordedFile = path;
            onVideoTakeCallback = callback;
            recordStartTime = SystemClock.elapsedRealtime();
            if (onVideoStartRecord != null) {
                AndroidUtilities.runOnUIThread(onVideoStartRecord);
            }
        } catch (Exception e) {
            // Any setup failure drops the half-built recorder and reconnects the camera, so the
            // preview session stays usable.
            FileLog.e(e);
            releaseRecorder(session);
        }
    }

    public void stopVideoRecording(CameraSession session, boolean abandon) {
        if (recorder == null) {
            return;
        }
        // The recording state is copied first because releaseRecorder clears these fields before
        // the thumbnail work runs.
        MediaRecorder mediaRecorder = recorder;
        VideoTakeCallback callback = onVideoTakeCallback;
        File file = recordedFile;
        // Counts from elapsedRealtime, which clock changes do not shift, and truncates to whole
        // seconds: 2.9 s after start gives 2.
        int duration = (int) ((SystemClock.elapsedRealtime() - recordStartTime) / 1000);
        try {
            // stop throws when nothing valid was recorded, for example right after start. The file
            // is then unusable, so the recording counts as abandoned and no callback fires.
            mediaRecorder.stop();
        } catch (Exception e) {
            FileLog.e(e);
            abandon = true;
        }
        releaseRecorder(session);
        if (abandon || callback == null || file == null) {
            return;
        }
        // A recording at dir/v.mp4 gets its thumbnail at dir/v.mp4.jpg, in the same folder.
        String thumbPath = new File(file.getParent(), file.getName() + ".jpg").getAbsolutePath();
        // Pulling a frame from the video is slow, so it runs on the global queue. The callback is
        // posted every time, even when no bitmap came out.
        Utilities.globalQueue.postRunnable(() -> {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                try (FileOutputStream stream = new FileOutputStream(thumbPath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
            AndroidUtilities.runOnUIThread(() -> callback.onFinishVideoRecording(thumbPath, duration));
        });
    }

    /**
     * Always clears the callback and the file, so a later stop does nothing. reconnect takes the
     * camera back from MediaRecorder after recordVideo unlocked it.
     */
    private void releaseRecorder(CameraSession session) {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception ignore) {
                // already released
            }
            recorder = null;
        }
        onVideoTakeCallback = null;
        recordedFile = null;
        if (session != null) {
            try {
                session.camera.reconnect();
            } catch (Exception ignore) {
                // the session was closed
            }
        }
    }
}
