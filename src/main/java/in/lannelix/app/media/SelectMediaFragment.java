/*
 * Base screen for picking photos or videos. It inflates a shared layout with a toolbar, an
 * empty-state view, a list and a bottom bar, themes them, and manages a loading dialog and a
 * progress dialog. Subclasses must assign mRvList in initRecyclerView and implement addToPrivacy
 * and clearSelected. Select mode is shown by the bottom bar: enterSelectMode shows it, while the
 * cancel button or a back press hides it and clears the selection. The hosting activity calls
 * onBackPressed, and subclasses drive hideProgress, showProgress and updateProgress during long
 * work.
 */
package in.lannelix.app.media;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.app.ui.BottomNavi;
import in.lannelix.common.ui.helper.RecyclerViewHelper;
import in.lannelix.common.utils.StatusBarUtils;
import in.lannelix.common.widget.LoadingDialog;
import in.lannelix.common.widget.LoadingProgressDialog;

import app.debug.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapted fragment for photo/video extended.
 */
public abstract class SelectMediaFragment extends Fragment implements View.OnClickListener {
    public static final int REQUEST_GET_FROM_GALLERY = 1;
    protected View mRootView;
    protected RecyclerView mRvList;
    protected TextView mEmptyView;
    protected View mBottomControl;
    protected TextView mBottomOk;
    protected TextView mBottomCancel;
    protected LoadingDialog mLoadingDialog;
    protected LoadingProgressDialog mProgressDialog;
    protected Toolbar mTopBar;
    protected TextView mTopBarTitle;
    protected ImageView mTopBarTake;
    protected List<String> selectImgs = new ArrayList<>();
    protected String enterFrom = "";
    protected int  viewFrom = -1;
    protected BottomNavi mBottomNavi;

    /**
     * Needs initView to have run, since it uses the toolbar, bottom bar, list and empty view; the
     * relative compound drawable at index 1 is the one drawn above the empty text.
     */
    private void applyTheme() {
        ThemeItem  themeItem = ThemeManager.getCurrentTheme(getActivity());
        int primaryColor = themeItem.getToolbarColor();
        mTopBar.setBackgroundColor(primaryColor);

        StatusBarUtils.setStatusBarColor(getActivity(), primaryColor);
        mBottomControl.setBackgroundColor(themeItem.getBottomBarColor());
        mBottomOk.setTextColor(themeItem.getBottomBarIconColor());
        mBottomCancel.setTextColor(themeItem.getBottomBarIconColor());
        mRvList.setBackgroundColor(themeItem.getListBackgroundColor());
        mRootView.setBackgroundColor(themeItem.getListBackgroundColor());

        mEmptyView.setTextColor(themeItem.getEmptyTextColor());
        Drawable drawable = mEmptyView.getCompoundDrawablesRelative()[1];
        if (drawable != null) {
            drawable.setColorFilter(themeItem.getEmptyIconColor(), PorterDuff.Mode.SRC_IN);
        }
    }
    /**
     * Hooks with empty default bodies for subclasses to override.
     */
    protected void addToPrivacy(List<String> data) {
    }

    protected void addToPrivacyFromThird() {
    }
    protected void enterSelectMode(){
        mBottomNavi.show();
    }

    protected abstract void addToPrivacy();

    protected abstract void clearSelected();

    /**
     * Reached from the cancel button and from onBackPressed while the bottom bar is showing.
     */
    protected void exitSelectMode(){
        clearSelected();
        mBottomNavi.hide();
    }
    public int  getFromViewId(){
        return viewFrom;
    }

    /**
     * The dialogs are only dismissed, not released, so showProgress can show the same progress
     * dialog again.
     */
    public void hideProgress(){
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }

        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    protected abstract void initRecyclerView(View view);

    /**
     * init Toolbar & BottomBar
     */
    protected void initToolBarAndBottomNavi(View view) {
        mTopBar = view.findViewById(R.id.q9);
        mTopBarTitle = view.findViewById(R.id.q6);
        mTopBarTake = view.findViewById(R.id.q5);
        mTopBarTitle.setOnClickListener(this);
        mTopBarTake.setOnClickListener(this);
        // tint the toolbar's text views
        for (int i=0; i< mTopBar.getChildCount(); i++) {
            Logger.e("child i:" + mTopBar.getChildAt(i));
            if(mTopBar.getChildAt(i) instanceof TextView) {
                ((TextView)mTopBar.getChildAt(i)).setTextColor(getResources().getColor(R.color.gv));
            }
        }
        //BottomBar
        mBottomControl = view.findViewById(R.id.jq);
        // mBottomNavi is created here, before initView returns, and its visibility is what
        // onBackPressed treats as select mode.
        mBottomNavi = new BottomNavi(mBottomControl);

    }
    protected void initView(View view) {

        // Toolbar and bottom bar come first; initRecyclerView must set mRvList before
        // RecyclerViewHelper.setup and applyTheme use it.
        initToolBarAndBottomNavi(view);
        mRootView = view;
        mEmptyView = view.findViewById(R.id.qp);

        mBottomOk = view.findViewById(R.id.jd);
        mBottomCancel = view.findViewById(R.id.jb);

        mEmptyView.setOnClickListener(this);
        mBottomOk.setOnClickListener(this);
        mBottomCancel.setOnClickListener(this);


        initRecyclerView(view);

        RecyclerViewHelper.setup(mRvList, 0);

    }

    /**
     * Returns true when the activity may handle the back press itself, and false after leaving
     * select mode.
     */
    public boolean onBackPressed() {
        if(mBottomNavi.isShowing()){
            exitSelectMode();
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jd:
                addToPrivacy();
                break;
            case R.id.jb:
                exitSelectMode();
                break;
            case R.id.q6:
                // Goes through SelectMediaActivity.onBackPressed, which asks this fragment first,
                // so a title tap in select mode only leaves select mode.
                getActivity().onBackPressed();
                break;
            case R.id.q5:
                addToPrivacyFromThird();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cx, container, false);
        initView(rootView);
        applyTheme();

        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        // The loading dialog stays up until a subclass calls hideProgress, showProgress or
        // updateProgress, or the fragment detaches.
        mLoadingDialog.show();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only dialogs still showing are dismissed and set to null; hidden ones are kept.
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    public void setFromViewId(int from){
        viewFrom = from;
    }
    /**
     * Both buttons share one listener, which tells them apart by the which argument,
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; the dialog cannot be cancelled with back
     * or an outside tap.
     */
    protected void showDialog(String title, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create();
        dialog.show();
    }
    public void showProgress(int total, String message){

        // Hiding first means the dialog is never showing at the check below, so max and message
        // are always applied. Example: a first call with total 10 builds the dialog; a later call
        // with total 25 reuses it and sets max to 25.
        hideProgress();

        // The dialog is built once with the first total. Later calls reuse it and reset the
        // max below.
        if(mProgressDialog == null){
            mProgressDialog = new LoadingProgressDialog(getActivity(), total);
        }

        if(mProgressDialog != null && !mProgressDialog.isShowing()){
            mProgressDialog.setMax(total);
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }

    }


    public void updateProgress(){
          if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }

        if(mProgressDialog != null && mProgressDialog.isShowing()){
            // Progress only advances while the dialog is showing; calls made while it is hidden
            // are ignored.
            mProgressDialog.updateProgress();
        }
    }

}
