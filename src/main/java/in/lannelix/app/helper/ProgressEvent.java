package in.lannelix.app.helper;

/**
 * An EventBus event of the vault jobs and of home: action names the event (show_progress,
 * update_progress, show_complete, show_error, delete_album_msg, ...), total is the item count
 * the progress dialog shows.
 */
public class ProgressEvent {
    public String action;
    public String message;
    public int total;
    public String uri;
}
