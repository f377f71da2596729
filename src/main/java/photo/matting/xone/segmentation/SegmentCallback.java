/*
 * Receives the result of removeBackground on the main thread: either the saved PNG path or an
 * error message.
 */
package photo.matting.xone.segmentation;

public interface SegmentCallback {
    void onSuccess(String path);

    void onError(String message);
}
