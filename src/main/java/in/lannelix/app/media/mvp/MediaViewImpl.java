package in.lannelix.app.media.mvp;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatec.tools.theme.ThemeColorKey;
import com.alsatec.tools.theme.ThemeManager;
import com.bumptech.glide.Glide;

import in.lannelix.R;
import in.lannelix.app.home.HomeDataManager;
import in.lannelix.app.media.PrivacyMediaActivity;
import in.lannelix.app.media.listener.CapturePrivateListener;

/**
 * One vault tile of the home screen: its cover, its name and a camera button. A tap opens the
 * vault in PrivacyMediaActivity (fragment_id 1 photo, 2 video, 3 photo and video) for the tile's
 * view id: -1 is the whole photo or video vault, other ids are albums. The camera takes a photo
 * (or, on the video tile, a video) straight into it.
 * In MeidaLayout the first tile (jg) is the photo vault and the second (jh) the video vault; the
 * album grid sets the id, name and media type of each of its tiles.
 */
public class MediaViewImpl extends LinearLayout implements View.OnClickListener {

    private int viewID = -1;
    private String viewName;
    private boolean canDel;
    private int mediaType = 1;

    private ImageView coverView;
    private ImageView cameraView;
    private TextView nameView;

    public MediaViewImpl(Context context) {
        super(context);
        initView();
    }

    public MediaViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MediaViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setOrientation(VERTICAL);
        setPadding(pad, pad, pad, pad);

        FrameLayout coverFrame = new FrameLayout(getContext());
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverFrame.addView(coverView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (120 * density)));
        cameraView = new ImageView(getContext());
        cameraView.setImageResource(R.drawable.ic_top_bar_take);
        cameraView.setContentDescription("Camera");
        cameraView.setPadding(pad, pad, pad, pad);
        cameraView.setOnClickListener(this);
        coverFrame.addView(cameraView, new FrameLayout.LayoutParams((int) (48 * density),
                (int) (48 * density), Gravity.TOP | Gravity.END));
        addView(coverFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        nameView = new TextView(getContext());
        nameView.setPadding(0, pad, 0, 0);
        nameView.setSingleLine(true);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);

        if (getId() == R.id.jh) {
            mediaType = 2;
            viewName = getContext().getString(R.string.video_privacy_title);
        } else if (getId() == R.id.jg) {
            viewName = getContext().getString(R.string.photo_privacy_title);
        }
        updateView();
    }

    public void setViewID(int viewID) {
        this.viewID = viewID;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Shows the name, in the colour theme's title colour, and the cover. The video vault shares view id -1 with the photo vault and
     * has no cover of its own, so it keeps its default picture.
     */
    public void updateView() {
        nameView.setText(viewName);
        nameView.setTextColor(ThemeManager.getInstance(getContext())
                .getThemeColor(ThemeColorKey.ITEM_TITLE_COLOR).getColor());
        String cover = mediaType == 2 ? null
                : HomeDataManager.getInstance(getContext()).getAlbumCover(viewID);
        int resId = cover == null ? R.drawable.i9
                : getResources().getIdentifier(cover, "drawable", getContext().getPackageName());
        if (resId != 0) {
            Glide.with(getContext()).clear(coverView);
            coverView.setImageResource(resId);
        } else {
            Glide.with(getContext()).load(cover).placeholder(R.drawable.i9).into(coverView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cameraView) {
            if (getContext() instanceof CapturePrivateListener) {
                CapturePrivateListener listener = (CapturePrivateListener) getContext();
                if (mediaType == 2) {
                    listener.capturePrivateVideo();
                } else {
                    listener.capturePrivatePhoto(viewID);
                }
            }
            return;
        }
        Intent intent = new Intent(getContext(), PrivacyMediaActivity.class);
        intent.putExtra(PrivacyMediaActivity.KEY_FRAGMENT_ID, mediaType);
        intent.putExtra("view_id", viewID);
        intent.putExtra("album_name", viewName);
        getContext().startActivity(intent);
    }
}
