/*
 * Wraps a front camera behind the CaptureSource interface and reports a fixed 640x360 format at 15
 * fps. initialize stores the surface helper, context and observer, and the first startCapture
 * builds and initializes the camera from them, so initialize has to run first. Start, stop and
 * dispose are synchronized and guarded by the capturing and disposed flags. dispose releases the
 * camera and the surface helper once, and after that startCapture does nothing.
 */
package app.call;

import android.content.Context;

import app.camera.FrontCameraCapturer;

import wkrtc.CaptureSource;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;

public final class CameraCapturer implements CaptureSource {
    public FrontCameraCapturer capturer;
    /**
     * True from a successful startCapture until the next stopCapture. While it is true a second
     * start is refused, and while it is false stopCapture does nothing.
     */
    public boolean capturing;
    public boolean disposed;
    /**
     * Set only by the constructor. When it is false, startCapture never opens the camera.
     */
    public boolean enabled;
    public CapturerObserver observer;
    public Context appContext;
    public SurfaceTextureHelper surfaceHelper;

    public CameraCapturer(boolean enabled) {
        this.enabled = enabled;
    }
    @Override // rtc.CaptureSource
    public int getFps() {
        return 15;
    }
    @Override // rtc.CaptureSource
    public boolean isScreencast() {
        return false;
    }
    @Override // rtc.CaptureSource
    public int getHeight() {
        return 360;
    }
    @Override // rtc.CaptureSource
    public int getWidth() {
        return 640;
    }

    @Override // rtc.CaptureSource
    public synchronized void startCapture(int width, int height, int fps) {
        if (this.enabled && !this.disposed && !this.capturing) {
            if (this.capturer == null) {
                // The camera is built lazily with the fixed format, but the next lines start it
                // with the width, height and fps the caller asked for.
                this.capturer = FrontCameraCapturer.createFrontCamera(640, 360, 15);
                this.capturer.initialize(this.surfaceHelper, this.appContext, this.observer);
            }
            this.capturer.startCapture(width, height, fps);
            this.capturing = true;
        }
    }

    @Override // rtc.CaptureSource
    public synchronized void stopCapture() {
        if (this.capturer != null && this.capturing) {
            this.capturer.stopCapture();
            this.capturing = false;
        }
    }

    @Override // rtc.CaptureSource
    public synchronized void dispose() {
        if (this.disposed) {
            return;
        }
        // Stopping before disposed is set still lets stopCapture reach the camera. The early
        // return above makes repeated dispose calls harmless.
        stopCapture();
        this.disposed = true;
        if (this.capturer != null) {
            this.capturer.dispose();
            this.capturer = null;
        }
        if (this.surfaceHelper != null) {
            this.surfaceHelper.dispose();
            this.surfaceHelper = null;
        }
        this.appContext = null;
        this.observer = null;
    }

    @Override // rtc.CaptureSource
    public void changeCaptureFormat(int width, int height, int fps) {
        // Format changes are dropped while the camera is not capturing, and nothing is kept for a
        // later start.
        if (this.capturer != null && this.capturing) {
            this.capturer.changeCaptureFormat(width, height, fps);
        }
    }

    @Override // rtc.CaptureSource
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.surfaceHelper = surfaceTextureHelper;
        this.appContext = applicationContext;
        this.observer = capturerObserver;
    }
}
