/*
 * Settings screen with an on/off switch and a three-column grid of options backed by
 * MagicAppListAdapter. onCreateView reads the stored switch state, then calls initView to find the
 * views and wire listeners, applyTheme to colour them, and showMagicGuide, which may open a
 * first-run guide dialog. Turning the switch on only shows the grid. Turning it off hides the
 * grid, applies option 0 and stores -1 as the selection. A grid tap reaches OnClickMagicItemList,
 * which applies that option through MagicSelectionStore and shows a toast. mContext is assigned in
 * onCreateView, so these callbacks rely on the view having been created.
 */
package in.lannelix.app.setting;

import app.debug.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.helper.MagicSelectionStore;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.app.widget.GuidePage;
import in.lannelix.common.utils.ViewUtils;
import in.lannelix.common.utils.StatusBarUtils;

public class MagicFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, MagicAppListAdapter.OnMagicItemClickListener
{

    private static final String TAG = "MagicFragment";
    private LinearLayout magicRootlayout;
    private LinearLayout magicAppListTitle;
    private TextView magicAppTitle;
    private TextView magicAppName;
    /**
     * Read from preferences in onCreateView before initView, so that setChecked can restore it.
     */
    private boolean mMagicEnable;
    private RecyclerView mAppList;
    private MagicAppListAdapter mAdapter ;
    private PackageManager mPm;
    private View mTopbar;
    private Context mContext;

    /**
     * Fragment newInstance
     */
    public static MagicFragment newInstance()
    {
        return new MagicFragment();
    }

    /**
     * Has to run after initView, because it colours the views that initView looked up. The theme
     * is read once here.
     */
    private void applyTheme() {
        final ThemeItem theme = ThemeManager.getCurrentTheme(mContext);

        int themeColor = theme.getToolbarColor();
        StatusBarUtils.setStatusBarColor(getActivity(), themeColor);
        mTopbar.setBackgroundColor(themeColor);
        magicRootlayout.setBackgroundColor(theme.getAccentColor());
        magicAppListTitle.setBackgroundColor(theme.getPanelColor());
        mAppList.setBackgroundColor(theme.getPanelColor());
        magicAppTitle.setTextColor(theme.getTitleTextColor());
        magicAppName.setTextColor(theme.getItemTextColor());
        // The edge glow is recoloured on every scroll state change, using the theme captured when
        // applyTheme ran.
        mAppList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ViewUtils.setEdgeEffectColor(mAppList, theme.getEdgeEffectColor());
            }
        });
    }

    /**
     * Magic Fragment initViews
     */
    private void initView(View view)
    {
        magicRootlayout=view.findViewById(R.id.j9);
        magicAppListTitle=view.findViewById(R.id.j3);
        magicAppTitle=view.findViewById(R.id.j6);
        magicAppName=view.findViewById(R.id.j4);
        TextView tv = view.findViewById(R.id.q6);
        tv.setText(R.string.setting_magic);
        tv.setOnClickListener(this);
        // Three columns. The adapter reads its saved selection and theme while it is being
        // constructed.
        GridLayoutManager layoutMgr = new GridLayoutManager(getActivity(), 3);
        mAdapter = new MagicAppListAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        mAppList = view.findViewById(R.id.j2);
        mAppList.setAdapter(mAdapter);
        mAppList.setLayoutManager(layoutMgr);
        // mAppList and mAdapter are assigned above, because setChecked below can fire
        // onCheckedChanged, which uses both.
        Switch magicSwitch = view.findViewById(R.id.j5);
        magicSwitch.setOnCheckedChangeListener(this);
        // Set after the listener is attached: a stored "on" fires onCheckedChanged(true), which
        // shows the list; a stored "off" leaves the list as the layout has it, hidden.
        magicSwitch.setChecked(mMagicEnable);
        mTopbar = view.findViewById(R.id.q9);
    }

    /**
     * Applies the selected magic icon and name, then shows a toast for it.
     */
    private void magicAppIconName(int magicStockId)
    {
        Logger.debug("magicAppIconName: magicId:"+magicStockId);

        // The option is applied before the toast, so the message reports a change that has already
        // been made.
        MagicSelectionStore.applyMagic(mContext, magicStockId);
        showSelectedMagic(magicStockId);
    }

    /**
     * Index 0 gets the default-option message, and any other index gets the selection message.
     * Both insert the matching entry of the string array, so magicStockId must be a valid index
     * into it. For example, tapping item 2 shows the selection toast filled with entry 2.
     */
    private void showSelectedMagic(int magicStockId) {
        Resources res = getResources();
        String[] magicEntries = res.getStringArray(R.array.b);
        if(magicStockId == 0){
            String str = res.getString(
                    R.string.magic_default_toast,
                    magicEntries[magicStockId]);
            Toast.makeText(getActivity().getApplicationContext(),
                    str, Toast.LENGTH_SHORT).show();

        }else {
            String str = res.getString(
                    R.string.magic_selecttion_toast,
                    magicEntries[magicStockId]);
            Toast.makeText(getActivity().getApplicationContext(),
                    str, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnClickMagicItemList(int position) {
        magicAppIconName(position);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        Logger.debug("onCheckedChanged: value:"+isChecked);
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "LanneLixPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Saved with commit, so the next onCreateView reads the state the user just set.
        editor.putBoolean("enable_app_magic", isChecked);
        editor.commit();

        if (isChecked) {
            mAppList.setVisibility(View.VISIBLE);
        } else {
            // Switching off restores option 0 with its default toast and stores -1. When the grid
            // is next bound, -1 makes the adapter check no row.
            mAppList.setVisibility(View.INVISIBLE);
            magicAppIconName(0);
            mAdapter.setAppSelected(mContext, -1);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the title text registers this fragment as its click listener, so tapping the title
        // closes the host activity.
        if(view.getId() == R.id.q6){
            getActivity().finish();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.cq, container, false);
        mContext = getActivity();
        mPm = mContext.getPackageManager();
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "LanneLixPrefs", Context.MODE_PRIVATE);
        //Default is disable magic
        mMagicEnable = prefs.getBoolean("enable_app_magic",
                false);
        // The order matters: the switch state has to be loaded before initView restores it, and
        // applyTheme needs the views that initView finds.
        initView(v);
        applyTheme();
        showMagicGuide();
        return v;
    }

    public void showMagicGuide() {
        SharedPreferences sp = getActivity().getSharedPreferences("magic_guide", Context.MODE_PRIVATE);
        // The guide shows only while first_run in the magic_guide preferences is missing or true.
        // This method only reads the flag and never writes it.
        boolean isFirstLaunch = sp.getBoolean("first_run", true);
        if (!isFirstLaunch) {
            return;
        }

        DialogFragment guidePageDialogFragment = GuidePage.getMagicGuideInstance();
        guidePageDialogFragment.setShowsDialog(true);
        // Not cancelable, so back presses and outside touches do not dismiss it. The guide has to
        // close itself.
        guidePageDialogFragment.setCancelable(false);
        guidePageDialogFragment.show(getFragmentManager(), "magicGuide");
    }
}
