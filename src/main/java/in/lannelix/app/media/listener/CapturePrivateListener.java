package in.lannelix.app.media.listener;

/**
 * Takes a photo or a video with the camera straight into the vault. The home screen implements it;
 * the camera button of a home tile calls it.
 */
public interface CapturePrivateListener {

    /**
     * @param viewId the tile's view id: -1 for the photo vault, otherwise the album the photo
     *               goes into
     */
    void capturePrivatePhoto(int viewId);

    void capturePrivateVideo();
}
