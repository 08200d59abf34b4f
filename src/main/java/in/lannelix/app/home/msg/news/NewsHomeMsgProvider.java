/*
 * Supplies the news card to the home-message system as type 1012 with a default level of 150.
 * hasMsg syncs a cached NewsBean with NewsStore. createMsg wraps that cached bean in a holder, and
 * createView inflates the card layout.
 */
package in.lannelix.app.home.msg.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alsatec.tools.home.HomeMsgProvider;
import com.alsatec.tools.home.msg.HomeMsgHolder;
import com.alsatec.tools.home.msg.HomeMsgLayout;

import in.lannelix.R;
import app.debug.log.Logger;

public class NewsHomeMsgProvider implements HomeMsgProvider<HomeMsgHolder<NewsBean>> {

    private NewsBean cachedNews;

    @Override
    public HomeMsgLayout createView(Context context, ViewGroup parent) {
        // The inflated root is cast, so the layout's root element must be a HomeMsgLayout. It is
        // not attached to parent.
        return (HomeMsgLayout) LayoutInflater.from(context).inflate(R.layout.d7, parent, false);
    }

    @Override
    public HomeMsgHolder<NewsBean> createMsg() {
        // Carries whatever hasMsg last cached, which is null if hasMsg has not returned true.
        HomeMsgHolder<NewsBean> holder = new HomeMsgHolder<>(1012);

        holder.setData(cachedNews);

        return holder;
    }

    /**
     * With no stored news, the cache is cleared. With news and a cached bean, the cache is kept
     * without reloading. With news but no cached bean, the bean is loaded, and if loading gives
     * null the stored flag is cleared. Last, a stale store with nothing cached is dismissed.
     */
    @Override
    public boolean hasMsg(Context context) {
        Logger.log(this.toString());
        boolean hasNews = NewsStore.hasNews(context);
        Logger.log("NewsUtils.hasNews " + hasNews);

        if (!hasNews || cachedNews != null) {

            if (!hasNews) {
                cachedNews = null;
            }
        } else {
            cachedNews = NewsStore.getNewsBean(context);

            if (cachedNews == null) {
                NewsStore.setHasNews(context, false);
            }
        }

        if (cachedNews == null && NewsStore.isNewsStale()) {
            NewsStore.dismissNews(context);
        }

        Logger.log("hasHomeMsg " + cachedNews);
        return cachedNews != null;
    }

    @Override
    public int getMsgType() {


        return 1012;
    }

    @Override
    public int getDefaultLevel() {
        return 150;
    }
}
