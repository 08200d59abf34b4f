/*
 * Abstract base for a tabbed media screen. onCreateView inflates the layout, initView finds the
 * toolbar, back button and selection bar, and applyTheme gives the toolbar and tab layout the
 * theme's toolbar color. applyTheme reads mTabLayout, which this initView does not assign, so a
 * subclass must set it in an overriding initView before applyTheme runs. Back handling is left to
 * the subclass's onBackPressed.
 */
package in.lannelix.app.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import in.lannelix.R;
import in.lannelix.app.media.view.PrivacyViewPager;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;

public abstract class PrivacyMediaMainFragment extends Fragment implements View.OnClickListener
{
    protected PrivacyViewPager mViewPager;
    protected TabLayout mTabLayout;
    protected TextView mTopBarBack;
    protected Toolbar mToolBar;
    protected View mSelectTop;

    protected void applyTheme()
    {
        ThemeItem item = ThemeManager.getCurrentTheme(getActivity());
        mToolBar.setBackgroundColor(item.getToolbarColor());
        mTabLayout.setBackgroundColor(item.getToolbarColor());
    }

    protected void initView(View view)
    {
        mToolBar = view.findViewById(R.id.q1);
        mTopBarBack = view.findViewById(R.id.q6);
        mTopBarBack.setOnClickListener(this);

        mSelectTop = view.findViewById(R.id.ij);
    }

    /**
     * Subclasses decide whether they used the back press.
     */
    protected abstract boolean onBackPressed();

    @Override
    public void onClick(View view)
    {
        // Only the top-bar back button is handled; it hands the press to the activity. Other ids
        // are ignored.
        switch (view.getId()) {
            case R.id.q6:
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View ret = inflater.inflate(R.layout.cu, container, false);
        // initView must run before applyTheme, which uses the toolbar and tab layout fields.
        initView(ret);
        applyTheme();
        return ret;
    }
}
