/*
 * Gson-mapped pair of a message type and its level.
 */
package in.lannelix.app.home.msg;

import com.google.gson.annotations.SerializedName;

public class NetMsgLevel {
    @SerializedName("msgType")
    int msgType;

    @SerializedName("level")
    int level;

}
