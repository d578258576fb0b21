/*
 * Mirrors the media store's video list into the Room video and folder tables and serves sorted or
 * filtered views of them. scanMediaStore queries the media store on the IO executor and hands the
 * cursor to syncWithMediaStore. That method inserts new videos, updates changed ones and deletes
 * rows the store no longer reports, while updateFolder keeps each folder's date and cover
 * following its newest video. Each synced video then goes to generateThumbnail on the compute
 * executor, which fills missing metadata, writes a JPEG thumbnail and may set the folder cover.
 * Rename and delete change the media store or file first and the tables after.
 */
package app.media.repository;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.sqlite.db.SimpleSQLiteQuery;

import app.model.Owner;
import app.model.Record;
import app.util.MediaExecutors;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the video and folder tables in line with the media store. dateModified holds the media
 * store's DATE_MODIFIED, thumbnail holds the thumbnail path and videoDuration holds the
 * playback length in ms.
 */
public class VideoRepository {
    private static volatile VideoRepository instance;
    private MediaExecutors executor;
    private Application application;
    private MediaDatabase database;

    private VideoRepository(Application application, MediaDatabase database) {
        this.application = application;
        this.database = database;
        executor = new MediaExecutors();
    }

    /**
     * Double-checked locking; the arguments count only on the first call.
     */
    public static VideoRepository getInstance(Application application, MediaDatabase database) {
        if (instance == null) {
            synchronized (VideoRepository.class) {
                if (instance == null) {
                    instance = new VideoRepository(application, database);
                }
            }
        }
        return instance;
    }

    /**
     * Writes the records back in one transaction on the IO executor; nothing reports completion.
     */
    public void updateVideos(Record... records) {
        executor.getIoExecutor().execute(() -> database.runInTransaction(() -> database.videoDao().update(records)));
    }

    /**
     * A MediaMetadataRetriever is opened by the first step that needs it and shared by the rest,
     * so a record with known duration, width and height and an existing thumbnail file never opens
     * the video. Rows are written only when accept was set.
     */
    private void generateThumbnail(Record record) {
        executor.getComputeExecutor().execute(() -> {
            File parentFile = application.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File thumbnailDir = new File(parentFile, "thumbnail");
            if (!thumbnailDir.exists()) {
                thumbnailDir.mkdir();
            }
            // Stop retrying after the third failed attempt
            int count = record.getThumbnailErrorCount();
            if (count > 2) {
                return;
            }
            MediaMetadataRetriever mmr = null;
            try {
                boolean accept = false;
                // Zero means unknown here, so only values the media store left at zero are read
                // from the file.
                if (record.getVideoDuration() == 0) {
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(record.getPath());
                    String value = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // videoDuration gets the duration metadata in milliseconds, for example "12345"
                    // becomes 12345.
                    record.setVideoDuration(!TextUtils.isEmpty(value) ? Long.parseLong(value) : 0);
                    accept = true;
                }
                if (record.getWidth() == 0) {
                    if (mmr == null) {
                        mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(record.getPath());
                    }
                    String value = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    // An empty value stays 0, so the next call tries that field again.
                    record.setWidth(TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value));
                    accept = true;
                }
                if (record.getHeight() == 0) {
                    if (mmr == null) {
                        mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(record.getPath());
                    }
                    String value = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    record.setHeight(TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value));
                    accept = true;
                }
                // A stored thumbnail path is reused; otherwise the file is named after the record
                // id, which is why syncWithMediaStore takes the id from the insert before calling
                // this.
                String path = !TextUtils.isEmpty(record.getThumbnail()) ? record.getThumbnail()
                        : thumbnailDir.getPath() + File.separator + record.getId();
                File thumbnail = new File(path);
                if (!thumbnail.exists()) {
                    if (mmr == null) {
                        mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(record.getPath());
                    }
                    // Videos under 5000 ms pass -1, letting the retriever return any frame it
                    // finds representative. Longer ones take the sync frame closest to 3,000,000
                    // µs, that is 3 s in.
                    boolean tooSmall = record.getVideoDuration() < 5000;
                    Bitmap bitmap = mmr.getFrameAtTime(tooSmall ? -1
                            : 3000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        // Width at least height yields a 480 by 270 box, so 1920x1080 gets 480x270
                        // and 720x1280 gets 270x480. A square video takes the landscape box.
                        boolean large = record.getWidth() >= record.getHeight();
                        Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, large ? 480 : 270,
                                large ? 270 : 480, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        if (thumb != null) {
                            FileOutputStream fos = new FileOutputStream(thumbnail);
                            thumb.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                            fos.flush();
                            fos.close();
                        }
                        record.setThumbnail(path);
                        accept = true;
                    }
                }
                if (accept) {
                    database.runInTransaction(() -> {
                        database.videoDao().update(record);
                        // getFolderId is the folder's id. The folder takes this thumbnail only
                        // when its date is not newer than this record's dateModified value.
                        Owner owner = database.folderDao().getVideoById(record.getFolderId());
                        // updateFolder raises a folder's date to its newest video's, so this test
                        // normally lets only that video, or one tied with it, set the cover. With
                        // a folder at 200 and records at 200 and 150, only the first passes.
                        if (owner != null && owner.getDateModified() <= record.getDateModified()) {
                            owner.setCover(record.getThumbnail());
                            database.folderDao().update(new Owner[]{owner});
                        }
                    });
                }
                if (mmr != null) {
                    mmr.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as an unreadable file or an unparsable number, raises the
                // count that the early check reads and saves it.
                record.setThumbnailErrorCount(record.getThumbnailErrorCount() + 1);
                database.videoDao().update(record);
                if (mmr != null) {
                    try {
                        mmr.release();
                    } catch (Exception releaseError) {
                        throw new RuntimeException(releaseError);
                    }
                }
            }
        });
    }

    /**
     * format is appended verbatim after ORDER BY, so it must be a complete ordering clause over
     * the video table's columns.
     */
    public LiveData<List<Record>> getVideosSorted(String format) {
        String sql = "SELECT * FROM video ORDER BY " + format;
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return database.videoDao().observeQueryResults(query);
    }

    public LiveData<List<Record>> getVideosInFolder(long folderId, String format) {
        // folder_id is compared with the numeric id; format works as in getVideosSorted.
        String sql = "SELECT * FROM video WHERE folder_id = " + folderId + " ORDER BY " + format;
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return database.videoDao().observeQueryResults( query);
    }

    /**
     * Posts true once syncWithMediaStore returns, including when the query yields no cursor, and
     * logs the elapsed milliseconds under the "Media" tag.
     */
    public synchronized LiveData<Boolean> scanMediaStore() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        executor.getIoExecutor().execute(() -> {
            long now = System.currentTimeMillis();
            String[] projection = new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.TITLE, MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATA};
            // Newest rows come first, so the first video seen in a folder is its newest.
            // updateFolder then sets the folder's date and cover from it.
            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
            Cursor cursor = application.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, sortOrder);
            syncWithMediaStore(cursor);
            liveData.postValue(true);
            Log.i("Media", System.currentTimeMillis() - now + "ms");
        });
        return liveData;
    }

    /**
     * Renames the file in its own directory, keeping the extension. Posts false and changes
     * nothing when the source is missing or the target name is taken.
     */
    public LiveData<Boolean> renameVideo(Record record, String name) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        executor.getIoExecutor().execute(() -> {
            // ext keeps the dot, so /x/clip.mp4 renamed to "trip" becomes /x/trip.mp4. A file name
            // with no dot gets no extension.
            String fileName = new File(record.getPath()).getName();
            int dot = fileName.lastIndexOf(".");
            String ext = dot >= 0 ? fileName.substring(dot) : "";
            File video = new File(record.getPath());
            File dest = new File(video.getParentFile(), name + ext);
            boolean result = video.exists() && !dest.exists() && video.renameTo(dest);
            if (result) {
                String key = dest.getPath();
                // The table is updated only in the scan completion callback, after the scanner is
                // pointed at both the new and the old path. The LiveData turns true from there.
                MediaScannerConnection.scanFile(application.getApplicationContext(), new String[]{key, record.getPath()}, null, (p, u) -> {
                    database.videoDao().updateTitleAndPath(record.getId(), name, key);
                    liveData.postValue(true);
                });
            } else {
                liveData.postValue(false);
            }
        });
        return liveData;
    }

    /**
     * Deletes through the media store first. The file, video row and thumbnail file are dropped
     * only for entries the provider reports as removed. If applyBatch throws, nothing local is
     * deleted and false is posted.
     */
    public LiveData<Boolean> deleteVideos(List<Record> records) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        executor.getIoExecutor().execute(() -> database.runInTransaction(() -> {
            ArrayList<ContentProviderOperation> deletes = new ArrayList<>();
            for (Record record : records) {
                // One operation per record in list order, so results[i] later matches
                // records.get(i).
                deletes.add(ContentProviderOperation.newDelete(MediaStore.Files.getContentUri("external"))
                        .withSelection(MediaStore.MediaColumns.DATA + "=?", new String[]{ record.getPath() + "" })
                        .build());
            }
            try {
                ContentResolver resolver = application.getApplicationContext().getContentResolver();
                ContentProviderResult[] results = resolver.applyBatch(MediaStore.AUTHORITY, deletes);
                for (int i = 0; i < results.length; i++) {
                    int count = results[i].count;
                    // A count of 0 means no media store row had that path, and the record is left
                    // untouched.
                    if (count > 0) {
                        File file = new File(records.get(i).getPath());
                        File thumb = new File(records.get(i).getThumbnail());
                        if (file.exists()) {
                            file.delete();
                        }
                        database.videoDao().delete(new Record[]{records.get(i)});
                        if (thumb.exists()) {
                            thumb.delete();
                        }
                    }
                }
                liveData.postValue(true);
            } catch (Exception e) {
                liveData.postValue(false);
                e.printStackTrace();
            }
        }));
        return liveData;
    }

    public LiveData<List<Record>> searchVideos(String name, String format) {
        // sqlEscapeString quotes the wrapped term, so "trip" becomes '%trip%' and an embedded
        // quote is doubled. A % or _ in the term still acts as a LIKE wildcard.
        String content = DatabaseUtils.sqlEscapeString("%" + name + "%");
        String sql = "SELECT * FROM video WHERE video_title LIKE " + content + " ORDER BY " + format;
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return database.videoDao().observeQuery(query);
    }

    /**
     * snapshots and owners start as every stored video and folder, keyed by path. Each cursor row
     * removes its video, and through updateFolder its folder, from those maps. Whatever is left at
     * the end is stale and gets deleted. With a null cursor nothing is removed.
     */
    private void syncWithMediaStore(Cursor cursor) {
        File parentFile = application.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File thumbnailDir = new File(parentFile, "thumbnail");
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdir();
        }
        Map<String, Record> snapshots = new HashMap<>(16);
        Map<String, Owner> owners = new HashMap<>(16);
        List<Record> videos = database.videoDao().getAllVideos();
        for (Record video : videos) {
            snapshots.put(video.getPath(), video);
        }
        List<Owner> folders = database.folderDao().getAllVideos();
        for (Owner folder : folders) {
            owners.put(folder.getPath(), folder);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String key = cursor.getString(
                            cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // continue in a do-while jumps to the moveToNext test, so skipped rows still
                    // advance the cursor. A row whose file is gone stays in snapshots and is
                    // deleted below.
                    if (key == null) continue;
                    File file = new File(key);
                    if (!file.exists()) continue;
                    String url = file.getParent();
                    // duration holds the DATE_MODIFIED column, the value records keep as
                    // dateModified.
                    long duration = cursor.getLong(
                            cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                    String title = cursor.getString(
                            cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                    if (TextUtils.isEmpty(title)) {
                        title = file.getName();
                    }
                    Record snapshot = snapshots.get(key);
                    // A new path is inserted with an empty thumbnail. The folder is resolved first
                    // so the row carries its folder id, and the insert's id is set before
                    // generateThumbnail names the file after it.
                    if (snapshot == null) {
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                        long length = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
                        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
                        Record item = new Record(size, duration, length, width, height, title, "",
                                key, url);
                        updateFolder(owners, item);
                        item.setId(database.videoDao().insert(item));
                        generateThumbnail(item);
                    } else {
                        snapshots.remove(snapshot.getPath());
                        boolean accept = false;
                        // Only changed fields set accept, so an unchanged video costs no write,
                        // though generateThumbnail still runs for it.
                        if (snapshot.getDateModified() != duration) {
                            snapshot.setDateModified(duration);
                            accept = true;
                        }
                        if (!TextUtils.equals(snapshot.getTitle(), title)) {
                            snapshot.setTitle(title);
                            accept = true;
                        }
                        // A changed parent directory moves the record to that folder path, and
                        // updateFolder then links it to the matching folder row.
                        if (!TextUtils.equals(snapshot.getFolderPath(), url)) {
                            snapshot.setPath(key);
                            snapshot.setFolderPath(url);
                            accept = true;
                        }
                        // This runs for every matched video, so its folder leaves owners even when
                        // nothing changed.
                        updateFolder(owners, snapshot);
                        if (accept) {
                            database.videoDao().update(snapshot);
                        }
                        generateThumbnail(snapshot);
                    }
                } while (cursor.moveToNext());
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
            // Videos no longer reported by the media store
            if (!snapshots.isEmpty()) {
                database.videoDao().delete(snapshots.values());
                for (Record snapshot : snapshots.values()) {
                    File thumb = new File(snapshot.getThumbnail());
                    if (thumb.exists()) {
                        thumb.delete();
                    }
                }
            }
            // Folders that no longer hold any video
            if (!owners.isEmpty()) {
                // Folder rows that no cursor video reached during this pass are deleted here.
                database.folderDao().delete(owners.values());
            }
        }
    }

    /**
     * Finds or creates the folder row for the record's parent path and sets the record's folder
     * id. When the directory no longer exists, no folder is created and the folder id is left as
     * it was.
     */
    private void updateFolder(Map<String, Owner> owners, Record record) {
        Owner owner = database.folderDao().findVideoByPath(record.getFolderPath());
        if (owner == null) {
            File parent = new File(record.getFolderPath());
            if (!parent.exists()) return;
            Owner newOwner = new Owner(record.getDateModified(), parent.getName(),
                    record.getFolderPath());
            // A cover is set only when the record already has a thumbnail. New records start with
            // an empty one, so their folder's cover comes later from generateThumbnail.
            if (newOwner.getDateModified() <= record.getDateModified() && !TextUtils.isEmpty(record.getThumbnail())) {
                newOwner.setCover(record.getThumbnail());
            }
            record.setFolderId(database.folderDao().insert(newOwner));
        } else {
            if (!owners.isEmpty()) {
                // Removing the matched folder keeps it out of the stale-folder delete in
                // syncWithMediaStore.
                owners.remove(owner.getPath());
            }
            record.setFolderId(owner.getId());
            boolean accept = false;
            // The folder's date only moves forward. A folder at 100 meeting a record at 150
            // becomes 150 and may take its cover, while a record at 90 changes nothing.
            if (owner.getDateModified() <= record.getDateModified()) {
                owner.setDateModified(record.getDateModified());
                if (!TextUtils.isEmpty(record.getThumbnail())) {
                    owner.setCover(record.getThumbnail());
                }
                accept = true;
            }
            if (!owner.getPath().equals(record.getFolderPath())) {
                owner.setPath(record.getFolderPath());
                owner.setName(new File(record.getFolderPath()).getName());
                accept = true;
            }
            if (accept) {
                database.folderDao().update(new Owner[]{owner});
            }
        }
    }
}
