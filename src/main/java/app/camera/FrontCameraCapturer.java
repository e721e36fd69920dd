/*
 * Builds a WebRTC camera capturer that prefers a front-facing camera and reports the width, height
 * and frame rate it was created with; the factory method picks the device, then stores the three
 * values that the getters later return.
 */
package app.camera;

import wkrtc.CaptureSource;

import org.webrtc.Camera1Capturer;
import org.webrtc.Camera1Enumerator;

public final class FrontCameraCapturer extends Camera1Capturer implements CaptureSource {
  public int width;
  public int height;
  public int framerate;

  public FrontCameraCapturer(String name) {
    // Passes no camera events handler and asks the capturer to deliver frames as textures.
    super(name, null, true);
  }

  // Prefers the first front-facing camera, otherwise falls back to the first device.
  public static FrontCameraCapturer createFrontCamera(
      int width, int height, int framerate) {
    // The enumerator is also set to capture to texture, matching the capturer's constructor.
    Camera1Enumerator cameraEnumerator = new Camera1Enumerator(true);
    final String[] deviceNames = cameraEnumerator.getDeviceNames();

    String cameraName = null;
    for (String name : deviceNames) {
      if (cameraEnumerator.isFrontFacing(name)) {
        cameraName = name;
        break;
      }
      cameraEnumerator.isBackFacing(name);
    }

    if (cameraName == null) {
      // With no camera at all, indexing the empty array throws ArrayIndexOutOfBoundsException.
      cameraName = cameraEnumerator.getDeviceNames()[0];
    }

    FrontCameraCapturer capturer = new FrontCameraCapturer(cameraName);
    // These values only feed the getters below and are set after construction, so a capturer built
    // directly with the constructor reports zeros.
    capturer.width = width;
    capturer.height = height;
    capturer.framerate = framerate;

    return capturer;
  }

  @Override
  public final int getFps() {
    return this.framerate;
  }

  @Override
  public final int getHeight() {
    return this.height;
  }

  @Override
  public final int getWidth() {
    return this.width;
  }
}
