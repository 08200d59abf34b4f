/*
 * Runs the home screen, a vertical RecyclerView fed by HomeItemAdapter, while HomePresenter loads
 * and stores albums and calls back through the HomeView methods. Album data reaches the screen in
 * two steps: setAllAlbumData stores the list in allAlbum, and displayAllAlbumset later reads that
 * field. The add button checks storage permission, opens a name dialog, and then addNewAlbum
 * inserts the album through the presenter and appends it to the AlbumLayout row. ProgressEvents
 * posted on EventBus drive one reused LoadingProgressDialog. The fragment subscribes in onResume
 * and unsubscribes in onDetach.
 */
package in.lannelix.app.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.lannelix.R;
import in.lannelix.app.helper.EventTracker;
import in.lannelix.app.helper.PermissionHelper;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.media.Photo.bean.PrivacyAlbum;
import in.lannelix.app.media.view.AlbumLayout;
import in.lannelix.common.ui.helper.RecyclerViewHelper;
import in.lannelix.common.widget.LoadingProgressDialog;
import in.lannelix.core.widget.LanneLixNativeBannerAdCardLayoutEx;
import app.debug.log.Logger;
import com.alsatec.tools.home.msg.HomeMsgHolder;
import com.alsatec.tools.theme.ThemeColor;
import com.alsatec.tools.theme.ThemeColorKey;
import com.alsatec.tools.theme.ThemeManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment implements HomeView {

    public static final String TAG = "HomeFragment";
    private RecyclerView homeRecycleView;
    private FloatingActionButton mBtnAdd;

    private EditText mAlbumName;
    /**
     * Set by findAlbumLayout from the RecyclerView's current children. Once found, it keeps that
     * reference even when a later scan finds no AlbumLayout.
     */
    private AlbumLayout mAlbumList = null;
    private LanneLixNativeBannerAdCardLayoutEx nativeBannerCardLayoutEx;
    /**
     * Becomes true after the first load in onResume. Later resumes reload only while mAlbumList is
     * still null.
     */
    private boolean mLoaded = false;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Written only by setAllAlbumData and read by displayAllAlbumset; it may be null.
     */
    private List<PrivacyAlbum> allAlbum;
    private HomeItemAdapter homeItemAdapter;
    private HomePresenter homePresenter;

    /**
     * Stays null until the first applyThemeChange, so a null value forces every theme color to
     * load.
     */
    private ThemeColor toolbarBgColor;
    /**
     * widgetColor tints the add button in applyThemeChange.
     */
    private ThemeColor edgeEffectColor,widgetColor;
    /**
     * Created lazily in showProgress and then kept and reused; hideProgress only dismisses it.
     */
    LoadingProgressDialog mProgressDialog;

    /**
     * Checks only the child views the RecyclerView currently has attached, and the last
     * AlbumLayout among them wins. If none is attached, it returns whatever mAlbumList already
     * held, which is null only until one has been found.
     */
    private AlbumLayout findAlbumLayout() {
        for (int i = 0; i < homeRecycleView.getChildCount(); i++) {
            View view = homeRecycleView.getChildAt(i);
            if (view instanceof AlbumLayout) {
                mAlbumList = (AlbumLayout) view;
            }
            Logger.trace("addNewAlbum,view :" + view);
        }
        return mAlbumList;
    }

    /**
     * Does nothing when no dialog was created yet or it is not showing.
     */
    private void hideProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * onResume calls this on every resume, but the fragment unsubscribes only in onDetach. The
     * isRegistered check avoids a second register, which EventBus rejects with an exception. Any
     * exception is printed and swallowed.
     */
    private void registerEventBus() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mAlbumName is replaced on each call, so addNewAlbum always reads the text field of the most
     * recent dialog.
     */
    private void showAddAlbumDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.as, null);
        mAlbumName = view.findViewById(R.id.ck);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        // The same attributes object gets its gravity before show() and its full width and wrapped
        // height after it. setAttributes then pushes all of them to the shown window.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.show();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        LinearLayout llCustomLayout = view.findViewById(R.id.dr);
        Button btnOk = llCustomLayout.findViewById(R.id.mg);
        Button btnCancel = llCustomLayout.findViewById(R.id.kr);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is measured on trimmed text, but the untrimmed text is stored. For
                // example, "   " has length 0 and gets the toast, while "  a " has length 1 and is
                // saved as "  a ".
                int len = mAlbumName.getText().toString().trim().length();
                Logger.trace("text :" + mAlbumName.getText().toString() + ",len :" + len);
                if (len > 0) {
                    addNewAlbum();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.empty_album_name_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Focus is taken here so that the delayed showSoftInput has a focused field to open the
        // keyboard for.
        mAlbumName.setFocusable(true);
        mAlbumName.requestFocus();
        mAlbumName.setFocusableInTouchMode(true);
        // Open the soft keyboard shortly after the dialog is shown
        final Timer timer = new Timer();
        // The task runs on the Timer's own thread, 300 ms after scheduling, once the dialog has
        // had time to show and take focus; the thread then ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        mAlbumName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mAlbumName, 0);
                timer.cancel();
            }
        }, 300);
    }



    /**
     * action is the total step count (onEventMainThread passes e.total). Calls that arrive while
     * the fragment is not resumed are dropped, so no dialog appears for them.
     */
    private void showProgress(int action, String msg) {

        if (!isResumed()) {
            return;
        }
        // Any dialog already showing is dismissed first, so the same LoadingProgressDialog is reused with
        // the new type and message. The action given to the constructor only matters on first
        // creation.
        hideProgress();
        if(mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(getActivity(),action);
        }
        if(mProgressDialog != null && !mProgressDialog.isShowing()) {
            // The max is set on every show, so a later batch with total 5 resets the bar to 5
            // steps. Each "update_progress" event then calls updateProgress once.
            mProgressDialog.setMax(action);
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();

        }

    }

    /**
     * How far one call advances the bar is decided inside LoadingProgressDialog. A call with no
     * visible dialog is ignored.
     */
    private void updateProgress() {
        if(mProgressDialog != null) {
            if(mProgressDialog.isShowing()) {
                mProgressDialog.updateProgress();
            }
        }
    }

    /**
     * The default name is used only when the text is exactly empty or no dialog has been opened
     * yet. A whitespace-only name passed in directly is kept as it is.
     */
    public void addNewAlbum() {
        String albumName = mAlbumName != null ? mAlbumName.getText().toString() : "";
        Logger.trace("mAlbumName:" + mAlbumName + ",albumName:" + albumName);
        mAlbumList = findAlbumLayout();

        PrivacyAlbum albumSetData = new PrivacyAlbum();
        if(!"".equals(albumName)) {
            albumSetData.setName(albumName);
        } else {
            albumSetData.setName("Photos&video");
        }
        albumSetData.setMediaCount(0);
        albumSetData.setType("photo_video");
        // The album is stored first, and the id returned by insertAlbum is written back, so the
        // row added below carries the stored id.
        albumSetData.setId(homePresenter.insertAlbum(albumSetData));

        // If no AlbumLayout has ever been found, the album is only stored. It appears after the
        // next loadAlbumSet and displayAllAlbumset.
        if (mAlbumList != null) {
            mAlbumList.addAlbum(albumSetData);
        }
        // From here on the layout manager fills the list from the bottom; nothing in this class
        // turns that off.
        linearLayoutManager.setStackFromEnd(true);

        EventTracker.trackAlbumAdded(getContext());
    }
    /**
     * Colors reload only on the first call or when ThemeManager reports that the cached toolbar
     * color changed. The other colors are refreshed along with it, but they are not checked on
     * their own. This needs mBtnAdd, so it must run after onCreateView, as it does from onResume.
     */
    public void applyThemeChange() {
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        if(toolbarBgColor == null || themeManager.isColorChanged(toolbarBgColor)) {
            toolbarBgColor = themeManager.getThemeColor(ThemeColorKey.TOOLBAR_BG_COLOR);
            edgeEffectColor = themeManager.getThemeColor(ThemeColorKey.EDGE_EFFECT_COLOR);

            widgetColor = themeManager.getThemeColor(ThemeColorKey.WIDGET_COLOR);
            mBtnAdd.setBackgroundTintList(ColorStateList.valueOf(widgetColor.getColor()));

            // notifyDataSetChanged rebinds every row after the colors change.
            updateUI();
        }
    }
    /**
     * The view is removed first, then the stored album is deleted, then the whole set is reloaded
     * so displayAllAlbumset can rebuild the row. The id is -1 when the event carried no message.
     */
    public void delAlbum(int albumId) {
        Logger.info("delAlbum,, id:" + albumId + ", allAlbum:" + allAlbum);
        mAlbumList = findAlbumLayout();
        if (mAlbumList != null) {
            mAlbumList.removeAlbum(albumId);
        }

        homePresenter.deleteAlbum(albumId);
        homePresenter.loadAlbumSet();

    }

    public void renameAlbum(int albumId) {
    }

    /**
     * When an AlbumLayout is attached, the adapter's album data and the layout are both cleared,
     * and every album in allAlbum is added again. A null list leaves the row empty. Without an
     * attached AlbumLayout, the list, even if null, goes to the adapter as fixed item data.
     */
    @Override
    public void displayAllAlbumset() {
        mAlbumList = findAlbumLayout();
        Logger.trace("displayAllAlbumset, mAlbumList:" + mAlbumList +", allAlbum:" + allAlbum);
        if (mAlbumList != null) {
            homeItemAdapter.cleanAlbumData();
            mAlbumList.clearAlbums();
            if (allAlbum != null) {
                for (PrivacyAlbum albumSet : allAlbum) {
                    mAlbumList.addAlbum(albumSet);
                }
            }
        } else {
            Logger.info( "homeItemAdapter addFixedItemData");
            homeItemAdapter.addFixedItemData(allAlbum);
        }
        // Every rebuild ends by scrolling back to the top card.
        homeRecycleView.smoothScrollToPosition(0);
    }


    public void loadAlbumset() {
        homePresenter.loadAlbumSet();
    }

    /**
     * Does nothing before onCreateView has created the adapter.
     */
    public void notifyApplockDataSetChanged() {
        if(homeItemAdapter != null) {
            homeItemAdapter.updateAppLockItem();
        }
    }

    /**
     * Advances the banner card once the activity exists. The cast assumes the host is a
     * HomeActivity and throws ClassCastException otherwise.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.info("onActivityCreated, showNext:" + nativeBannerCardLayoutEx);
        if(nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.showNext();
        }

       if (getActivity() != null) {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setMainLayoutId(0, 0, R.id.ej, 0, 0);
        }

    }

    /**
     * The presenter is built here, before the view exists, so onCreateView can call init() on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homePresenter = new HomePresenter(this, HomeDataManager.getInstance(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.co, container, false);

        mBtnAdd = rootView.findViewById(R.id.c_);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHelper.hasStoragePermission(getContext())) {
                    showAddAlbumDialog();
                } else {
                    // Request code 2 is the only code onRequestPermissionsResult acts on.
                    PermissionHelper.requestStoragePermission(HomeFragment.this, 2);
                }
            }
        });

        homeRecycleView = rootView.findViewById(R.id.n2);

        homeItemAdapter = new HomeItemAdapter(getChildFragmentManager());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        homeRecycleView.setLayoutManager(linearLayoutManager);
        homeRecycleView.setAdapter(homeItemAdapter);

      // getDimension returns pixels as a float, and the cast drops the fraction, so 12.75 becomes
      // 12.
      int spaceInPixel = (int)getResources().getDimension(R.dimen.f4);
      homeRecycleView.addItemDecoration(new HomeItemAdapter.HomeDecoration(spaceInPixel));
        
      // Runs after the adapter is attached, so data the presenter delivers has a place to go.
      homePresenter.init();

        RecyclerViewHelper.setup(homeRecycleView, 0);

        nativeBannerCardLayoutEx = rootView.findViewById(R.id.h8);
        nativeBannerCardLayoutEx.init(3,20);

        return rootView;
    }

    /**
     * The banner is set to null after destroy, so the null checks in onPause and onResume skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        homePresenter.release();

        if(nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.destroy();
            nativeBannerCardLayoutEx = null;
        }

    }

    /**
     * Hides any open progress dialog before unsubscribing from EventBus.
     */
    @Override
    public void onDetach() {
        hideProgress();
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }


    /**
     * ThreadMode.MAIN delivers the event on the UI thread. Actions that match no branch are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressEvent e) {
        String action = e.action;
        String msg = e.message;
        Logger.trace("HomeFragment,onEventMainThread ,action :" + action + "msg:" + msg);
        if (TextUtils.equals(action, "show_progress")) {
            showProgress(e.total, e.message);
        } else if (TextUtils.equals(action, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(action, "update_progress")) {
            updateProgress();
        } else if (TextUtils.equals(action, "show_complete")) {
            hideProgress();
            if(homeItemAdapter != null) {
                homeItemAdapter.updateMediaItem();
            }
        } else if (TextUtils.equals(action, "show_error")) {
            hideProgress();
            // Only an error message containing that exact text shows a toast. Every other error
            // just closes the dialog.
            if(msg != null && msg.contains("Error access SD card, permission denied")) {
                Toast.makeText(getActivity(), R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
            }
        } else if (TextUtils.equals(action, "update_home_msg")) {
            if (null != homePresenter) {
                homePresenter.loadHomeMsg();
            }
        } else if(TextUtils.equals(action, "delete_album_msg")) {
            int albumId = -1;
            if(msg != null) {
                // The message must hold a decimal id: "12" becomes 12, while text that is not a
                // number makes Integer.valueOf throw NumberFormatException.
                albumId = Integer.valueOf(msg);
            }
            delAlbum(albumId);
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        if(nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.pause();
        }
    }

    /**
     * Only the first result is checked, and storage permission is then checked again through
     * PermissionHelper. A grant refreshes the data manager and reloads the albums, but it does not
     * open the add dialog; the user taps the button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Logger.debug( "onRequestPermissionsResult: requestCode=" + requestCode);
        if(requestCode == 2) {
            Logger.debug("onRequestPermissionsResult: grantResults.length=" + grantResults.length);
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionHelper.hasStoragePermission(getContext())) {
                    Logger.info("onRequestPermissionsResult has StoragePermission");
                    HomeDataManager.getInstance(getContext()).refresh();
                    loadAlbumset();
                } else {
                    Logger.warn("onRequestPermissionsResult not StoragePermission!");
                }

            }
        }
    }

    /**
     * The order matters. Subscribe first, close any leftover dialog, apply the theme, and load on
     * the first resume or while no AlbumLayout was found. Then rebind the list and resume the
     * banner.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(homePresenter != null) {
            homePresenter.onResume();
        }
        registerEventBus();
        hideProgress();
        in.lannelix.app.theme.ThemeManager.updateTheme(getContext(), in.lannelix.app.theme.ThemeManager.THEME_COUNT);
        applyThemeChange();
        if( !mLoaded || mAlbumList == null) {
            loadAlbumset();
            mLoaded = true;
        }
        updateUI();
        if(nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.resume();
        }

    }


    /**
     * Only stores the list; it reaches the screen when displayAllAlbumset runs.
     */
    @Override
    public void setAllAlbumData(List<PrivacyAlbum> allAlbumData) {
        allAlbum = allAlbumData;
        Logger.trace("allAlbum :" + allAlbum);
    }

    @Override
    public void setHomeMsgItem(HomeMsgHolder msgHolder) {
        // A null holder removes the message card.
        if(msgHolder != null) {
            homeItemAdapter.addHomeMsg(msgHolder);
            // the list keeps its first card in place, so the message would land above it unseen
            homeRecycleView.smoothScrollToPosition(0);
        } else {
            homeItemAdapter.removeHomeMsg();
        }
    }

    public void showEarnAppView() {
        if(homeItemAdapter !=null) {
            homeItemAdapter.showEarnAppView();
        }
    }
    /**
     * Rebinds all rows; does nothing before onCreateView creates the adapter.
     */
    public void updateUI() {
        if(homeItemAdapter != null) {
            homeItemAdapter.notifyDataSetChanged();
        }
    }

}
