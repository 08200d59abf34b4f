/*
 * Thin fluent wrapper over the platform AlertDialog.Builder: each setter forwards to the wrapped
 * builder and returns this so calls can chain, and create() builds a dialog from whatever was set.
 */
package in.lannelix.app.media.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogBuilder {

    AlertDialog.Builder builder;

    public DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setMessageRes(int message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public Dialog create() {
        return builder.create();
    }

    /**
     * setMessageRes and setMessageText both set the builder's single message, so whichever is
     * called last wins.
     */
    public DialogBuilder setMessageText(String name) {
        builder.setMessage(name);
        return this;
    }

    public DialogBuilder setPositiveButton(String ok, DialogInterface.OnClickListener onClickListener) {
        builder.setPositiveButton(ok, onClickListener);
        return this;
    }
}
