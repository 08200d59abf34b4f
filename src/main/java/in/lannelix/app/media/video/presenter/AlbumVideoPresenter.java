/*
 * Loads hidden-video data from VideoRepository for a MediaView, and passes encrypt, decrypt,
 * delete and play-path jobs to FileProcesseService as intents. Each query is an RxJava Flowable
 * debounced by 300 ms and delivered on the main thread. Every load except searchVideos stores its
 * Subscription so release can cancel it. Album loading keeps only videos whose encrypted file
 * still exists and groups them by source folder. release nulls context and dataSource, and every
 * public entry point checks one of them first.
 */
package in.lannelix.app.media.video.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import in.lannelix.app.media.FileProcesseService;
import in.lannelix.app.media.mvp.VideoPresenter;
import in.lannelix.app.media.mvp.MediaView;
import in.lannelix.app.media.mvp.VideoDataSource;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.bean.VideoAlbum;
import in.lannelix.app.media.video.repository.VideoRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class AlbumVideoPresenter implements VideoPresenter {

    /**
     * Set to null by release; the service-starting methods test it before building an intent.
     */
    private Context context;
    /**
     * The view is kept after release; only the loads that feed it are cancelled.
     */
    private MediaView view;
    /**
     * The repository singleton, looked up with the application context; set to null by release.
     */
    private VideoDataSource dataSource;
    /**
     * The running loads, cancelled on release so that no result reaches a view that is gone.
     */
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public AlbumVideoPresenter(Context context, MediaView mediaView) {
        this.context = context;
        this.view = mediaView;
        this.dataSource = VideoRepository.getInstance(context.getApplicationContext());
    }



    /**
     * 视频按文件夹分组
     */
    private  Map<String, List<PrivacyVideo>> groupByFolder(List<PrivacyVideo> data) {
        // Keys are the parent folders of source paths. Example: "/sdcard/DCIM/Camera/a.mp4" and
        // "/sdcard/DCIM/Camera/b.mp4" both land under "/sdcard/DCIM/Camera". A HashMap gives no
        // fixed album order, and null or empty input yields an empty map.
        Map<String, List<PrivacyVideo>> result = new HashMap<>();

        List<PrivacyVideo> videos = null;
        if (data != null && !data.isEmpty()) {
            for (PrivacyVideo videoBean : data) {
                //先检查文件是否存在存在才做分组
                String sourcePath = videoBean.getSourcePath();
                // Example: source "/sdcard/DCIM/Camera/a.mp4" with encrypted path E is kept if E
                // or "E.mp4" exists. The extension is read only when E is missing; a source path
                // without a dot has none.
                if(!new File(videoBean.getEncryptedPath()).exists()) {
                    String suffix = MediaUtils.extensionOf(sourcePath);
                    if(!new File(videoBean.getEncryptedPath() + suffix).exists()) continue;
                }

                // getParent returns null for a bare name such as "a.mp4", and TextUtils.isEmpty
                // catches that, so the video's name becomes the key instead.
                String albumPath = new File(sourcePath)
                        .getParent();
                if(TextUtils.isEmpty(albumPath))
                    albumPath = videoBean.getName();

                // The list is reused across iterations, so each folder's videos keep their input
                // order.
                videos = result.get(albumPath);

                if (videos == null) {
                    videos = new ArrayList<>();
                    result.put(albumPath, videos);
                }

                videos.add(videoBean);
            }
        }

        return result;
    }

    @Override
    public void loadVideos() {

        if (dataSource == null)
            return;

        // debounce passes on a list only after 300 ms without a newer one, so a burst of database
        // changes reaches the view as its last list.
        dataSource.queryAllVideos().debounce(300,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<List<PrivacyVideo>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Unbounded demand: the query may emit as often as it likes.
                        s.request(Long.MAX_VALUE);
                        subscriptions.add(s);
                    }

                    @Override
                    public void onNext(List<PrivacyVideo> videoBeen) {
                        view.setVideoData(videoBeen);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The view first gets null, letting it clear its list, and only then the
                        // error text.
                        view.setVideoData(null);
                        view.showError(t.getMessage());
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadExistingVideos() {
        if (dataSource == null)
            return;

        // map comes after observeOn, so these file-existence checks run on the main thread.
        dataSource.queryPrivacyVideos().debounce(300,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<PrivacyVideo>, ArrayList<PrivacyVideo>>() {
                    @Override
                    public ArrayList<PrivacyVideo> apply(List<PrivacyVideo> privacyVideos) throws Exception {
                        // Same existence rule as groupByFolder, except the extension is always
                        // computed here. A source path without a dot has none.
                        ArrayList<PrivacyVideo> videos= new ArrayList<>();
                        for (PrivacyVideo privacyVideo :privacyVideos) {
                            File file = new File(privacyVideo.getEncryptedPath());
                            String suffix = MediaUtils.extensionOf(privacyVideo.getSourcePath());

                            if(file.exists())
                                videos.add(privacyVideo);
                            else if(new File(privacyVideo.getEncryptedPath() + suffix) .exists()) {
                                videos.add(privacyVideo);
                            }
                        }
                        return videos;
                    }
                })
                .subscribe(new FlowableSubscriber<List<PrivacyVideo>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                        subscriptions.add(s);
                    }

                    @Override
                    public void onNext(List<PrivacyVideo> videoBeen) {
                        view.setPrivacyVideoData(videoBeen);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.setPrivacyVideoData(null);
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Completion is reported with the tag "load_complete"; an error skips it.
                        view.showComplete("load_complete");
                    }
                });

    }

    @Override
    public void encryptVideos(List<PrivacyVideo> videos) {
        // The cast needs the caller's list to really be an ArrayList, or it throws
        // ClassCastException. Unlike encryptVideoList, this adds process_extra "video_album".
        if (videos != null && !videos.isEmpty() && context != null) {
            Intent intent = new Intent(context, FileProcesseService.class);
            intent.putExtra("process_type", 101);
            intent.putExtra("process_extra", "video_album");
            intent.putParcelableArrayListExtra("data_list", (ArrayList<? extends Parcelable>) videos);
            intent.setAction("action_encrypt");
            context.startService(intent);
        }
    }

    @Override
    public void deleteVideos(List<PrivacyVideo> videos) {
        // Thumbnail bytes are cleared on the caller's own objects before parcelling, so the intent
        // does not carry image data; a large extra can exceed Android's Binder transaction limit.
        if (null != videos && videos.size() > 0 && null != context) {
            for (PrivacyVideo privacyVideo : videos) {
                privacyVideo.setThumbnailBytes(null);
            }
            Intent intent = new Intent(context, FileProcesseService.class);
            intent.putExtra("process_type", 101);
            intent.putParcelableArrayListExtra("data_list", (ArrayList<? extends Parcelable>) videos);
            intent.setAction("action_delete");
            context.startService(intent);
        }
    }

    public void searchVideos(String query) {
        if (dataSource == null)
            return;

        // take(1) completes after the first result, and debounce flushes a pending item on
        // completion, so the single result arrives without waiting 300 ms and the stream then ends
        // on its own.
        dataSource.queryVideos(query).take(1).debounce(300,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<List<PrivacyVideo>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<PrivacyVideo> videoBeen) {
                        view.setVideoData(videoBeen);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.setVideoData(null);
                        view.showError(t.getMessage());
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void encryptVideoList(List<PrivacyVideo> videos) {
        // Same intent as encryptVideos but without process_extra; the same ArrayList cast rule
        // applies.
        if (videos != null && !videos.isEmpty() && context != null) {
            Intent intent = new Intent(context, FileProcesseService.class);
            intent.putExtra("process_type", 101);
            intent.putParcelableArrayListExtra("data_list", (ArrayList<? extends Parcelable>) videos);
            intent.setAction("action_encrypt");
            context.startService(intent);
        }
    }

    @Override
    public void encryptVideosFromView(List<PrivacyVideo> videos, int fromView) {
        if (videos != null && !videos.isEmpty() && context != null) {
            Intent intent = new Intent(context, FileProcesseService.class);
            intent.putExtra("process_type", 101);
            // from_view is the only extra that sets this apart from encryptVideoList.
            intent.putExtra("from_view", fromView);
            intent.putParcelableArrayListExtra("data_list", (ArrayList<? extends Parcelable>) videos);
            intent.setAction("action_encrypt");
            context.startService(intent);
        }
    }

    @Override
    public void encryptPlayPaths(List<String> videos) {
        // Sends plain path strings rather than video objects, under action_encrypt_play; the list
        // must be an ArrayList<String> for the cast.
        if (videos != null && !videos.isEmpty() && context != null) {
            Intent intent = new Intent(context, FileProcesseService.class);
            intent.putExtra("process_type", 101);
            intent.putStringArrayListExtra("data_list", (ArrayList<String>) videos);
            intent.setAction("action_encrypt_play");
            context.startService(intent);
        }
    }

    @Override
    public void loadAlbums(String albumPath, String albumName) {
        if(dataSource == null)
            return;
        if (context != null) {
            // Grouping runs inside map, before the switch to the main thread; only the finished
            // album list is handed to the view.
            dataSource
                    .queryAlbumVideos(albumPath, albumName)
                    .debounce(300,TimeUnit.MILLISECONDS)
                    .map(new Function<List<PrivacyVideo>, List<VideoAlbum>>() {
                        @Override
                        public List<VideoAlbum> apply(List<PrivacyVideo> videos) throws Exception {
                            Map<String, List<PrivacyVideo>> fileMap = groupByFolder(videos);

                            List<VideoAlbum> videoAlbumList = new ArrayList<>();
                            // Example: keys "/sdcard/DCIM/Camera" and "/sdcard/Movies" give albums
                            // named "Camera" and "Movies". A key that fell back to a video's name
                            // gives an album named after that video.
                            for (String key : fileMap.keySet()) {
                                File file = new File(key);
                                VideoAlbum videoAlbum = new VideoAlbum();
                                videoAlbum.setName(file.getName());
                                videoAlbum.setVideos(fileMap.get(key));
                                videoAlbumList.add(videoAlbum);
                            }

                            return videoAlbumList;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FlowableSubscriber<List<VideoAlbum>>() {
                @Override
                public void onSubscribe(Subscription s) {
                    s.request(Long.MAX_VALUE);
                    subscriptions.add(s);
                }

                @Override
                public void onError(Throwable t) {
                    // Errors are only printed; the view is not told and keeps what it showed.
                    t.printStackTrace();
                }

                @Override
                public void onComplete() {}

                @Override
                public void onNext(List<VideoAlbum> objects) {
                    view.setPrivacyVideoAlbumData(objects);
                }
            });
        }
    }

    /**
     * The videos hidden into one home album, shown as loadExistingVideos shows all of them.
     */
    @Override
    public void loadAlbumVideos(int albumId) {
        if (dataSource == null)
            return;

        // Results go to setPrivacyVideoData, the same callback loadExistingVideos uses, so a view
        // cannot tell which load produced a list.
        dataSource.queryAlbumVideos(albumId).debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<List<PrivacyVideo>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                        subscriptions.add(s);
                    }

                    @Override
                    public void onNext(List<PrivacyVideo> videos) {
                        view.setPrivacyVideoData(videos);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.setPrivacyVideoData(null);
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void prepareAndLoad() {
        if(dataSource == null)
            return;

        // checkData runs on an io thread, and loadExistingVideos is then called from that thread;
        // its own observeOn moves results to the main thread. A failing checkData still leads to
        // the load, after the error is printed.
        Observable.just("checkAndLoad")
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // checkData runs before any query. loadExistingVideos is started from
                        // onComplete or onError, so it begins only after checkData has returned
                        // or thrown.
                        dataSource.checkData();
                        return o;
                    }
                })
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadExistingVideos();
                    }

                    @Override
                    public void onComplete() {
                        loadExistingVideos();
                    }
                });
    }

    @Override
    public void decryptVideos(List<PrivacyVideo> videos) {
        // Same thumbnail clearing and ArrayList cast rule as deleteVideos, under action_decrypt.
        if (null != videos && !videos.isEmpty() && null != context) {
            for (PrivacyVideo video : videos) {
                video.setThumbnailBytes(null);
            }
            Intent intent = new Intent(context, FileProcesseService.class);
            intent.putExtra("process_type", 101);
            intent.putParcelableArrayListExtra("data_list", (ArrayList<? extends Parcelable>) videos);
            intent.setAction("action_decrypt");
            context.startService(intent);
        }
    }

    @Override
    public void shareVideos(Context context, List<PrivacyVideo> videos) {
        // Uses the context passed in, not the field, for FileProvider; only the dataSource check
        // ties it to release.
        if (videos == null || videos.isEmpty() || dataSource == null)
            return;

        final List<Uri> shared = new ArrayList<>();
        // recoverVideoPath runs for each video on an io thread; observeOn keeps order, so the
        // collected Uris follow the input order.
        Observable.fromIterable(videos)
                .observeOn(Schedulers.io())
                .map(new Function<PrivacyVideo, String>() {
                    @Override
                    public String apply(PrivacyVideo videoBean) throws Exception {
                        return dataSource.recoverVideoPath(videoBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String path) {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            uri = FileProvider.getUriForFile(context,
                                    context.getPackageName() + ".fileProvider",
                                    new File(path));
                        else
                            uri = Uri.fromFile(new File(path));
                        shared.add(uri);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream, so shareVideo is not called and Uris collected
                        // so far are dropped.
                        view.showError(e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        view.showComplete("restore_share_complete");
                        // The view gets the whole list only once every path has been recovered.
                        view.shareVideo(shared);
                    }
                });
    }

    @Override
    public void release() {
        // Nulling these turns every guarded entry point into a no-op, and the running loads stop.
        context = null;
        dataSource = null;
        // The loop reads a snapshot of the CopyOnWriteArrayList, so an onSubscribe adding from
        // another thread during it cannot throw ConcurrentModificationException.
        for (Subscription s : subscriptions) {
            s.cancel();
        }
    }
}
