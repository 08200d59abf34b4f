/*
 * Holds one HOME_MSG_ITEM row as a plain entity, built and filled by HomeMsgItemDao through the
 * full constructor, getters and setters.
 */
package in.lannelix.app.bean.homemsg;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One stored home message type: whether it has a message now, its default and current level, the
 * day of its last open or ignore, and the open and ignore counts of the last seven days.
 */
@Entity
public class HomeMsgItem {
    /**
     * Null until the first insert, when the DAO copies the new row id in.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * The two primitive fields map to NOT NULL columns and can never be null.
     */
    private int msgType;
    private boolean hasHomeMsg;
    /**
     * Each Integer and String field may be null and is then stored as SQL NULL.
     */
    private Integer defautLevel;
    private Integer level;
    private Integer lastModify;
    private String openTime;
    private String ignoreTime;

    /**
     * The argument order is the column order HomeMsgItemDao.readEntity passes its cursor values
     * in.
     */
    public HomeMsgItem(Long id, int msgType, boolean hasHomeMsg, Integer defautLevel,
                       Integer level, Integer lastModify, String openTime, String ignoreTime) {
        this.id = id;
        this.msgType = msgType;
        this.hasHomeMsg = hasHomeMsg;
        this.defautLevel = defautLevel;
        this.level = level;
        this.lastModify = lastModify;
        this.openTime = openTime;
        this.ignoreTime = ignoreTime;
    }

    /**
     * Gives a blank entity with a null id, ready to be filled and inserted.
     */
    public HomeMsgItem() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Named with get rather than is, the name HomeMsgItemDao calls when binding.
     */
    public boolean getHasHomeMsg() {
        return hasHomeMsg;
    }

    public void setHasHomeMsg(boolean hasHomeMsg) {
        this.hasHomeMsg = hasHomeMsg;
    }

    public Integer getDefautLevel() {
        return defautLevel;
    }

    public void setDefautLevel(Integer defautLevel) {
        this.defautLevel = defautLevel;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLastModify() {
        return lastModify;
    }

    public void setLastModify(Integer lastModify) {
        this.lastModify = lastModify;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getIgnoreTime() {
        return ignoreTime;
    }

    public void setIgnoreTime(String ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    /**
     * Lists every field, nulls printed as "null".
     */
    @Override
    public String toString() {
        return "HomeMsgItem{id=" + id + ", msgType=" + msgType + ", hasHomeMsg=" + hasHomeMsg
                + ", defautLevel=" + defautLevel + ", level=" + level + ", lastModify=" + lastModify
                + ", openTime=" + openTime + ", ignoreTime=" + ignoreTime + "}";
    }
}
