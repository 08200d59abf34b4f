/*
 * Holds one HOME_MSG_LEVEL row, an id and a message type, as read and written by HomeMsgLevelDao.
 */
package in.lannelix.app.bean.homemsg;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A stored level row of one home message type.
 */
@Entity
public class HomeMsgLevel {
    /**
     * Null until inserted; the DAO then copies the row id in.
     */
    @Id(autoincrement = true)
    private Long id;
    private int msgType;

    public HomeMsgLevel(Long id, int msgType) {
        this.id = id;
        this.msgType = msgType;
    }

    public HomeMsgLevel() {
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
}
