/*
 * Runs batch vault jobs for photos, videos and mixed media off the main thread as a started
 * service. Each Intent's action picks encrypt, decrypt, playback re-encrypt or delete, and its
 * process_type extra picks the store. onStartCommand first lazily fetches the store for that type,
 * then hands the intent to one job method. Each job builds an RxJava chain that does the store
 * work on the io scheduler and reports back on the main thread. Results reach the UI only as
 * ProgressEvent posts on the default EventBus: show_progress when a job starts, update_progress
 * per emitted item, then show_complete or show_error, after which the service stops itself.
 */
package in.lannelix.app.media;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import in.lannelix.R;
import in.lannelix.app.FineApplication;
import in.lannelix.app.helper.EventTracker;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.data.PrivacyPhotoStore;
import in.lannelix.app.media.blend.repository.MediaRepository;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.repository.VideoRepository;
import app.debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileProcesseService extends Service {

    /**
     * prepareManager fetches these lazily, one per process_type; a store stays null until a
     * command of its type arrives, and each job reads only the store its type selected.
     */
    private MediaRepository blendStore;
    private PrivacyPhotoStore photoStore;
    private VideoRepository videoStore;

    /**
     * Every job posts its ProgressEvents to this shared default bus.
     */
    private EventBus eventBus = EventBus.getDefault();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An exception thrown while a job is being started, such as a null data_list reaching
     * data.size(), is caught and printed here; errors raised later inside a chain go to that
     * chain's onError instead. The base return value is the default start mode, and a restart can
     * deliver a null intent, which resolveAction turns into action_invalid.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("onStartCommand");
        String action = resolveAction(intent);
        try {
            // A null intent or a missing extra gives -1, which prepareManager ignores and which no
            // job case matches.
            int type = intent != null ? intent.getIntExtra("process_type", -1) : -1;
            // This must run before dispatch, since the job methods use the store for this type
            // without a null check.
            prepareManager(type);
            // stopSelf does not end this method; action_invalid matches none of the branches
            // below, so nothing else runs.
            if (TextUtils.equals(action, "action_invalid")) {
                stopSelf();
            }
            if (TextUtils.equals(action, "action_encrypt")) {
                encryptFiles(intent, type);
                // The count goes up as soon as the job is scheduled, not when it finishes, so a
                // batch that later reports show_error has still been counted.
                FineApplication.getInstance().addEncryptCount();
            } else if (TextUtils.equals(action, "action_decrypt")) {
                decryptFiles(intent, type);
            } else if (TextUtils.equals(action, "action_encrypt_play")) {
                encryptForPlayback(intent, type);
            } else if (TextUtils.equals(action, "action_decrypt_play")) {
                // nothing is done for playback decryption
            } else if (TextUtils.equals(action, "action_delete")) {
                deleteFiles(intent, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Types other than 100, 101 and 103 leave every store untouched, and repeated commands reuse
     * the instance already fetched.
     */
    private void prepareManager(int type) {
        switch (type) {
            case 100:
                if (photoStore == null) {
                    photoStore = PrivacyPhotoStore.getInstance(this);
                }
                break;
            case 101:
                if (videoStore == null) {
                    videoStore = VideoRepository.getInstance(this);
                }
                break;
            case 103:
                if (blendStore == null) {
                    blendStore = MediaRepository.getInstance(this);
                }
                break;
        }
    }

    /**
     * The whole list travels as one emission, so the map handles the batch in a single io-thread
     * pass and onNext fires once, posting a single update_progress. Each path is parsed as a Uri
     * and turned into a PrivacyPhoto, which is encrypted through photoStore and collected.
     * updatePhotos then receives the full collected list. Media-store removal waits for
     * onComplete, so an error midway skips it for the whole batch.
     */
    private void encryptPhotos(final String albumType, final int fromViewId,
                               final List<String> photoList) {
        Logger.info("encryptPhoto,fromviewId :" + fromViewId);
        // This list is filled on the io thread inside map and read in onComplete on the main
        // thread; onComplete runs only after map has returned, so it sees every photo.
        final ArrayList<PrivacyPhoto> encryptedPhotos = new ArrayList<>();
        Observable.just((ArrayList<String>) photoList)
                .subscribeOn(Schedulers.io())
                .map(
                        new Function<ArrayList<String>, ArrayList<String>>() {

                            @Override
                            public ArrayList<String> apply(ArrayList<String> dataList) throws Exception {
                                for (String path : dataList) {
                                    PrivacyPhoto photo = MediaUtils.createPhoto(FileProcesseService.this, Uri.parse(path));
                                    // For photo_album the album name is the source file's parent
                                    // folder, e.g. a source path /sdcard/DCIM/Camera/a.jpg gives
                                    // Camera.
                                    if (TextUtils.equals(albumType, "photo_album")){
                                        File parent=new
                                                File(photo.getSourcePath()).getParentFile();
                                        String dirName=parent.getName();
                                        photo.setAlbumName(dirName);
                                    }
                                    photo.setFromViewId(fromViewId);
                                    photoStore.encryptPhoto(photo);
                                    encryptedPhotos.add(photo);
                                }
                                photoStore.updatePhotos(encryptedPhotos);
                                return dataList;
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "update_progress";
                                eventBus.post(progressEvent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.log("encryptFile error " + e);
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_error";
                                progressEvent.message = e.toString();
                                eventBus.post(progressEvent);
                                // The service stops after the error is reported, and
                                // removeFromMediaStore is not called for any photo of the batch.
                                stopSelf();
                            }

                            @Override
                            public void onComplete() {
                                photoStore.removeFromMediaStore(encryptedPhotos);
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_complete";
                                eventBus.post(progressEvent);
                                stopSelf();
                            }
                        }
                );
    }

    /**
     * Posts show_progress with a type-dependent message, without setting total, and then starts
     * the job for the type. data_list is read as a raw list whose element type depends on the type
     * and is cast in each branch. The job runs asynchronously, so trackEncrypt records the
     * requested count before any item is processed.
     */
    private void encryptFiles(Intent intent, int type) {
        // process_extra is the album type string that the job methods compare against photo_album,
        // video_album or photo_video_album.
        String albumName = intent.getStringExtra("process_extra");
        int fromViewId = intent.getIntExtra("from_view",
                -1);
        ArrayList data=
                intent.getParcelableArrayListExtra("data_list");
        // The intent's own action is passed; here it is action_encrypt, so types 100 and 101 get
        // msg_encrypting and type 103 gets an empty message.
        String message = getProgressMessage(type, intent.getAction());
        ProgressEvent progressEvent = new ProgressEvent();
        progressEvent.action = "show_progress";
        progressEvent.message = message;
        eventBus.post(progressEvent);
        Logger.debug("encryptFile, type:" + type + ", extra:" + albumName + ", size:" + data.size());
        switch (type) {
            case 100:
                encryptPhotos(albumName, fromViewId, (List<String>) data);
                break;
            case 101:
                encryptVideos(albumName,
                        fromViewId,
                        (List<PrivacyVideo>) data);
                break;
            case 103:
                encryptMedia(albumName,fromViewId,
                        (List<PrivacyMedia>) data);
                break;
            // For an unsupported type no chain is built, so neither show_complete nor stopSelf
            // follows the show_progress already posted.
            default:
                Logger.debug("encrypt unsupported type!");
                break;
        }
        EventTracker.trackEncrypt(this, type, data.size());
    }

    /**
     * For each path, removes it from the vault of the given type. Only 100, 101 and 103 act; other
     * types pass the paths through unchanged. This job posts no show_progress or update_progress,
     * only the final show_complete or show_error.
     */
    private void encryptForPlayback(final Intent intent, final int type) {
        // These are plain string paths, unlike the parcelable lists the other jobs read.
        ArrayList<String> filePaths = intent.getStringArrayListExtra("data_list");
        // fromIterable emits each path separately, so the store call runs once per path on the io
        // thread. If one path throws, the chain ends there and later paths are not processed.
        Observable.fromIterable(filePaths)
                .subscribeOn(Schedulers.io())
                .map(
                        new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                // The store chosen here is the one prepareManager set up for the
                                // same type.
                                switch (type) {
                                    case 100:
                                        photoStore.encryptAgain((String)o);
                                        break;
                                    case 101:
                                        videoStore.encryptAgain((String)o);
                                        break;
                                    case 103:
                                        blendStore.encryptAgain((String)o);
                                        break;
                                }
                                // Returning the input keeps the emission non-null, which RxJava
                                // requires from map.
                                return o;
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.log("encryptFile error " + e);
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_error";
                                progressEvent.message = e.toString();
                                eventBus.post(progressEvent);
                                stopSelf();
                            }

                            @Override
                            public void onComplete() {
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_complete";
                                eventBus.post(progressEvent);
                                stopSelf();
                            }
                        }
                );
    }

    /**
     * Follows the same single-emission batch pattern as encryptPhotos, but over PrivacyMedia
     * objects that arrive already built. Each item gets its bucket name and album id set and is
     * encrypted by blendStore, and the whole list is inserted with insertMedia after the loop.
     */
    private void encryptMedia(final String albumType,
                              final int fromViewId,
                              final List<PrivacyMedia> mediaList) {
        Observable.just((ArrayList<PrivacyMedia>) mediaList)
                .subscribeOn(Schedulers.io())
                .map(
                        new Function<ArrayList<PrivacyMedia>,
                                ArrayList<PrivacyMedia>>() {
                            @Override
                            public ArrayList<PrivacyMedia> apply(ArrayList<PrivacyMedia> dataList) throws Exception {
                                for (PrivacyMedia data : dataList) {
                                    // For photo_video_album the bucket name is the source file's
                                    // parent folder name.
                                    if (TextUtils.equals(albumType,
                                            "photo_video_album")){
                                        File parent=new
                                                File(data.getSourcePath())
                                                .getParentFile();
                                        String dirName=parent.getName();
                                        data.setBucketName(dirName);
                                    }
                                    // fromViewId is stored as the album id for every item,
                                    // whatever the album type.
                                    data.setAlbumId(fromViewId);
                                    blendStore.encryptMedia(data);
                                    Logger.debug("encryptMedia, data:" + data);
                                }
                                blendStore.insertMedia(dataList);
                                return dataList;
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "update_progress";
                                eventBus.post(progressEvent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.log("encryptFile error " + e);
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_error";
                                progressEvent.message = e.toString();
                                eventBus.post(progressEvent);
                                stopSelf();
                            }

                            @Override
                            public void onComplete() {
                                // deleteMedia receives the original list only after encryption and
                                // insertion have both finished; an error skips it.
                                blendStore.deleteMedia(mediaList);
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_complete";
                                eventBus.post(progressEvent);
                                stopSelf();
                            }
                        }
                );
    }

    /**
     * Deletes item by item, so each finished item produces one update_progress against the total
     * posted up front; for example, 5 items give total 5 and five updates. Types other than 100,
     * 101 and 103 pass through without deleting anything.
     */
    private void deleteFiles(final Intent intent, final int type) {
        // The element type depends on the type (PrivacyPhoto, PrivacyVideo or PrivacyMedia) and is
        // cast per item in the map.
        final ArrayList data= intent.getParcelableArrayListExtra("data_list");
        String message = getString(R.string.msg_deleting);
        ProgressEvent progressEvent = new ProgressEvent();
        progressEvent.action = "show_progress";
        progressEvent.message = message;
        progressEvent.total = data.size();
        eventBus.post(progressEvent);
        // Files are removed one item at a time on the io thread, while database rows are removed
        // in one batch in onComplete. If an item fails, the chain stops and no rows are removed,
        // even for items whose files were already deleted.
        Observable.fromIterable(data)
                .subscribeOn(Schedulers.io())
                .map(
                        new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                switch (type) {
                                    case 100:
                                        photoStore.deletePhoto((PrivacyPhoto) o);
                                        break;
                                    case 101:
                                        videoStore.deleteVideo((PrivacyVideo) o);
                                        break;
                                    case 103:
                                        blendStore.deleteMediaFile((PrivacyMedia) o);
                                        break;
                                }
                                return o;
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "update_progress";
                                eventBus.post(progressEvent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.log("decryptFile error " + e);
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_error";
                                progressEvent.message = e.toString();
                                eventBus.post(progressEvent);
                                stopSelf();
                            }

                            @Override
                            public void onComplete() {
                                // Row deletion uses the full original list and is reached only
                                // when every item succeeded.
                                switch (type) {
                                    case 100:
                                        photoStore.deletePhotoRows(data);
                                        break;
                                    case 101:
                                        videoStore.deleteVideoRows(data);
                                        break;
                                    case 103:
                                        blendStore.deleteMediaRows(data);
                                        break;
                                }
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_complete";
                                eventBus.post(progressEvent);
                                stopSelf();
                            }
                        }
                );
    }

    /**
     * Posts show_progress with total set to the item count, then restores the whole list in one
     * io-thread pass: each item is restored through its store, and the rows for the batch are
     * deleted right after, in the same step. Because the list is a single emission, onNext posts
     * only one update_progress. trackDecrypt runs right after subscribing, before the restore
     * finishes.
     */
    private void decryptFiles(Intent intent, int type) {
        ArrayList data=intent.
                getParcelableArrayListExtra("data_list");
        String message = getString(R.string.msg_decrypting);
        ProgressEvent progressEvent = new ProgressEvent();
        progressEvent.action = "show_progress";
        progressEvent.message = message;
        progressEvent.total = data.size();
        eventBus.post(progressEvent);
        Logger.log("decryptFile, type:" + type + ",  " + data);
        Observable.just(data)
                .subscribeOn(Schedulers.io())
                .map(
                        new Function<Object, Integer>() {
                            @Override
                            public Integer apply(Object dataList) throws Exception {
                                // A type outside 100, 101 and 103 restores nothing but still
                                // completes normally with show_complete.
                                switch (type) {
                                    case 100:
                                        ArrayList<PrivacyPhoto> photos =
                                                (ArrayList<PrivacyPhoto>) dataList;
                                        for (PrivacyPhoto p : photos) {
                                            photoStore.restorePhoto(p);
                                        }
                                        // Rows are removed only after every item in the list has
                                        // been restored; an exception from a restore call leaves
                                        // all rows of the batch in place.
                                        photoStore.deletePhotoRows(photos);
                                        break;
                                    case 101:
                                        ArrayList<PrivacyVideo> videos =
                                                (ArrayList<PrivacyVideo>) dataList;
                                        for (PrivacyVideo video : videos) {
                                            videoStore.restoreVideo(video);
                                        }
                                        videoStore.deleteVideoRows(videos);
                                        break;
                                    case 103:
                                        ArrayList<PrivacyMedia> medias=
                                                (ArrayList<PrivacyMedia>) dataList;
                                        for (PrivacyMedia media : medias) {
                                            blendStore.restoreMedia(media);
                                        }
                                        blendStore.deleteMediaRows(medias);
                                        break;
                                }
                                // map must not emit null
                                return 0;
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "update_progress";
                                eventBus.post(progressEvent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.log("decryptFile error " + e);
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_error";
                                progressEvent.message = e.toString();
                                eventBus.post(progressEvent);
                                stopSelf();
                            }

                            @Override
                            public void onComplete() {
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_complete";
                                eventBus.post(progressEvent);
                                stopSelf();
                            }
                        }
                );
        EventTracker.trackDecrypt(this, type, data.size());
    }

    /**
     * Mirrors encryptPhotos for PrivacyVideo objects that arrive already built. For video_album
     * the album name is the source file's parent folder, and each video is stamped with fromViewId
     * and encrypted. updateVideos then gets the whole list, and removeFromMediaStore runs in
     * onComplete on the original list only if no error occurred.
     */
    private void encryptVideos(final String albumName, final int fromViewId,
                               final List<PrivacyVideo> videoList) {
        Observable.just((ArrayList<PrivacyVideo>) videoList)
                .subscribeOn(Schedulers.io())
                .map(
                        new Function<ArrayList<PrivacyVideo>, ArrayList<PrivacyVideo>>() {

                            @Override
                            public ArrayList<PrivacyVideo> apply(ArrayList<PrivacyVideo> dataList) throws Exception {
                                for (PrivacyVideo video : dataList) {
                                    if (TextUtils.equals(albumName, "video_album")){
                                        File parent=new
                                                File(video.getSourcePath()).getParentFile();
                                        String dirName=parent.getName();
                                        video.setAlbumName(dirName);
                                    }
                                    video.setFromViewId(fromViewId);
                                    videoStore.encryptVideo(video);
                                }
                                videoStore.updateVideos(dataList);
                                return dataList;
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "update_progress";
                                eventBus.post(progressEvent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.log("encryptFile error " + e);
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_error";
                                progressEvent.message = e.toString();
                                eventBus.post(progressEvent);
                                stopSelf();
                            }

                            @Override
                            public void onComplete() {
                                videoStore.removeFromMediaStore(videoList);
                                ProgressEvent progressEvent = new ProgressEvent();
                                progressEvent.action = "show_complete";
                                eventBus.post(progressEvent);
                                stopSelf();
                            }
                        }
                );
    }

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Maps a null intent or a null action to action_invalid, so onStartCommand always has a
     * non-null action to compare.
     */
    private String resolveAction(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            return intent.getAction();
        }
        return "action_invalid";
    }

    /**
     * Only types 100 and 101 have messages. Type 103 or any other type, and any action other than
     * encrypt or decrypt, yield an empty string.
     */
    private String getProgressMessage(int type, String action) {
        String message = "";
        switch (type) {
            case 100:
                if (TextUtils.equals(action, "action_encrypt")) {
                    message = getString(R.string.msg_encrypting);
                } else if (TextUtils.equals(action, "action_decrypt")) {
                    message = getString(R.string.msg_decrypting);
                }
                break;
            case 101:
                if (TextUtils.equals(action, "action_encrypt")) {
                    message = getString(R.string.msg_encrypting);
                } else if (TextUtils.equals(action, "action_decrypt")) {
                    message = getString(R.string.msg_decrypting);
                }
                break;
        }
        return message;
    }
}
