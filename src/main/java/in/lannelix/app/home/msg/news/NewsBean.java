/*
 * Holds one news item as plain public fields. It is parsed from JSON with Gson or filled with
 * fixed sample values, and is printed in full by toString for logging.
 */
package in.lannelix.app.home.msg.news;

import com.google.gson.Gson;

public class NewsBean {

    public String contentId;
    public String title;
    public String summary;
    public String iconUrl;
    public String posterUrl;
    public String webUrl;
    public int contentType;
    public String param1;
    public String param2;
    public int upCount;
    public int downCount;
    public int shareCount;


    /**
     * Gson maps JSON keys to fields of the same names. Absent keys leave strings null and counts
     * 0, and unknown keys are skipped.
     */
    public static NewsBean objectFromData(String str) {
        return new Gson().fromJson(str, NewsBean.class);
    }

    /**
     * Returns a new bean with fixed sample values. Its counts of 190, 19 and 100 stay under the
     * 1000 at which NewsMsgLayout shows "999+".
     */
    public static NewsBean creatTestData() {
        NewsBean newsBean = new NewsBean();
        newsBean.contentId = "33";
        newsBean.title = "Test";
        newsBean.summary = "this is summary, this is summary, this is summary, " +
                "this is summary, this is summary, this is summary, this is summary," +
                " this is summary, this is summary, this is summary, this is summary," +
                " this is summary, this is summary, ";
        newsBean.iconUrl = "https://avatar.example/u/100?v=3&s=466";
        newsBean.posterUrl = "http://cdn.example/111111.png";
        newsBean.posterUrl = "https://avatar.example/u/100?v=3&s=466";
        newsBean.webUrl = "https://profile.example/user";
        newsBean.contentType = 6;
        newsBean.downCount = 19;
        newsBean.upCount = 190;
        newsBean.shareCount = 100;
        return newsBean;
    }

    /**
     * Includes every field, and nulls are printed as the text null.
     */
    @Override
    public String toString() {
        return "NewsBean{" +
                "contentId='" + contentId + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", contentType=" + contentType +
                ", param1='" + param1 + '\'' +
                ", param2='" + param2 + '\'' +
                ", upCount=" + upCount +
                ", downCount=" + downCount +
                ", shareCount=" + shareCount +
                '}';
    }
}
