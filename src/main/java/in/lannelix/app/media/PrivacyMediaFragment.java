/*
 * Abstract base fragment for a screen that lists private media. onCreateView inflates the layout
 * and calls initView, which wires the toolbar, selection bar, bottom actions, add button and empty
 * view and then lets the subclass fill the RecyclerView; applyTheme then colors those views. All
 * clicks go through one onClick to the subclass hooks selectMedia, deleteMedia, restoreFromPrivacy
 * and shareButtonClicked. SelectionToolbarHelper holds selection mode, which showComplete,
 * showError and onBackPressed leave, showing the add button again when no album name is set. A
 * loading dialog opens on view creation until showComplete or showError, while a separate progress
 * dialog is driven by showProgress, updateProgress and hideProgress.
 */
package in.lannelix.app.media;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.lannelix.R;
import in.lannelix.app.FineApplication;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.media.Photo.SelectionToolbarHelper;
import in.lannelix.app.media.listener.OnSelectChangeListener;
import in.lannelix.common.ui.helper.RecyclerViewHelper;
import in.lannelix.common.utils.CommonUtils;
import in.lannelix.common.utils.StatusBarUtils;
import in.lannelix.common.widget.LoadingDialog;
import in.lannelix.common.widget.LoadingProgressDialog;
import in.lannelix.app.helper.EventTracker;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;
import app.debug.log.Logger;

public abstract class PrivacyMediaFragment extends Fragment implements View.OnClickListener
{
    private static final String TAG = "PrivacyMediaFragment";
    protected String mAlbumPath;
    protected RecyclerView mRvList;
    /**
     * Can be supplied through setSelectTopView before the view is built; it is looked up in the
     * layout only when still null.
     */
    protected View mSelectTop;
    protected View mBottomControl;
    protected View mMediaRoot;
    protected Toolbar mToolBar;
    protected View mTopLayout;
    protected TextView mTopBarBack;
    protected ImageView mBottomDelete;
    protected ImageView mBottomShow;
    protected ImageView mBottomShare;
    protected FloatingActionButton mBtnAdd;
    /**
     * Must be set before onCreateView, because it is passed to the selection helper only once, in
     * initToolBarAndBottomNavi.
     */
    protected OnSelectChangeListener mOnSelectChangeListener;
    protected TextView mEmptyView;
    /**
     * When non-empty, initView hides the add button, and none of the methods here make it visible
     * again.
     */
    protected String mAlbumName;
    protected SelectionToolbarHelper mSelectionManager;
    protected LoadingDialog mLoadingDialog;
    protected LoadingProgressDialog mProgressDialog;

    /**
     * Uses views found in initView, so it must run after initView, as onCreateView does.
     */
    private void applyTheme()
    {
        ThemeItem item = ThemeManager.getCurrentTheme(getActivity());
        int color = item.getToolbarColor();
        mToolBar.setBackgroundColor(color);
        mSelectTop.setBackgroundColor(color);
        StatusBarUtils.setStatusBarColor(getActivity(), color);
        mBtnAdd.setBackgroundTintList(ColorStateList.valueOf(item.getColor()));
        mBottomControl.setBackgroundColor(item.getBottomBarColor());

        color = item.getBottomBarIconColor();
        mBottomDelete.setColorFilter(color);
        mBottomShow.setColorFilter(color);
        mBottomShare.setColorFilter(color);

        mRvList.setBackgroundColor(item.getListBackgroundColor());
        mMediaRoot.setBackgroundColor(item.getListBackgroundColor());

        mEmptyView.setTextColor(item.getEmptyTextColor());
        // getCompoundDrawablesRelative returns start, top, end, bottom, so index 1 is the drawable
        // above the empty text; it may be null.
        Drawable draw = mEmptyView.getCompoundDrawablesRelative()[1];
        if (draw != null) {
            draw.setColorFilter(item.getEmptyIconColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Acts only when the count grew and at least one encrypted file exists. The first such growth
     * shows the guide and clears the flag. Later growth shows ads only if the old count was
     * non-zero: after the guide, 0 to 3 does nothing and 2 to 5 shows ads.
     */
    protected void checkUpdateMedia(int preMediaCount, int curMediaCount)
    {
        Logger.log("checkUpdateMedia, oldSize:"+preMediaCount+", currentSize:"+curMediaCount);
        // After media was added: show the password guide once, later show ads instead
        if (preMediaCount < curMediaCount && FineApplication.getInstance().getEncryptFileCount() > 0) {
            SharedPreferences sp = getContext().getSharedPreferences("media_prefs", Context.MODE_PRIVATE);
            // Defaults to true, so the guide appears on the first qualifying growth even if the
            // preference was never written.
            boolean guide = sp.getBoolean("show_guide", true);
            if (guide) {
                HomeActivity.showGuidePasswordDialog(getContext(), getFragmentManager());
                // Clearing the flag makes the guide appear once; apply() writes it asynchronously.
                sp.edit().putBoolean("show_guide", false).apply();
            } else {
                if (preMediaCount > 0) {
                    FineApplication.getInstance().showAds();
                }
            }
        }
    }

    /**
     * Called from initView after mRvList is found and before RecyclerViewHelper.setup runs on it.
     */
    protected abstract void initRecyclerView(View view);

    public void hideProgress()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void initToolBarAndBottomNavi(View view)
    {
        mTopLayout = view.findViewById(R.id.qa);
        // The top layout is made visible only when hosted by PrivacyAlbumActivity; otherwise it
        // keeps its layout visibility.
        if (getActivity() instanceof PrivacyAlbumActivity) {
            mTopLayout.setVisibility(View.VISIBLE);
        }
        mToolBar = view.findViewById(R.id.q1);
        mTopBarBack = view.findViewById(R.id.q6);
        mTopBarBack.setOnClickListener(this);

        if (mSelectTop == null) {
            mSelectTop = view.findViewById(R.id.ij);
        }

        mBottomControl = view.findViewById(R.id.jq);
        mBottomDelete = view.findViewById(R.id.jc);
        mBottomShow = view.findViewById(R.id.jf);
        mBottomShare = view.findViewById(R.id.je);
        mBottomShow.setOnClickListener(this);
        mBottomDelete.setOnClickListener(this);
        mBottomShare.setOnClickListener(this);

        // The helper gets this fragment as click listener, so clicks it forwards land in onClick,
        // and it gets the toolbar and bottom bar it works with.
        mSelectionManager = new SelectionToolbarHelper(mSelectTop);
        mSelectionManager.setClickListener(this);
        mSelectionManager.setSelectChangeListener(mOnSelectChangeListener);
        mSelectionManager.setToolbar(mToolBar);
        mSelectionManager.setBottomBar(mBottomControl);
    }

    protected void initView(View view)
    {
        initToolBarAndBottomNavi(view);
        mMediaRoot = view.findViewById(R.id.jp);
        mRvList = view.findViewById(R.id.n8);
        mBtnAdd = view.findViewById(R.id.g4);
        // A set album name keeps the add button hidden from the start.
        if (!TextUtils.isEmpty(mAlbumName)) {
            mBtnAdd.setVisibility(View.GONE);
        }
        // setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBtnAdd.setElevation(6f);
        }
        mEmptyView = view.findViewById(R.id.qp);
        mBtnAdd.setOnClickListener(this);
        mEmptyView.setOnClickListener(this);
        // The subclass configures mRvList first, then the shared helper is applied to it.
        initRecyclerView(view);
        RecyclerViewHelper.setup(mRvList, 0);
    }

    protected abstract void selectMedia();

    protected void deleteMedia() {}

    protected void restoreFromPrivacy() {}

    /**
     * Returns false when the press was used to leave selection mode, and true when the caller
     * should go on with normal back handling.
     */
    public boolean onBackPressed()
    {
        if (mSelectionManager.isSelectionMode()) {
            mSelectionManager.exitSelectionMode();
            if (TextUtils.isEmpty(mAlbumName)) {
                mBtnAdd.setVisibility(View.VISIBLE);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.dt:
            case R.id.q6:
                getActivity().onBackPressed();
                break;

            case R.id.du:
                mSelectionManager.toggleSelectAll();
                break;

            case R.id.g4:
                selectMedia();
                break;

            // The event is tracked right after the hook runs, whatever the hook did; mAlbumName
            // may be null here.
            case R.id.jc:
                deleteMedia();
                EventTracker.trackDelete(getContext(), mAlbumName);
                break;

            case R.id.je:
                shareButtonClicked();
                EventTracker.trackShare(getContext(), mAlbumName);
                break;

            case R.id.jf:
                restoreFromPrivacy();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate, find the views, then theme them, in that order, since applyTheme needs the
        // fields set by initView.
        View ret = inflater.inflate(R.layout.ct, container, false);
        initView(ret);
        applyTheme();
        // The dialog is reused across view recreations, and onDetach clears it only if it was
        // showing, so a hidden instance survives.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        // Stays visible until showComplete or showError dismisses it, or the fragment detaches.
        mLoadingDialog.show();
        return ret;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Each dialog is dismissed and dropped only if showing; a non-showing instance is kept for
        // reuse.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener)
    {
        mOnSelectChangeListener = listener;
    }

    public void setSelectTopView(View view) {
        mSelectTop = view;
    }

    protected void shareButtonClicked()
    {
        CommonUtils.markExternalLaunch(getActivity());
    }

    public void showComplete(String msg)
    {
        // The "restore_share_complete" message leaves selection mode and the add button as they
        // are; any other message, null included, exits selection mode. The loading dialog is
        // dismissed in every case.
        if (!TextUtils.equals(msg, "restore_share_complete")) {
            if (mSelectionManager.isSelectionMode()) {
                mSelectionManager.exitSelectionMode();
            }
            if (TextUtils.isEmpty(mAlbumName)) {
                mBtnAdd.setVisibility(View.VISIBLE);
            }
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showConfirmDialog(String title, String message, DialogInterface.OnClickListener clickListener)
    {
        // Not cancelable, so the user must pick a button; only OK runs clickListener, and Cancel
        // just closes the dialog.
        new AlertDialog.Builder(getActivity()).setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, clickListener)
            .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    public void showError(String errorMsg)
    {
        // Unlike showComplete, this also closes the progress dialog and always leaves selection
        // mode.
        hideProgress();
        if (mSelectionManager.isSelectionMode()) {
            mSelectionManager.exitSelectionMode();
        }
        if (TextUtils.isEmpty(mAlbumName)) {
            mBtnAdd.setVisibility(View.VISIBLE);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showProgress(int total, String msg)
    {
        // A showing dialog is dismissed first, so it is shown again with the new max and message.
        // The instance is built with total only once; setMax updates it for later calls.
        hideProgress();
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(getActivity(), total);
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMax(total);
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    public void showToast(String msg)
    {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call advances the showing dialog by one step and does nothing when none is showing.
     */
    public void updateProgress()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.updateProgress();
        }
    }
}
