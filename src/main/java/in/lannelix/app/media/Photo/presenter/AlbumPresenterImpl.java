/*
 * Turns the photos from the shared SystemPhotoLoader into data for an AlbumView. loadAlbums groups
 * every queried photo by bucket name into albums, each with a cover. loadAlbumPhotos turns one
 * query into a list of paths. Both streams are debounced by 300 ms and delivered on the Android
 * main thread. releaseRepository clears the loader and drops the field, so load calls must come
 * before onDestroy.
 */
package in.lannelix.app.media.Photo.presenter;

import android.content.Context;

import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import org.reactivestreams.Subscription;

import in.lannelix.app.media.Photo.bean.Album;
import in.lannelix.app.media.Photo.bean.MediaPhoto;
import in.lannelix.app.media.Photo.data.SystemPhotoLoader;
import in.lannelix.app.media.mvp.AlbumPresenter;
import in.lannelix.app.media.mvp.AlbumView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AlbumPresenterImpl implements AlbumPresenter {
    private SystemPhotoLoader albumRepository;
    private AlbumView view;

    public AlbumPresenterImpl(Context context, AlbumView view){
        albumRepository = SystemPhotoLoader.getInstance(context);
        this.view = view;
    }

    /**
     * A second call does nothing, because the field is already null after the first.
     */
    public void releaseRepository(){
        if(albumRepository!=null){
            albumRepository.clear();
            albumRepository = null;
        }

    }

    @Override
    public void onDestroy() {
        releaseRepository();
    }

    @Override
    public void loadAlbums(){
        // Debounce passes on a list only after 300 ms with no newer emission, so a burst of
        // updates from the loader reaches the view as its last list. The map comes after
        // observeOn, so grouping runs on the main thread.
        albumRepository.queryPhotos(null).debounce(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<MediaPhoto>, ArrayList<Album>>() {
                    @Override
                    public ArrayList<Album> apply(List<MediaPhoto> data)throws Exception {
                        Map<String,List<String>> dataMap = groupByAlbum(data);
                        ArrayList<Album> albums = new ArrayList<Album>();
                        Set<String> keys = dataMap.keySet();
                        // Keys come from a HashMap, so album order is unspecified and can differ
                        // between loads.
                        for(String key : keys){
                            Album album = new Album();
                            album.setName(key);
                            album.setPhotoPaths(dataMap.get(key));
                            // The cover is the first path in each bucket. A list is never empty
                            // here, because groupByAlbum creates one only when it adds a path. For
                            // example, a.jpg and b.jpg in "Camera" plus c.jpg in "Shots" give
                            // Camera (cover a.jpg, 2 paths) and Shots (cover c.jpg).
                            album.setCoverPath(dataMap.get(key).get(0));
                            albums.add(album);
                        }
                        return albums;
                    }
                }).subscribe(new FlowableSubscriber<ArrayList<Album>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(ArrayList<Album> albums) {
                view.setAlbumData(albums);
            }

            @Override
            public void onError(Throwable t) {
                // The view gets null, which shows its empty view.
                view.setAlbumData(null);
                t.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void loadAlbumPhotos(String path) {
        // take(1) keeps only the first list the loader emits and then ends the stream. The map
        // runs before observeOn, on the thread debounce emits from, not on the main thread.
        albumRepository.queryPhotos(path).take(1L).debounce(300L, TimeUnit.MILLISECONDS)
                .map(new Function<List<MediaPhoto>, List<String>>() {
                    @Override
                    public List<String> apply(List<MediaPhoto> mediaPhotos) throws Exception {
                        ArrayList<String> paths = new ArrayList<String>();
                        // A null list gives the view an empty list, not null.
                        if(mediaPhotos == null) return paths;
                        for(MediaPhoto photo : mediaPhotos){
                            paths.add(photo.getPath());
                        }
                        return paths;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FlowableSubscriber<List<String>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<String> strings) {
                view.setAlbumPhotoData(strings);
            }

            @Override
            public void onError(Throwable t) {
                // Errors are only logged, and the view is not told.
                t.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * photoList must not be null. Photos with a null bucket name share one group keyed by null.
     * Each group keeps photos in their input order.
     */
    private Map<String,List<String>> groupByAlbum(List<MediaPhoto> photoList){
        Map<String,List<String>> data = new HashMap<String,List<String>>();

        for(MediaPhoto photo : photoList){
            String bucket = photo.getBucketName();
            List<String> photos = data.get(bucket);
            if(photos == null){
                photos = new ArrayList<String>();
                data.put(bucket,photos);
            }
            photos.add(photo.getPath());
        }

        return  data;
    }
}
