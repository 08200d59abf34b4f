/*
 * Presenter for a private photo store. It reads entries from PrivacyPhotoStore through RxJava. It
 * keeps only entries whose private file, or that file with the original extension appended, still
 * exists, and hands lists, folder albums and share URIs to a PrivacyPhotoView. Encrypt, decrypt,
 * delete and encrypted play are sent as Intents to FileProcesseService, each with process_type
 * 100, an action string and a data_list extra. initialize and loadAlbumPhotosAsync first run
 * importStrayFiles on the IO scheduler, then start a load. detachView nulls context and
 * repository, and most methods check those fields and return early.
 */
package in.lannelix.app.media.Photo.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.debug.log.Logger;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.FileProcesseService;
import in.lannelix.app.media.Photo.bean.PhotoAlbum;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.data.PrivacyPhotoStore;
import in.lannelix.app.media.mvp.PhotoRepository;
import in.lannelix.app.media.mvp.PrivacyPhotoView;
import in.lannelix.app.media.mvp.PrivacyPresenter;
import in.lannelix.app.media.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PrivacyPhotoPresenterImpl implements PrivacyPresenter {
    private PrivacyPhotoView view;
    private Context context;
    private PhotoRepository repository;
    /**
     * Zero means the width is not yet known. loadThumbnail fills it once with the screen width in
     * pixels and keeps it for later calls.
     */
    private int thumbnailWidth = 0;

    public PrivacyPhotoPresenterImpl(Context context,PrivacyPhotoView view){
        this.context = context;
        this.view = view;
        // The store comes from getInstance, so it is shared with other users of that class.
        repository = PrivacyPhotoStore.getInstance(context);
    }

    /**
     * A null or empty list gives an empty map. Keys are the parent directory of each source path,
     * so "/sdcard/DCIM/a.jpg" is grouped under "/sdcard/DCIM".
     */
    private Map<String,List<PrivacyPhoto>> groupByFolder(List<PrivacyPhoto> privacyPhotos){
        Map<String,List<PrivacyPhoto>> map = new HashMap<String,List<PrivacyPhoto>>();
        if(privacyPhotos == null || privacyPhotos.isEmpty()) return map;

        for(PrivacyPhoto pp : privacyPhotos){
            String originalPath = pp.getSourcePath();
            // skip photos whose private file and its extension-suffixed copy are both missing
            if(!new File(pp.getPrivatePath()).exists()){
                // The suffix is everything from the last dot, dot included. For example, original
                // "/a/b.jpg" gives ".jpg", so private "/x/abc" is also tried as "/x/abc.jpg". An
                // original with no dot gives none.
                String extension = MediaUtils.extensionOf(originalPath);
                File shareFile = new File(pp.getPrivatePath()+extension);
                if(!shareFile.exists()){
                    continue;
                }
            }
            String folderPath = new File(originalPath).getParent();
            // A source path with no directory part, such as "a.jpg", has a null parent, so the
            // entry's own folder path is used as the key.
            if(TextUtils.isEmpty(folderPath)) folderPath = pp.getFolderPath();
            List<PrivacyPhoto> photoList = map.get(folderPath);

            if(photoList == null)
            {
                photoList = new ArrayList<PrivacyPhoto>();
                map.put(folderPath,photoList);
            }
            photoList.add(pp);
        }
        return map;
    }

    @Override
    public void loadPhotoPaths(){
        if(context==null||repository == null)return;
        // On error the view first hides its progress and then gets null instead of a list.
        repository.loadPhotoPaths().debounce(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<List<String>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<String> paths) {
                        view.setPhotoData(paths);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.hideProgress();
                        view.setPhotoData(null);
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * The cast needs photos to be an ArrayList at run time, or it throws ClassCastException. The
     * service tells this request apart by the action "action_encrypt_play".
     */
    public void playEncryptedPhotos(List<String> photos){
        if(photos==null||photos.size() < 1||context==null)return;
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 100);
        intent.putStringArrayListExtra("data_list", (ArrayList) photos);
        intent.setAction("action_encrypt_play");
        context.startService(intent);
    }


    public void loadPhotosByAlbum(int albumId){
        if(context==null||repository == null)return;
        // Applies the same existence filter as loadPrivacyPhotos. Here any exception in the filter
        // ends the stream through onError. The map comes after observeOn, so the file checks run
        // on the main thread.
        repository.loadAlbumPhotos(albumId).debounce(300L,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<PrivacyPhoto>,ArrayList<PrivacyPhoto>>() {
                    @Override
                    public ArrayList<PrivacyPhoto> apply(List<PrivacyPhoto> photoList)throws Exception {
                        ArrayList<PrivacyPhoto> data  = new ArrayList<PrivacyPhoto>();
                        File privFile = null;
                        File shareFile = null;
                        // A null list throws here. That reaches onError, so the view gets null.
                        for(PrivacyPhoto pp : photoList){
                            privFile = new File(pp.getPrivatePath());
                            String extension = MediaUtils.extensionOf(pp.getSourcePath());
                            shareFile= new File(pp.getPrivatePath()+ extension);
                            Logger.debug("privFile:"+privFile+",mimeType:"+extension+",shareFile:"+shareFile);

                            // Either file is enough. For example, private "/x/abc" with source
                            // "/a/b.jpg" is kept if "/x/abc" or "/x/abc.jpg" exists.
                            if(privFile.exists()||shareFile.exists()) {
                                data.add(pp);
                            }
                        }
                        return data;
                    }
                }).subscribe(new FlowableSubscriber<List<PrivacyPhoto>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<PrivacyPhoto> privacyPhotos) {
                view.setPrivacyPhotoData(privacyPhotos);
            }

            @Override
            public void onError(Throwable t) {
                view.setPrivacyPhotoData(null);
                t.printStackTrace();
            }

            @Override
            public void onComplete() {
                // Runs only when the store's stream ends, after the last list has been delivered.
                view.showComplete("load_complete");
            }
        });
    }
    @Override
    public void loadPrivacyPhotos(){
        if(context==null||repository == null)return;
        // Loads every stored entry with the same debounce and main-thread delivery as
        // loadPhotosByAlbum. Entries with neither file on disk are filtered out, and the view is
        // told "load_complete" when the stream ends.
        repository.loadPrivacyPhotos().debounce(300L,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<PrivacyPhoto>,ArrayList<PrivacyPhoto>>() {
                    @Override
                    public ArrayList<PrivacyPhoto> apply(List<PrivacyPhoto> photoList)throws Exception {
                        ArrayList<PrivacyPhoto> data  = new ArrayList<PrivacyPhoto>();
                        File privFile = null;
                        File shareFile = null;
                        for(PrivacyPhoto pp : photoList){
                            // An original path with no dot gives no suffix, so only the private
                            // file is tried. The catch skips only a photo that throws, so one bad
                            // entry does not drop the whole list.
                            try {

                                privFile = new File(pp.getPrivatePath());
                                String extension = MediaUtils.extensionOf(pp.getSourcePath());
                                shareFile= new File(pp.getPrivatePath()+ extension);
                                Logger.debug("privFile:"+privFile+",mimeType:"+extension+",shareFile:"+shareFile);

                                if(privFile.exists()||shareFile.exists()) {
                                    data.add(pp);
                                }
                            } catch(StringIndexOutOfBoundsException ex){
                                ex.printStackTrace();
                            }

                        }
                        return data;
                    }
                }).subscribe(new FlowableSubscriber<List<PrivacyPhoto>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<PrivacyPhoto> privacyPhotos) {
                view.setPrivacyPhotoData(privacyPhotos);
            }

            @Override
            public void onError(Throwable t) {
                view.setPrivacyPhotoData(null);
                t.printStackTrace();
            }

            @Override
            public void onComplete() {
                view.showComplete("load_complete");
            }
        });
    }

    @Override
    public void loadPrivacyAlbums(String albumTitle, String bucketName) {
        if(context==null||repository == null)return;
        // The map runs before observeOn, so grouping and the file checks in groupByFolder run on
        // debounce's thread. Only delivery to the view happens on the main thread.
        repository.loadPrivacyAlbumPhotos(albumTitle,bucketName).debounce(300L,TimeUnit.MILLISECONDS)
                .map(new Function<List<PrivacyPhoto>, List<PhotoAlbum>>() {
                    @Override
                    public List<PhotoAlbum> apply(List<PrivacyPhoto> privacyPhotos) throws Exception {
                        Map<String,List<PrivacyPhoto>> map = groupByFolder(privacyPhotos);
                        ArrayList<PhotoAlbum> data =  new ArrayList<PhotoAlbum>();
                        PhotoAlbum privacyAlbum;
                        File file;
                        for(String folderPath : map.keySet()){
                            file  = new File(folderPath);
                            privacyAlbum = new PhotoAlbum();
                            // The album is named by the last path segment, so "/sdcard/DCIM"
                            // becomes "DCIM". Two folders with the same last name under different
                            // parents give two albums with the same name.
                            privacyAlbum.setName(file.getName());
                            privacyAlbum.setPhotos(map.get(folderPath));
                            data.add(privacyAlbum);
                        }
                        return data;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FlowableSubscriber<List<PhotoAlbum>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<PhotoAlbum> albums) {
                        view.setPrivacyAlbumPhotoData(albums);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.setPrivacyAlbumPhotoData(null);
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void encryptPhotos(List<String> photos) {

        // Unlike the other senders, this does not check photos for null, so the caller must pass a
        // list.
        if(photos.size()<1||context==null)return;
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 100);
        intent.putParcelableArrayListExtra("data_list", (ArrayList) photos);
        intent.setAction("action_encrypt");
        context.startService(intent);
    }

    @Override
    public void decryptPhotos(List<PrivacyPhoto> privacyPhotos) {
        if(privacyPhotos==null||privacyPhotos.size() < 1||context==null)return;
        for(PrivacyPhoto pp : privacyPhotos){
            // These are the caller's objects, so clearing their image data before they are put in
            // the Intent also clears it for the caller.
            pp.setImageData(null);
        }
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 100);
        intent.putParcelableArrayListExtra("data_list", (ArrayList) privacyPhotos);
        intent.setAction("action_decrypt");
        context.startService(intent);
    }

    @Override
    public void encryptPhotoAlbum(List<String> photos) {
        if(photos.size()<1||context==null)return;
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 100);
        // The "photo_album" process_extra is the only thing that differs from encryptPhotos.
        intent.putExtra("process_extra", "photo_album");
        intent.putParcelableArrayListExtra("data_list", (ArrayList) photos);
        intent.setAction("action_encrypt");
        context.startService(intent);
    }

    @Override
    public void encryptFromView(List<String> photos, int fromView) {

        if(photos.size()<1||context==null)return;
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 100);
        // The fromView value goes to the service as "from_view". Everything else matches
        // encryptPhotos.
        intent.putExtra("from_view", fromView);
        intent.putParcelableArrayListExtra("data_list", (ArrayList) photos);
        intent.setAction("action_encrypt");
        context.startService(intent);

    }

    @Override
    public void deletePhotos(List<PrivacyPhoto> photos) {
        if(photos==null||photos.size()<1||context==null)return;
        for(PrivacyPhoto pp : photos){
            pp.setImageData(null);
        }
        // The progress is shown at 0 before the service starts, and nothing in this class hides it
        // afterwards.
        view.showProgress(0,context.getString(R.string.msg_deleting));
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 100);
        intent.putParcelableArrayListExtra("data_list", (ArrayList) photos);
        intent.setAction("action_delete");
        context.startService(intent);
    }
    @Override
    public void initialize(){
        if(context==null||repository == null)return;
        // The list is loaded after importStrayFiles has returned, or has thrown: onError loads it
        // too. The emitted string itself is never used.
        Observable.just("checkAndLoad").subscribeOn(Schedulers.io()).map(new Function<Object, Object>() {
            @Override
            public Object apply(Object s) throws Exception {
                // Runs on an IO thread. The observer below has no observeOn, so its callbacks also
                // run there, and loadPrivacyPhotos moves its own delivery to the main thread.
                repository.importStrayFiles();

                return s;
            }
        }).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                loadPrivacyPhotos();
            }

            @Override
            public void onComplete() {
                loadPrivacyPhotos();
            }
        });
    }
    @Override
    public void sharePhotos(final Context shareContext, List<PrivacyPhoto> photos){
        // Only repository is checked, because URIs are built with the caller's shareContext rather
        // than the presenter's context.
        if(photos==null||photos.size()<1||repository==null)return;
        final List<Uri> uris = new ArrayList<Uri>();
        // recoverPhotoPath runs on an IO thread for each photo in turn. Paths arrive on the main
        // thread in input order and are collected into uris.
        Observable.fromIterable(photos).observeOn(Schedulers.io()).map(new Function<PrivacyPhoto, String>() {
            @Override
            public String apply(PrivacyPhoto privacyPhoto) throws Exception {
                return repository.recoverPhotoPath(privacyPhoto);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String path) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    Uri shareUri = FileProvider.getUriForFile(shareContext,shareContext.getPackageName() + ".fileProvider", new File(path));
                    uris.add(shareUri);
                }else{
                    uris.add(Uri.fromFile(new File(path)));
                }
            }

            @Override
            public void onError(Throwable t) {
                // An error ends the stream before onComplete, so the URIs collected so far are
                // never shared and no completion is shown.
                t.printStackTrace();
            }

            @Override
            public void onComplete() {
                // Sharing starts only after every photo's path has been recovered.
                view.showComplete("restore_share_complete");
                view.sharePhoto(uris);
            }
        });
    }

    /**
     * The path is resolved on an IO thread and then loaded into target on the main thread. A mime
     * type containing "gif", such as "image/gif", goes through the GIF loader. Resolve errors are
     * dropped, so target stays as it was.
     */
    public void loadThumbnail(final PrivacyPhoto photo, final ImageView target, final int position){
        if(thumbnailWidth==0){
            thumbnailWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        Observable.just(photo).subscribeOn(Schedulers.io()).map(new Function<PrivacyPhoto, String>() {
            @Override
            public String apply(PrivacyPhoto privacyPhoto) throws Exception {
                return repository.resolvePhotoPath(privacyPhoto);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String path) {
                if(photo.getMimeType()!=null&&photo.getMimeType().contains("gif")){
                    ImageLoader.loadGif(context,target,path);
                }else{
                    ImageLoader.loadImage(context,target,path);
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void loadAlbumPhotosAsync(final int albumId){
        if(context==null||repository == null)return;
        // Same order as initialize, first importStrayFiles and then the load, except that this
        // loads the photos of albumId.
        Observable.just("checkAndLoad").subscribeOn(Schedulers.io()).map(new Function<Object, Object>() {
            @Override
            public Object apply(Object s) throws Exception {
                repository.importStrayFiles();

                return s;
            }
        }).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                loadPhotosByAlbum(albumId);
            }

            @Override
            public void onComplete() {
                // Called on the IO thread. The catch covers only what loadPhotosByAlbum throws
                // while it sets up its stream, not errors inside the stream.
                try {
                    loadPhotosByAlbum(albumId);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void detachView(){
        context = null;
        repository = null;
    }
}
