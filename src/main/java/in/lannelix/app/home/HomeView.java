package in.lannelix.app.home;

import in.lannelix.app.media.Photo.bean.PrivacyAlbum;

import com.alsatec.tools.home.msg.HomeMsgHolder;

import java.util.List;

/**
 * The home screen as HomePresenter sees it: the album set it shows and the home message card.
 */
public interface HomeView {

    void setAllAlbumData(List<PrivacyAlbum> allAlbumData);

    void displayAllAlbumset();

    /**
     * A null holder means there is no home message to show.
     */
    void setHomeMsgItem(HomeMsgHolder msgHolder);
}
