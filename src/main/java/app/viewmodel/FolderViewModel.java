/*
 * Exposes media repository operations to the UI through LiveData. Most operations follow one
 * pattern: an action method writes a value into a private MutableLiveData trigger, and
 * Transformations.switchMap turns each new value into a fresh repository LiveData, dropping the
 * one from the previous value. Some triggers carry two arguments packed into a one-entry map or
 * LongSparseArray, which the switchMap lambda unpacks. Other methods bypass the triggers and
 * return the repository's LiveData directly, so each call yields a new source. The constructor is
 * private, so instances come only from ViewModelFactory.
 */
package app.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.collection.LongSparseArray;

import app.model.Group;
import app.model.Owner;
import app.model.Record;
import app.model.RecordDraft;
import app.model.RecordSnapshot;
import app.media.repository.MediaRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderViewModel extends androidx.lifecycle.AndroidViewModel {
    /**
     * Each of these is a switchMap result built in the constructor. It calls the repository only
     * while it has an active observer and after its trigger has received a value.
     */
    private final LiveData<Boolean> refreshing;
    private final LiveData<List<Record>> folders;
    private final LiveData<List<Record>> folderVideos;
    private final LiveData<Boolean> videoMapResult;
    private final LiveData<Boolean> videoListChecked;
    private final LiveData<List<Record>> sortedVideos;
    private final LiveData<Boolean> videoCheck;
    private final LiveData<Boolean> folderListResult;
    private final LiveData<String> cover;
    private final LiveData<Boolean> refreshResult;
    private final LiveData<Boolean> checkMapResult;
    private final LiveData<List<RecordDraft>> playlists;
    private final LiveData<Boolean> deleteResult;
    private final LiveData<List<Owner>> sortedFolders;
    private final LiveData<List<RecordSnapshot>> playlistItems;
    private final LiveData<Boolean> moveResult;
    private final LiveData<List<Group>> playlistDetails;
    private final LiveData<Boolean> copyResult;
    
    // Triggers
    private final MutableLiveData<Void> refreshTrigger = new MutableLiveData<>();
    /**
     * Triggers are written with setValue, which LiveData allows only on the main thread, so the
     * action methods must be called there.
     */
    private final MutableLiveData<String> folderQueryTrigger = new MutableLiveData<>();
    private final MutableLiveData<LongSparseArray<String>> folderDetailTrigger = new MutableLiveData<>();
    private final MutableLiveData<Map<String, Record>> videoMapTrigger = new MutableLiveData<>();
    private final MutableLiveData<List<Record>> videoListTrigger = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> folderInfoTrigger = new MutableLiveData<>();
    private final MutableLiveData<String> sortTrigger = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> playlistInfoTrigger = new MutableLiveData<>();
    private final MutableLiveData<Map<String, Owner>> videoCheckTrigger = new MutableLiveData<>();
    private final MutableLiveData<List<Owner>> folderListTrigger = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> coverTrigger = new MutableLiveData<>();
    private final MutableLiveData<Void> refreshTrigger2 = new MutableLiveData<>();
    private final MutableLiveData<Map<Record, Boolean>> checkMapTrigger = new MutableLiveData<>();
    private final MutableLiveData<String> playlistQueryTrigger = new MutableLiveData<>();
    private final MutableLiveData<List<Record>> deleteListTrigger = new MutableLiveData<>();
    private final MutableLiveData<List<RecordSnapshot>> moveListTrigger = new MutableLiveData<>();
    private final MutableLiveData<List<RecordSnapshot>> copyListTrigger = new MutableLiveData<>();
    private final MutableLiveData<Void> playlistRefreshTrigger = new MutableLiveData<>();

    /**
     * Obtained from MediaRepository.getInstance with the Application rather than an Activity
     * context.
     */
    private MediaRepository repository;

    /**
     * Building every switchMap here means each getter returns the same LiveData for the lifetime
     * of the ViewModel.
     */
    private FolderViewModel(Application application) {
        super(application);
        repository = MediaRepository.getInstance(application);

        // Initialize switched LiveData
        refreshing = Transformations.switchMap(refreshTrigger, input -> repository.hasVideos());

        folders = Transformations.switchMap(folderQueryTrigger, query -> {
            // A null or empty query falls back to newest-modified first; any other text is passed
            // on as the order string.
            String order = TextUtils.isEmpty(query) ? "date_modified DESC" : query;
            return repository.getVideosByPath(order);
        });

        folderVideos = Transformations.switchMap(folderDetailTrigger, input -> {
            long folderId = 0;
            String folderPath = "";
            // Keeps the last entry. loadFolderDetails writes exactly one, so folderId and
            // folderPath are that pair; an empty array would leave 0 and an empty path.
            for (int i = 0; i < input.size(); i++) {
                folderId = input.keyAt(i);
                folderPath = input.valueAt(i);
            }
            return repository.getVideosByFolderId(folderId, folderPath);
        });

        videoMapResult = Transformations.switchMap(videoMapTrigger, input -> {
            String folderPath = null;
            Record video = null;
            for (Map.Entry<String, Record> entry : input.entrySet()) {
                folderPath = entry.getKey();
                video = entry.getValue();
            }
            return repository.renameVideo(video, folderPath);
        });

        videoListChecked = Transformations.switchMap(videoListTrigger, repository::deleteVideos);

        sortedVideos = Transformations.switchMap(folderInfoTrigger, folderInfo -> {
            String folderPath = null, sortOrder = null;

            // setFolderInfo puts the path as the key and the order as the value, so this loop
            // recovers both from its single entry.
            for (Map.Entry<String, String> entry : folderInfo.entrySet()) {
                folderPath = entry.getKey();
                sortOrder = entry.getValue();
            }

            // Example: setFolderInfo with some path and a null order arrives here and queries that
            // path ordered by date_modified DESC.
            String order = TextUtils.isEmpty(sortOrder) ? "date_modified DESC" : sortOrder;
            return repository.getVideosSorted(folderPath, order);
        });

        sortedFolders = Transformations.switchMap(sortTrigger, sort -> {
            String order = TextUtils.isEmpty(sort) ? "date_modified DESC" : sort;
            return repository.getFolders(order);
        });

        playlistDetails = Transformations.switchMap(playlistInfoTrigger, info -> {
            String firstSort = null, secondSort = null;
            for (Map.Entry<String, String> entry : info.entrySet()) {
                firstSort = entry.getKey();
                secondSort = entry.getValue();
            }
            // Each sort string gets the default on its own. Example: setPlaylistInfo("title ASC",
            // "") gives order1 "title ASC" and order2 "date_modified DESC".
            String order1 = TextUtils.isEmpty(firstSort) ? "date_modified DESC" : firstSort;
            String order2 = TextUtils.isEmpty(secondSort) ? "date_modified DESC" : secondSort;
            return repository.getFolderSummaries(order1, order2);
        });

        videoCheck = Transformations.switchMap(videoCheckTrigger, renameMap -> {
            String newFolderName = null;
            Owner folder = null;
            for (Map.Entry<String, Owner> entry : renameMap.entrySet()) {
                newFolderName = entry.getKey();
                folder = entry.getValue();
            }
            return repository.renameFolder(folder, newFolderName);
        });

        folderListResult = Transformations.switchMap(folderListTrigger, repository::deleteFolders);

        // Each bitmap passed to setCover starts a new saveScreenshot, and getCover follows only
        // the latest one.
        cover = Transformations.switchMap(coverTrigger, repository::saveScreenshot);

        refreshResult = Transformations.switchMap(refreshTrigger2, in -> repository.loadPrivateVideos());

        checkMapResult = Transformations.switchMap(checkMapTrigger, input -> {
            Record record = null;
            boolean isPrivate = false;
            for (Map.Entry<Record, Boolean> entry : input.entrySet()) {
                record = entry.getKey();
                isPrivate = entry.getValue();
            }
            return repository.setVideoPrivate(record, isPrivate);
        });

        // The query reaches getPrivateVideos unchanged; unlike the sorted queries, a null or empty
        // query gets no default.
        playlists = Transformations.switchMap(playlistQueryTrigger, query -> repository.getPrivateVideos(query));

        deleteResult = Transformations.switchMap(deleteListTrigger, repository::removeAlbumVideos);

        moveResult = Transformations.switchMap(moveListTrigger, repository::restoreAlbums);

        copyResult = Transformations.switchMap(copyListTrigger, repository::deleteAlbums);

        playlistItems = Transformations.switchMap(playlistRefreshTrigger, in -> repository.getAlbums());
    }

    // Getters
    public LiveData<Boolean> getRefreshing() { return refreshing; }
    public LiveData<String> getCover() { return cover; }
    public LiveData<List<Record>> getFolderVideos() { return folderVideos; }
    public LiveData<List<Record>> getFolders() { return folders; }
    public LiveData<List<Record>> getSortedVideos() { return sortedVideos; }
    public LiveData<List<RecordDraft>> getPlaylists() { return playlists; }
    public LiveData<List<Group>> getFolderDetails() { return playlistDetails; }

    // Actions
    public void refresh() {
        refreshTrigger.setValue(null);
    }

    public void setFolderQuery(String query) {
        folderQueryTrigger.setValue(query);
    }

    /**
     * Calls the repository directly instead of going through folderDetailTrigger, so each call
     * returns a separate LiveData that the caller must observe.
     */
    public LiveData<List<Record>> loadFolderVideos(long folderId, String folderPath) {
        return repository.getVideosByFolderId(folderId, folderPath);
    }

    /**
     * Wraps the record in a one-element list and passes it through checkVideos, so it ends in
     * repository.deleteVideos.
     */
    public LiveData<Boolean> checkVideo(Record video) {
        List<Record> videos = new ArrayList<>(1);
        videos.add(video);
        return checkVideos(videos);
    }

    public LiveData<Boolean> checkVideos(List<Record> videos) {
        return repository.deleteVideos(videos);
    }

    /**
     * Forwards the varargs array to repository.updateVideos; there is no result to observe.
     */
    public void deleteVideos(Record... videos) {
        repository.updateVideos(videos);
    }

    /**
     * setValue emits even when the arguments equal the previous call's, so every call reloads
     * sortedVideos.
     */
    public void setFolderInfo(String folderPath, String sortOrder) {
        Map<String, String> map = new HashMap<>(1);
        map.put(folderPath, sortOrder);
        folderInfoTrigger.setValue(map);
    }

    public void loadFolderDetails(long folderId, String folderPath) {
        LongSparseArray<String> map = new LongSparseArray<>(1);
        // folderId becomes the array key and folderPath its value; the folderVideos switchMap
        // unpacks them.
        map.put(folderId, folderPath);
        folderDetailTrigger.setValue(map);
    }

    public void setCover(Bitmap bitmap) {
        coverTrigger.setValue(bitmap);
    }

    public void moveVideos(RecordDraft... videos) {
        repository.addPrivateVideos(videos);
    }

    public LiveData<Boolean> checkVideoInFolder(Record video, String folderName) {
        return repository.renameVideo(video, folderName);
    }

    /**
     * HashMap accepts a null key, so a null firstSort is carried through and then replaced by the
     * default order.
     */
    public void setPlaylistInfo(String firstSort, String secondSort) {
        Map<String, String> map = new HashMap<>(1);
        map.put(firstSort, secondSort);
        playlistInfoTrigger.setValue(map);
    }

    public LiveData<Boolean> checkFolderInFolder(Owner folder, String newFolderName) {
        return repository.renameFolder(folder, newFolderName);
    }

    public LiveData<Boolean> checkFolderList(List<Owner> folders) {
        return repository.deleteFolders(folders);
    }

    /**
     * Passes the owners to repository.removeAlbums, whereas checkFolderList passes them to
     * deleteFolders.
     */
    public LiveData<Boolean> checkFolders(List<Owner> folders) {
        return repository.removeAlbums(folders);
    }

    public LiveData<Boolean> setVideoChecked(Record video, boolean isChecked) {
        return repository.setVideoPrivate(video, isChecked);
    }

    public void setPlaylistQuery(String query) {
        playlistQueryTrigger.setValue(query);
    }

    public LiveData<Boolean> uncheckVideos(List<Record> videos) {
        return repository.deletePrivateVideos(videos);
    }

    /**
     * Wraps the record in a one-element list and forwards it through uncheckVideos to
     * repository.deletePrivateVideos.
     */
    public LiveData<Boolean> checkVideoAsList(Record video) {
        List<Record> list = new ArrayList<>(1);
        list.add(video);
        return uncheckVideos(list);
    }

    public LiveData<Boolean> isVideoListChecked(List<Record> videos) {
        return repository.removeAlbumVideos(videos);
    }

    // Static ViewModel Factory class
    public static class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

        private Application application;

        public ViewModelFactory(Application application) {
            super(application);
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Builds a FolderViewModel whatever modelClass is. The cast is unchecked, so asking
            // for another class fails where the result is used. ViewModelProvider keeps the
            // created instance, so this runs once per store and key.
            return (T) new FolderViewModel(application);
        }

    }
}
