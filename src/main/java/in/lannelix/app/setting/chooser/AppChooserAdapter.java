/*
 * Binds the apps that can handle an intent to grid rows showing each app's icon and label. On a
 * tap it reports the chosen entry to the listener and closes the dialog that owns the grid.
 */
package in.lannelix.app.setting.chooser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.lannelix.R;

import java.util.List;

public class AppChooserAdapter extends BaseAdapter {
    private List<ResolveInfo> resolveInfos;
    private Context context;
    private AppChooserListener listener;
    private ImageView iconView;
    private TextView labelView;
    private AppChooserDialog dialog;

    public AppChooserAdapter(Context context, List<ResolveInfo> resolveInfos, AppChooserListener listener, AppChooserDialog dialog) {
        this.context = context;
        this.resolveInfos = resolveInfos;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return resolveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; iconView and
        // labelView are overwritten each time, so they hold only the most recently bound row.
        View view = LayoutInflater.from(context).inflate(R.layout.eu, parent,false);
        labelView = view.findViewById(R.id.oc);

        PackageManager pm = context.getPackageManager();
        Drawable icon = resolveInfos.get(position).loadIcon(pm);

        iconView = view.findViewById(R.id.ob);
        iconView.setImageDrawable(icon);

        labelView.setText(resolveInfos.get(position).loadLabel(pm).toString());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first and the dialog is dismissed afterwards, so the
                // selection is delivered before the dialog closes.
                listener.onResolveInfoSelected(resolveInfos.get(position));
                dialog.dismiss();
            }
        });

        return view;
    }
}
