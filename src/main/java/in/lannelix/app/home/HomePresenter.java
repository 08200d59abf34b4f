package in.lannelix.app.home;

import in.lannelix.app.media.Photo.bean.PrivacyAlbum;

/**
 * Moves the albums and the home message from HomeDataManager to the home screen.
 */
public class HomePresenter {

    private HomeView mView;
    private HomeDataManager mDataManager;

    public HomePresenter(HomeView view, HomeDataManager dataManager) {
        mView = view;
        mDataManager = dataManager;
    }

    /**
     * Shows the home message that the last scan found, before a new scan reports.
     */
    public void init() {
        loadHomeMsg();
    }

    /**
     * Albums and covers may have been changed by other screens, so they are read again.
     */
    public void onResume() {
        mDataManager.refresh();
    }

    public int insertAlbum(PrivacyAlbum album) {
        return mDataManager.insertAlbum(album);
    }

    public void deleteAlbum(int albumId) {
        mDataManager.deleteAlbum(albumId);
    }

    public void loadAlbumSet() {
        if (mView == null) {
            return;
        }
        mView.setAllAlbumData(mDataManager.loadAlbums());
        mView.displayAllAlbumset();
    }

    public void loadHomeMsg() {
        if (mView == null) {
            return;
        }
        mView.setHomeMsgItem(mDataManager.loadTopHomeMsg());
    }

    public void release() {
        mView = null;
    }
}
