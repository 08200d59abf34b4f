package in.lannelix.app.media.mvp;

/**
 * Loads the gallery's photo folders into an AlbumView.
 */
public interface AlbumPresenter {

    void loadAlbums();

    void onDestroy();
}
