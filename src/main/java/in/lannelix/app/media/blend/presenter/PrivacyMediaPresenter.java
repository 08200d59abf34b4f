/*
 * Connects the media screens to the media repository and to the file processing service. The load
 * methods subscribe to Flowable lists from the data source and debounce them by 300 ms. They drop
 * entries whose hidden file is missing on disk and hand the result to the view on the main thread;
 * album loads also group items by source folder. Encrypt, decrypt, delete and play-encrypt
 * requests are packed into Intents, with the items as a list extra, and started as service
 * commands. The check-and-load methods first run encryptStorageFiles on an io thread and then
 * reload, and release clears the references that every public method checks.
 */
package in.lannelix.app.media.blend.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import in.lannelix.app.media.FileProcesseService;
import in.lannelix.app.media.blend.repository.MediaRepository;
import in.lannelix.app.media.blend.bean.MediaAlbum;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.mvp.MediaDataSource;
import in.lannelix.app.media.mvp.MediaPageView;
import in.lannelix.app.media.mvp.MediaPresenter;
import in.lannelix.app.media.util.MediaUtils;

import app.debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PrivacyMediaPresenter implements MediaPresenter
{
    /**
     * Set to null by release; each public method tests this or dataSource before doing any work.
     */
    private Context context;
    private MediaPageView view;
    /**
     * The shared repository from MediaRepository.getInstance; release clears only this reference.
     */
    private MediaDataSource dataSource;
    /**
     * A Glide request manager bound to the context; release stops it and drops it.
     */
    private RequestManager glideManager;

    public PrivacyMediaPresenter(Context context, MediaPageView view)
    {
        this.context = context;
        this.view = view;
        this.dataSource = MediaRepository.getInstance(context);
        this.glideManager = Glide.with(context);
    }

    /**
     * Buckets media by the parent directory of sourcePath, for example /d/a.jpg and /d/b.jpg both
     * go under /d. Items whose hidden file exists neither at privacyPath nor at privacyPath plus
     * the source extension are skipped. A null or empty list gives an empty map, and because
     * HashMap keys have no fixed order, the resulting album order is unspecified.
     */
    private Map<String, List<PrivacyMedia>> groupByParentFolder(List<PrivacyMedia> dataList)
    {
        Map<String, List<PrivacyMedia>> mediaMap = new HashMap<>();
        List<PrivacyMedia> folderMedia;
        if (dataList != null && !dataList.isEmpty())
        {
            for (PrivacyMedia media : dataList)
            {
                String sourcePath = media.getSourcePath();
                // privacyPath must be non-null here, because the File constructor throws
                // NullPointerException on null; the same holds for sourcePath below.
                File privacyFile = new File(media.getPrivacyPath());
                if (!privacyFile.exists())
                {
                    // Only reached when the plain privacy file is missing. Example: "/d/x.mp4"
                    // gives ".mp4", so "/v/123.mp4" is checked; a sourcePath without a '.' gives "".
                    String extension = MediaUtils.extensionOf(sourcePath);
                    File shareFile = new File(media.getPrivacyPath() + extension);
                    if (!shareFile.exists())
                    {
                        continue;
                    }
                }

                File sourceFile = new File(sourcePath);
                // getParent returns null for a bare name such as "a.jpg", and TextUtils.isEmpty
                // treats null as empty, so such items are keyed by bucket name.
                String folderPath = sourceFile.getParent();
                if (TextUtils.isEmpty(folderPath)) {
                    folderPath = media.getBucketName();
                }
                // Creates and stores the folder's list on the first item seen for that folder, and
                // reuses that list for each later item.
                if ((folderMedia = mediaMap.get(folderPath)) == null) {
                    folderMedia = new ArrayList<>();
                    mediaMap.put(folderPath, folderMedia);
                }
                folderMedia.add(media);
            }
        }
        return mediaMap;
    }

    @Override
    public void loadMedia()
    {
        if ((this.context != null) && (this.dataSource != null)) {
            this.dataSource.loadMedia().debounce(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FlowableSubscriber<List<PrivacyMedia>>()
                    {
                        @Override
                        public void onSubscribe(Subscription s)
                        {
                            // Unbounded demand, so the Flowable never holds back lists for lack of
                            // requests.
                            s.request(Long.MAX_VALUE);
                        }

                        @Override
                        public void onNext(List<PrivacyMedia> privacyMedia)
                        {
                            view.setMediaData(privacyMedia);
                        }

                        @Override
                        public void onError(Throwable t)
                        {
                            view.hideProgress();
                            view.setMediaData(null);
                            t.printStackTrace();
                        }

                        @Override
                        public void onComplete() {}
                    });
        }
    }

    @Override
    public void loadPrivacyMedia()
    {
        if ((this.context != null) && (this.dataSource != null))
        {
            Logger.info("loadPrivacyMedia");
            this.dataSource.loadPrivacyMedia().debounce(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<List<PrivacyMedia>, ArrayList<PrivacyMedia>>() {
                        public ArrayList<PrivacyMedia> apply(List<PrivacyMedia> mediaList)
                                throws Exception
                        {
                            ArrayList<PrivacyMedia> dataList = new ArrayList<>();
                            // Keeps media whose file exists at privacyPath or at privacyPath plus
                            // the extension. Unlike groupByParentFolder, the extension is taken
                            // for every item; a sourcePath without a '.' has none.
                            for (PrivacyMedia media : mediaList)
                            {
                                File privacyFile = new File(media.getPrivacyPath());
                                String extension = MediaUtils.extensionOf(media.getSourcePath());
                                File shareFile = new File(media.getPrivacyPath() + extension);
                                Logger.debug("privFile:" + privacyFile + ",mimeType:" + extension + ",shareFile:" + shareFile);
                                if ((privacyFile.exists()) || (shareFile.exists())) {
                                    dataList.add(media);
                                }
                            }
                            return dataList;
                        }
                    }).subscribe(new FlowableSubscriber<List<PrivacyMedia>>() {
                        public void onSubscribe(Subscription s) {
                            s.request(Long.MAX_VALUE);
                        }

                        public void onNext(List<PrivacyMedia> privacyMedia) {
                            view.setPrivacyMediaData(privacyMedia);
                        }

                        public void onError(Throwable t) {
                            view.setPrivacyMediaData(null);
                            t.printStackTrace();
                        }

                        public void onComplete() {
                            // Fires only when the source Flowable completes, not after each list.
                            view.showComplete("load_complete");
                        }
                    });
        }
    }
    public void loadAlbumMediaPage(int album_id)
    {
        if ((this.context != null) && (this.dataSource != null)) {
            this.dataSource.loadPrivacyMediaById(album_id)
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<List<PrivacyMedia>, ArrayList<PrivacyMedia>>()
                    {
                        public ArrayList<PrivacyMedia> apply(List<PrivacyMedia> mediaList)
                                throws Exception
                        {
                            ArrayList<PrivacyMedia> dataList = new ArrayList<>();
                            for (PrivacyMedia media : mediaList)
                            {
                                File privacyFile = new File(media.getPrivacyPath());
                                String extension = MediaUtils.extensionOf(media.getSourcePath());
                                File shareFile = new File(media.getPrivacyPath() + extension);
                                Logger.debug("privFile:" + privacyFile + ",mimeType:" + extension + ",shareFile:" + shareFile);
                                if ((privacyFile.exists()) || (shareFile.exists())) {
                                    dataList.add(media);
                                }
                            }
                            return dataList;
                        }
                    }).subscribe(new FlowableSubscriber<List<PrivacyMedia>>()
            {
                public void onNext(List<PrivacyMedia> privacyMedia)
                {
                    view.setPrivacyMediaData(privacyMedia);
                }



                public void onSubscribe(Subscription s)
                {
                    s.request(Long.MAX_VALUE);
                }

                public void onError(Throwable t)
                {
                    view.setPrivacyMediaData(null);
                    t.printStackTrace();
                }

                public void onComplete()
                {
                    view.showComplete("load_complete");
                }
            });
        }
    }

    @Override
    public void loadAlbums(String albumPath, String albumName)
    {
        if ((this.context != null) && (this.dataSource != null)) {
            this.dataSource.loadPrivacyAlbumPhotos(albumPath, albumName)
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .map(new Function<List<PrivacyMedia>, List<MediaAlbum>>()
                    {
                        public List<MediaAlbum> apply(List<PrivacyMedia> privacyMedias)
                                throws Exception
                        {
                            // MediaAlbum does not keep the folder name passed to setName, so
                            // the albums differ only by their media lists.
                            Map<String, List<PrivacyMedia>> privacyMediaMap = groupByParentFolder(privacyMedias);
                            List<MediaAlbum> privacyAlbums = new ArrayList<>();
                            // Each distinct parent folder becomes one album; items whose files are
                            // missing never reach the map.
                            for (String folderPath : privacyMediaMap.keySet())
                            {
                                File folderFile = new File(folderPath);
                                MediaAlbum privacyAlbum = new MediaAlbum();
                                privacyAlbum.setName(folderFile.getName());
                                privacyAlbum.setMediaList(privacyMediaMap.get(folderPath));
                                privacyAlbums.add(privacyAlbum);
                            }
                            return privacyAlbums;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new FlowableSubscriber<List<MediaAlbum>>()
            {
                public void onNext(List<MediaAlbum> albums)
                {
                    view.setPrivacyAlbumMediaData(albums);
                }

                public void onSubscribe(Subscription s)
                {
                    s.request(Long.MAX_VALUE);
                }

                public void onError(Throwable t)
                {
                    t.printStackTrace();
                }

                public void onComplete() {}
            });
        }
    }


    @Override
    public void encryptMedia(List<PrivacyMedia> mediaList)
    {
        if (mediaList.size() > 0 && this.context != null)
        {
            Intent intent = new Intent(this.context, FileProcesseService.class);
            intent.putExtra("process_type", 103);
            intent.putExtra("process_extra", "photo_video_album");
            // The raw cast only checks for ArrayList; the elements are written through
            // PrivacyMedia.writeToParcel, so thumbnails travel with them.
            intent.putParcelableArrayListExtra("data_list", (ArrayList)mediaList);
            intent.setAction("action_encrypt");
            this.context.startService(intent);
        }
    }

    @Override
    public void decryptMedia(List<PrivacyMedia> mediaList)
    {
        if ((mediaList != null) && (mediaList.size() > 0) && (this.context != null))
        {
            for (PrivacyMedia media : mediaList) {
                media.setThumbnail(null);
            }
            Intent intent = new Intent(this.context, FileProcesseService.class);
            intent.putExtra("process_type", 103);
            intent.putParcelableArrayListExtra("data_list", (ArrayList)mediaList);
            intent.setAction("action_decrypt");
            this.context.startService(intent);
        }
    }
    @Override
    public void encryptMediaList(List<PrivacyMedia> albumList)
    {
        if (albumList.size() > 0 && this.context != null)
        {
            Intent intent = new Intent(this.context, FileProcesseService.class);
            intent.putExtra("process_type", 103);
            intent.putParcelableArrayListExtra("data_list", (ArrayList)albumList);
            intent.setAction("action_encrypt");
            this.context.startService(intent);
        }
    }

    @Override
    public void encryptMediaFromView(List<PrivacyMedia> albumList, int from_view)
    {
        if (albumList.size() > 0 && this.context != null)
        {
            Intent intent = new Intent(this.context, FileProcesseService.class);
            intent.putExtra("process_type", 103);
            intent.putExtra("from_view", from_view);
            intent.putParcelableArrayListExtra("data_list", (ArrayList)albumList);
            intent.setAction("action_encrypt");
            this.context.startService(intent);
        }
    }

    @Override
    public void deleteMedia(List<PrivacyMedia> mediaList)
    {
        if ((mediaList != null) && (mediaList.size() > 0) && (this.context != null)) {
            for (PrivacyMedia media : mediaList) {
                media.setThumbnail(null);
            }
            this.view.showProgress(0, this.context.getString(in.lannelix.R.string.msg_deleting));
            Intent intent = new Intent(this.context, FileProcesseService.class);
            intent.putExtra("process_type", 103);
            intent.putParcelableArrayListExtra("data_list", (ArrayList)mediaList);
            intent.setAction("action_delete");
            this.context.startService(intent);
        }
    }
    @Override
    public void checkAndLoadMedia()
    {
        if ((this.context != null) && (this.dataSource != null)) {
            Observable.just("checkAndLoad").subscribeOn(Schedulers.io()).map(new Function()
            {
                public Object apply(Object object) throws Exception
                {
                    // loadPrivacyMedia starts only after encryptStorageFiles returns. If it
                    // throws, onError still loads what the vault holds.
                    dataSource.encryptStorageFiles();
                    return object;
                }
            }).subscribe(new Observer()
            {
                public void onSubscribe(Disposable d) {}

                public void onNext(Object o) {}

                public void onComplete()
                {
                    loadPrivacyMedia();
                }

                public void onError(Throwable e)
                {
                    e.printStackTrace();
                    loadPrivacyMedia();
                }
            });
        }
    }
    @Override
    public void shareMedia(Context ctx, final List<PrivacyMedia> mediaList)
    {
        if ((mediaList != null) && (mediaList.size() > 0) && (this.dataSource != null))
        {
            final List<Uri> uris = new ArrayList<>();
            // fromIterable emits on the caller's thread, and the first observeOn moves each export
            // onto an io thread.
            Observable.fromIterable(mediaList)
                    .observeOn(Schedulers.io())
                    .map(new Function<PrivacyMedia, String>()
                    {
                        public String apply(PrivacyMedia media)
                                throws Exception
                        {
                            return dataSource.exportMediaPath(media);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>()
                    {
                        public void onComplete()
                        {
                            view.showComplete("restore_share_complete");
                            view.shareMedia(uris);
                        }

                        public void onSubscribe(Disposable d) {}

                        public void onNext(String shareFilePath)
                        {
                            Uri uri;
                            // From Android N the Uri comes from FileProvider under the authority
                            // packageName plus ".fileProvider", which must match a provider
                            // declared in the manifest. Earlier versions use a plain file Uri.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            {
                                String packageName = ctx.getPackageName();
                                uri = FileProvider.getUriForFile(ctx, packageName + ".fileProvider", new File(shareFilePath));
                                uris.add(uri);
                            }
                            else
                            {
                                uri = Uri.fromFile(new File(shareFilePath));
                                uris.add(uri);
                            }
                        }



                        public void onError(Throwable e)
                        {
                            e.printStackTrace();
                        }
                    });
        }
    }
    @Override
    public void checkAndLoadAlbum(int albumId)
    {
        if ((this.context != null) && (this.dataSource != null)) {
            Observable.just("checkAndLoad").subscribeOn(Schedulers.io()).map(new Function()
            {
                public Object apply(Object object) throws Exception
                {
                    // As in checkAndLoadMedia, the album load starts only after
                    // encryptStorageFiles returns or throws.
                    dataSource.encryptStorageFiles();
                    return object;
                }
            }).subscribe(new Observer()
            {

                public void onSubscribe(Disposable d) {}

                public void onNext(Object o) {}

                public void onComplete()
                {
                    // Any exception thrown while starting the album load is caught and printed
                    // here. The call in onError has no such guard.
                    try
                    {
                        loadAlbumMediaPage(albumId);
                    }
                    catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                public void onError(Throwable e)
                {
                    e.printStackTrace();
                    loadAlbumMediaPage(albumId);
                }
            });
        }
    }

    @Override
    public void encryptPlayPaths(List<String> paths)
    {
        if (paths != null && !paths.isEmpty() && this.context != null)
        {
            Intent intent = new Intent(this.context, FileProcesseService.class);
            intent.putExtra("process_type", 103);
            intent.putStringArrayListExtra("data_list", (ArrayList<String>) paths);
            intent.setAction("action_encrypt_play");
            this.context.startService(intent);
        }
    }

    @Override
    public void release()
    {
        if (this.glideManager != null)
        {
            this.glideManager.onStop();
            this.glideManager = null;
        }
        this.context = null;
        this.dataSource = null;
    }
}
