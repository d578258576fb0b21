/*
 * Singleton that hides videos in a VPrivate/common directory on external storage and keeps three
 * records in step: the file's location, a JSON .config map from each hidden video's original path
 * to its hidden path, and the private table. When a video is unhidden, the video and folder tables
 * are updated as well. setVideoPrivate moves the file, rewrites the map and then swaps the row
 * between tables in one transaction. importPrivateFolder rebuilds private rows and folders from an
 * existing map, and deletePrivateVideos removes files, rows and map entries. Each map read goes
 * through FallbackAdapter, so a config that fails to parse comes back as null.
 */
package app.media.repository;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.model.Owner;
import app.model.Record;
import app.model.RecordDraft;
import app.util.FileUtils;
import app.util.MediaExecutors;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

//需要处理的事情：
//
//    插入私有视频
//    设置视频状态（是否为私有状态）
//    导入私有文件夹
//    查询私有视频
//    删除私有视频
//

class PrivateRepository {


    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed repository.
     */
    private static volatile PrivateRepository sInstance;
    private MediaExecutors mExecutors;
    private MediaDatabase mDatabase;
    private Application mApplication;


    private PrivateRepository(Application app, MediaDatabase database) {
        mApplication = app;
        mDatabase = database;
        mExecutors = new MediaExecutors();

    }

    /**
     * First-call-wins: later calls return the existing instance and ignore their arguments.
     */
    public static PrivateRepository getInstance(Application app, MediaDatabase database) {
        if (sInstance == null) {
            synchronized (PrivateRepository.class) {
                if (sInstance == null) {
                    sInstance = new PrivateRepository(app, database);
                }
            }
        }
        return sInstance;
    }

    /**
     * Saves the drafts on the IO executor inside a transaction; nothing reports completion, so
     * callers cannot tell when or whether the rows were written.
     */
    public void insertPrivateVideos(RecordDraft... videos) {
        mExecutors.getIoExecutor().execute(() -> mDatabase.runInTransaction(() -> {
            mDatabase.privateDao().save(videos);
        }));
    }


    /**
     * 生成缩略图
     */
    //生成略缩图
    private void generateThumbnail(final RecordDraft video) {
        mExecutors.getComputeExecutor().execute(() -> {
            File thumbDir = new File(mApplication.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "thumbnail");
            if (!thumbDir.exists()) {
                thumbDir.mkdir();
            }

            //失败超过两次后不再尝试
            if (video.getThumbnailErrorCount() > 2) {
                return;
            }

            MediaMetadataRetriever retriever = null;
            try {
                boolean needUpdate = false;
                // Zero means not yet known. The duration comes back as milliseconds in text form:
                // empty text stores 0, and non-numeric text throws, which the catch counts as a
                // failure.
                if (video.getVideoDuration() == 0) {
                    needUpdate = true;
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(video.getPrivatePath());
                    String dur = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                    video.setVideoDuration(TextUtils.isEmpty(dur) ? 0 : Long.parseLong(dur));
                }

                if (video.getWidth() == 0) {
                    needUpdate = true;
                    if (retriever == null) {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(video.getPrivatePath());
                    }

                    String wid = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    video.setWidth(TextUtils.isEmpty(wid) ? 0 : Integer.parseInt(wid));
                }

                if (video.getHeight() == 0) {
                    needUpdate = true;
                    if (retriever == null) {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(video.getPrivatePath());
                    }
                    String hei = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    video.setHeight(TextUtils.isEmpty(hei) ? 0 : Integer.parseInt(hei));
                }

                // The thumbnail file is named private_ plus the draft's id with no extension, so
                // the id must already be set, as importPrivateFolder does before calling. An
                // existing file is not regenerated.
                String avatarPath = thumbDir.getPath() + File.separator + "private_" + video.getId();
                File avatar = new File(avatarPath);
                if (!avatar.exists()) {
                    if (retriever == null) {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(video.getPrivatePath());
                    }

                    // Frame time is in microseconds. Videos shorter than 5000 ms pass -1, which
                    // lets the retriever return any frame it considers representative; longer ones
                    // use the sync frame nearest 3,000,000 µs. E.g. 4000 ms gives -1, and 10000 ms
                    // gives the frame near 3 s.
                    long interval = video.getVideoDuration() < 5 * 1000 ? -1 : 3 * 1000 * 1000;

                    Bitmap bitmap = retriever.getFrameAtTime(interval, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        needUpdate = true;
                        // Square counts as landscape: a 1920x1080 video gets a 480x270 thumbnail
                        // and a 1080x1920 one gets 270x480. extractThumbnail center-crops to that
                        // size, and OPTIONS_RECYCLE_INPUT recycles the full frame.
                        boolean landscapeVideo = video.getWidth() >= video.getHeight();

                        int width = landscapeVideo ? 480 : 270;
                        int height = landscapeVideo ? 270 : 480;

                        Bitmap avatarBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        if (avatarBitmap != null) {
                            FileOutputStream outputStream = new FileOutputStream(avatar);
                            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        }
                        video.setThumbnail(avatarPath);
                    }
                }

                // The draft and its folder are saved together. The folder takes this thumbnail as
                // its cover only when the folder's modified date is not later than the video's, so
                // the newest video, or a tie, supplies the cover; a missing folder row is skipped.
                if (needUpdate) {
                    mDatabase.runInTransaction(() -> {
                        mDatabase.privateDao().save(video);

                        Owner folder = mDatabase.folderDao().getVideoById(video.getFolderId());
                        if (folder != null && folder.getDateModified() <= video.getDateModified()) {
                            folder.setCover(video.getThumbnail());
                            mDatabase.folderDao().update(folder);
                        }
                    });
                }
                if (retriever != null) {
                    retriever.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an unreadable file, bumps the error count and saves the
                // draft outside a transaction, which feeds the retry limit above.
                video.setThumbnailErrorCount(video.getThumbnailErrorCount() + 1);
                mDatabase.privateDao().save(video);
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception releaseError) {
                        throw new RuntimeException(releaseError);
                    }
                }
            }

        });
    }


    //查询私有视频
    public LiveData<List<RecordDraft>> queryPrivateVideos(String order) {
        // order is appended verbatim after ORDER BY and must be a valid SQL ordering clause; empty
        // text gives an invalid query.
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM private ORDER BY " + order);
        return mDatabase.privateDao().getPrivateVideos(query);
    }

    //导入私有文件夹
    public LiveData<Boolean> importPrivateFolder() {
        // When VPrivate, its common directory or .config is missing, there is nothing to import
        // and true is set at once with setValue, which requires the main thread. Otherwise the
        // work runs on the IO executor and true is posted later.
        final MutableLiveData<Boolean> live = new MutableLiveData<>();
        final File keyFile = new File(Environment.getExternalStorageDirectory(), "VPrivate");
        if (!keyFile.exists()) {
            live.setValue(true);
        } else {
            File commonDir = new File(keyFile, "common");
            if (!commonDir.exists()) {
                live.setValue(true);
            } else {
                final File configFile = new File(commonDir, ".config");
                if (!configFile.exists()) {
                    live.setValue(true);
                } else {
                    mExecutors.getIoExecutor().execute(() -> {

                        try {
                            Moshi moshi = new Moshi.Builder()
                                    .add(FallbackAdapter.createFactory(Map.class, null))
                                    .build();
                            JsonAdapter<Map> jsonAdapter = moshi.adapter(Map.class);
                            Map<String, String> config;
                            try (BufferedSource configSource = Okio.buffer(Okio.source(configFile))) {
                                config = jsonAdapter.fromJson(configSource);
                            }
                            // A null or empty map means there is nothing to import; true is still
                            // reported.
                            if (config == null || config.isEmpty()) {
                                live.postValue(true);
                                return;
                            }


                            // Each entry maps an original path (key) to a hidden file path
                            // (value), and entries whose hidden file is gone are skipped. Any
                            // exception in the loop ends the import at that entry and leaves
                            // earlier inserts in place.
                            for (Map.Entry<String, String> entry : config.entrySet()) {
                                File video = new File(entry.getKey());
                                File path = new File(entry.getValue());
                                if (!path.exists()) {
                                    continue;
                                }

                                // The folder row is looked up by the original parent directory:
                                // key /sdcard/Movies/a.mp4 gives folder path /sdcard/Movies, named
                                // Movies. A new row takes the hidden file's modified time; an
                                // existing row is moved forward to that time only if its own date
                                // is not later.
                                Owner album = mDatabase.folderDao().findVideoByPath(video.getParent());

                                long albumId;
                                if (album == null) {
                                    album = new Owner(path.lastModified(), video.getParentFile().getName(), video.getParent());
                                    albumId = mDatabase.folderDao().insert(album);
                                } else {
                                    albumId = album.getId();
                                    if (album.getDateModified() <= path.lastModified()) {
                                        album.setDateModified(path.lastModified());
                                        mDatabase.folderDao().update(album);
                                    }
                                }
                                RecordDraft recordDraft = new RecordDraft();
                                recordDraft.setVideoSize(path.length());
                                recordDraft.setDateModified(path.lastModified());
                                // The title drops the last extension, e.g. clip.final.mp4 becomes
                                // clip.final. A name without a dot makes substring throw, which
                                // ends the import through the catch below.
                                recordDraft.setTitle(video.getName().substring(0, video.getName().lastIndexOf(".")));
                                recordDraft.setPath(video.getPath());
                                recordDraft.setFolderId(albumId);
                                recordDraft.setFolderPath(video.getParent());
                                recordDraft.setPrivatePath(path.getPath());
                                recordDraft.setPrivate(true);
                                // The generated id is written back because generateThumbnail names
                                // the thumbnail file after it.
                                recordDraft.setId(mDatabase.privateDao().insert(recordDraft));
                                // Thumbnail work is queued on the compute executor and not
                                // awaited, so the result below can arrive before it finishes.
                                generateThumbnail(recordDraft);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached both after success and after a caught exception, so the import
                        // reports true in either case.
                        live.postValue(true);
                    });

                }
            }
        }
        return live;
    }

    /**
     * 设置视频状态
     */
    //设置视频状态
    public LiveData<Boolean> setVideoPrivate(Record video, boolean asPrivate) {
        // All file and database work runs on the IO executor. Failure is posted as false for a
        // missing source file, an empty encoded name, a failed rename or any exception.
        final MutableLiveData<Boolean> live = new MutableLiveData<>();
        mExecutors.getIoExecutor().execute(() -> {
            try {
                // The directory layout is created on demand: VPrivate/common with a .nomedia file,
                // which tells the Android media scanner to skip the directory, a marker file, and
                // an empty .config if none exists.
                File path = new File(Environment.getExternalStorageDirectory(), "VPrivate");
                if (!path.exists()) {
                    path.mkdir();
                }
                File commonDir = new File(path, "common");
                if (!commonDir.exists()) {
                    commonDir.mkdir();
                }
                File nomedia = new File(commonDir, ".nomedia");
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }
                File nodelete = new File(commonDir, "Do not delete this folder");
                if (!nodelete.exists()) {
                    nodelete.createNewFile();
                }
                File configFile = new File(commonDir, ".config");
                if (!configFile.exists()) {
                    configFile.createNewFile();
                }
                Moshi moshi = new Moshi.Builder()
                        .add(FallbackAdapter.createFactory(Map.class, null))
                        .build();
                JsonAdapter<Map> jsonAdapter = moshi.adapter(Map.class);
                Map<String, String> config;
                try (BufferedSource configSource = Okio.buffer(Okio.source(configFile))) {
                    config = jsonAdapter.fromJson(configSource);
                }
                // A missing or unparsable config starts as an empty map, so the first hidden video
                // fills it.
                if (config == null) {
                    config = new HashMap<>();
                }

                if (asPrivate) {
                    File videoFile = new File(video.getPath());
                    if (!videoFile.exists()) {
                        live.postValue(false);
                    } else {
                        // The hidden file name is the encoded title followed by the current epoch
                        // milliseconds, which keeps repeated titles apart; an empty encoding fails
                        // the call.
                        String encoded = FileUtils.encodeBase64(video.getTitle());
                        if (TextUtils.isEmpty(encoded)) {
                            live.postValue(false);
                        } else {
                            File destination = new File(commonDir, encoded + System.currentTimeMillis());
                            // If the rename fails, the config and the database are left unchanged.
                            boolean result = FileUtils.renameIfAbsent(videoFile, destination);
                            if (result) {
                                // The map is written to .config before the database changes, so a
                                // later importPrivateFolder can rebuild the private row from the
                                // file alone.
                                config.put(video.getPath(), destination.getPath());
                                String content = jsonAdapter.toJson(config);
                                FileWriter fileWriter = new FileWriter(configFile);
                                fileWriter.write(content);
                                fileWriter.close();
                                // Copying into a private draft, inserting it and deleting the
                                // video row happen in one transaction. The scanner is then asked
                                // to re-check both the hidden path and the original path.
                                mDatabase.runInTransaction(() -> {
                                    RecordDraft draft = new RecordDraft(video);
                                    draft.setPrivate(true);
                                    draft.setPrivatePath(destination.getPath());

                                    mDatabase.privateDao().insert(draft);
                                    mDatabase.videoDao().delete(video);
                                    MediaScannerConnection.scanFile(mApplication.getApplicationContext(),
                                            new String[]{draft.getPrivatePath(), draft.getPath()},
                                            null, null);
                                    live.postValue(true);
                                });
                            } else {
                                live.postValue(false);
                            }
                        }
                    }
                } else {
                    // Unhiding moves the hidden file back to its original path, creating missing
                    // parent directories first.
                    File coverFile = new File(video.getPrivatePath());
                    if (!coverFile.exists()) {
                        live.postValue(false);
                    } else {
                        File destination = new File(video.getPath());
                        if (destination.getParentFile() != null && (!destination.getParentFile().exists())) {
                            destination.getParentFile().mkdirs();
                        }

                        boolean result = FileUtils.renameIfAbsent(coverFile, destination);
                        if (result) {
                            config.remove(video.getPath());

                            String content = jsonAdapter.toJson(config);
                            FileWriter fileWriter = new FileWriter(configFile);
                            fileWriter.write(content);
                            fileWriter.close();
                            mDatabase.runInTransaction(() -> {
                                // The old id is kept so the private row can be deleted afterwards,
                                // and the id is set to 0 before the record is inserted into the
                                // video table.
                                long rawId = video.getId();
                                video.setId(0);
                                video.setPrivate(false);
                                video.setPrivatePath(null);

                                // The original folder is found by path. If it is gone, a new row
                                // named after the destination directory takes the video's date,
                                // and the video's thumbnail as its cover.
                                Owner album = mDatabase.folderDao().findVideoByPath(video.getFolderPath());
                                if (album == null) {
                                    album = new Owner(video.getDateModified(), destination.getParentFile().getName(), video.getFolderPath());
                                    album.setCover(video.getThumbnail());
                                    video.setFolderId(mDatabase.folderDao().insert(album));
                                } else {
                                    video.setFolderId(album.getId());
                                }
                                mDatabase.videoDao().insert(video);

                                mDatabase.privateDao().deleteById(rawId);
                                MediaScannerConnection.scanFile(mApplication.getApplicationContext(),
                                        new String[]{coverFile.getPath(), video.getPath()},
                                        null, null);
                                live.postValue(true);
                            });

                        } else {
                            live.postValue(false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                live.postValue(false);
            }
        });
        return live;
    }


    public LiveData<Boolean> deletePrivateVideos(List<Record> videos) {
        // Runs on the IO executor inside one transaction. It asks MediaStore to delete each
        // video's hidden path, then deletes hidden files, thumbnails and private rows and removes
        // each video's config entry.
        final MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        mExecutors.getIoExecutor().execute(() -> mDatabase.runInTransaction(() -> {

            final List<ContentProviderOperation> operations = new ArrayList<>();
            for (Record videoSnapshot : videos) {
                ContentProviderOperation operation = ContentProviderOperation
                        .newDelete(MediaStore.Files.getContentUri("external"))
                        .withSelection(MediaStore.MediaColumns.DATA + "=?", new String[]{videoSnapshot.getPrivatePath() + ""})
                        .build();
                operations.add(operation);
            }
            try {
                // Results are matched to videos by index, and every video is processed whatever
                // its result count says.
                ContentProviderResult[] results = mApplication.getApplicationContext().getContentResolver().applyBatch(MediaStore.AUTHORITY, (ArrayList<ContentProviderOperation>) operations);


                //把原路径和名称删除
                File path = new File(Environment.getExternalStorageDirectory(), "VPrivate");
                File commonDir = new File(path, "common");
                File configFile = new File(commonDir, ".config");

                // A missing config is created as {}; if the common directory is absent too,
                // createNewFile throws and false is posted.
                if (!configFile.exists()) {
                    configFile.createNewFile();
                    FileWriter fileWriter = new FileWriter(configFile);
                    fileWriter.write("{}");
                    fileWriter.close();
                }

                Moshi moshi = new Moshi.Builder()
                        .add(FallbackAdapter.createFactory(Map.class, null))
                        .build();
                JsonAdapter<Map> jsonAdapter = moshi.adapter(Map.class);
                Map<String, String> config;
                try (BufferedSource configSource = Okio.buffer(Okio.source(configFile))) {
                    config = jsonAdapter.fromJson(configSource);
                }
                if (config == null) {
                    config = new HashMap<>();
                }

                for (int i = 0; i < results.length; i++) {

                    File cover = new File(videos.get(i).getPrivatePath());
                    // A null thumbnail path makes new File throw, which the catch reports as false
                    // after earlier videos are already gone.
                    File thumb = new File(videos.get(i).getThumbnail());

                    if (cover.exists()) {
                        cover.delete();
                    }
                    mDatabase.privateDao().deleteById(videos.get(i).getId());
                    if (thumb.exists()) {
                        thumb.delete();
                    }

                    config.remove(videos.get(i).getPath());

                    // The whole map is rewritten after each video, so the file reflects every
                    // deletion completed so far.
                    String content = jsonAdapter.toJson(config);
                    FileWriter fileWriter = new FileWriter(configFile);
                    fileWriter.write(content);
                    fileWriter.close();
                }
                mutableLiveData.postValue(true);
            } catch (Exception e) {
                mutableLiveData.postValue(false);
                e.printStackTrace();
            }
        }));
        return mutableLiveData;
    }


    /**
     * Wraps a delegate adapter: a read that fails in the delegate returns the fallback value
     * instead, and writing is passed through unchanged.
     */
    static class FallbackAdapter<T> extends JsonAdapter<T> {
        /**
         * Entry point used by the repository's Moshi builders; the returned factory applies only
         * to the exact class given.
         */
        public static <T> JsonAdapter.Factory createFactory(Class<T> clazz, T fallbackValue) {
            return new FallbackAdapterFactory(clazz, fallbackValue);
        }

        private final JsonAdapter<T> delegate;
        private final T fallback;

        FallbackAdapter(JsonAdapter<T> delegate, T fallback) {
            this.delegate = delegate;
            this.fallback = fallback;
        }

        @Override
        public T fromJson(JsonReader reader) throws IOException {
            T ret;
            // The delegate reads from a peek reader over the same input, so a failed parse leaves
            // the real reader where it was. On success, skipValue moves the real reader past the
            // value just decoded.
            JsonReader peek = reader.peekJson();
            try {
                ret = delegate.fromJson(peek);
                reader.skipValue();
            } catch (Exception ex) {
                // Any Exception, such as malformed JSON or a type mismatch, yields the fallback.
                ret = fallback;
            } finally {
                peek.close();
            }
            return ret;
        }

        @Override
        public void toJson(JsonWriter writer, T value) throws IOException {
            delegate.toJson(writer, value);
        }
    }

}
