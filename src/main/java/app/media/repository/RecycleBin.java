/*
 * Moves video files between their folders and a hidden recycle-bin directory, and keeps three
 * tables in step: a move writes a RecordSnapshot through recycleBinDao and drops the Record from
 * videoDao, and restore does the reverse, re-creating the folder row when it is gone. Each of the
 * four mutating methods runs its loop on the IO executor inside a Room transaction. Each returns a
 * fresh LiveData that gets true when the loop ends, or false when an exception escapes. An item
 * whose file is missing or whose move fails is skipped and still ends in true.
 */
package app.media.repository;

import android.app.Application;
import android.media.MediaScannerConnection;
import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.model.Owner;
import app.model.RecordSnapshot;
import app.model.Record;
import app.util.FileUtils;
import app.util.MediaExecutors;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleBin {
    private static volatile RecycleBin instance;
    private MediaExecutors executor;
    private MediaDatabase database;
    private Application application;

    private RecycleBin(Application application, MediaDatabase database) {
        this.application = application;
        this.database = database;
        executor = new MediaExecutors();
    }

    /**
     * Lazily builds the single instance with double-checked locking. The arguments matter only on
     * the first call; later calls return the existing instance and ignore them.
     */
    public static RecycleBin getInstance(Application application, MediaDatabase database) {
        if (instance == null) {
            synchronized (PrivateRepository.class) {
                if (instance == null) {
                    instance = new RecycleBin(application, database);
                }
            }
        }
        return instance;
    }

    /**
     * Only records whose file exists and whose rename succeeds are touched. The others keep their
     * video row.
     */
    public LiveData<Boolean> moveToRecycleBin(List<Record> records) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        executor.getIoExecutor().execute(() -> {
            try {
                // The bin path is built from the package name under external storage.
                // moveFoldersToRecycleBin builds it the same way, so both methods file into one
                // directory.
                File recycleBin = new File(Environment.getExternalStorageDirectory(), "." + this
                        .application.getPackageName() + "/.nomedia/video/recycleBin");
                if (!recycleBin.exists()) {
                    recycleBin.mkdirs();
                }
                // An empty .nomedia file marks the directory so media scanners skip the files kept
                // there.
                File nomedia = new File(recycleBin, ".nomedia");
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }
                database.runInTransaction(() -> {
                    for (Record record : records) {
                        File file = new File(record.getPath());
                        if (!file.exists()) continue;
                        // The target keeps only the file name, so same-named videos from different
                        // folders map to the same bin path.
                        File newFile = new File(recycleBin, file.getName());
                        // Rows change only after the file move reports success, so a failed move
                        // leaves the video listed where it was.
                        if (FileUtils.renameIfAbsent(file, newFile)) {
                            RecordSnapshot rs = new RecordSnapshot(record);
                            rs.setRecycleBinPath(newFile.getPath());
                            // The snapshot keeps the original path, and restore moves
                            // the file back to that path.
                            database.recycleBinDao().insert(rs);
                            database.videoDao().delete(new Record[]{record});
                            MediaScannerConnection.scanFile(application.getApplicationContext(), new String[] {record.getPath(), rs.getRecycleBinPath()},
                                    null, null);
                        }
                    }
                    // This is posted inside the transaction body, so true is sent even when no
                    // record was moved.
                    liveData.postValue(true);
                });
            } catch (Exception e) {
                e.printStackTrace();
                liveData.postValue(false);
            }
        });
        return liveData;
    }

    /**
     * Moves each snapshot's file back to its original path and turns the snapshot into a video
     * row. A snapshot is skipped when its bin file is gone or when a file already sits at the
     * original path, so an existing file is never replaced.
     */
    public LiveData<Boolean> restoreFromRecycleBin(List<RecordSnapshot> records) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        executor.getIoExecutor().execute(() -> database.runInTransaction(() -> {
            try {
                for (RecordSnapshot rs : records) {
                    File file = new File(rs.getRecycleBinPath());
                    if (!file.exists()) continue;
                    File newFile = new File(rs.getPath());
                    // Missing parent directories are re-created so the rename has somewhere to
                    // land.
                    if (newFile.getParentFile() != null && !newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    if (!newFile.exists() && FileUtils.renameIfAbsent(file, newFile)) {
                        Record record = new Record(rs);
                        // The id is reset to 0 and recycleBinPath is cleared before the snapshot's
                        // fields go back into the video table.
                        record.setId(0);
                        record.setRecycleBinPath(null);
                        // moveFoldersToRecycleBin deletes folder rows that end up empty, so the
                        // folder may be missing here. If it is, a new one is built from the parent
                        // directory's name and this record's date and thumbnail, and its generated
                        // id links the record.
                        Owner owner = database.folderDao().findVideoByPath(record.getFolderPath());
                        if (owner == null) {
                            owner = new Owner(record.getDateModified(), newFile.getParentFile().getName(),
                                    record.getFolderPath());
                            owner.setCover(record.getThumbnail());
                            record.setFolderId(database.folderDao().insert(owner));
                        } else {
                            record.setFolderId(owner.getId());
                        }
                        database.videoDao().insert(record);
                        database.recycleBinDao().delete(new RecordSnapshot[]{rs});
                        MediaScannerConnection.scanFile(application.getApplicationContext(), new String[]{record.getPath(), rs.getRecycleBinPath()},
                                null, null);
                    }
                }
                liveData.postValue(true);
            } catch (Exception e) {
                e.printStackTrace();
                liveData.postValue(false);
            }
        }));
        return liveData;
    }

    /**
     * Moves every video of the given folders into the bin, then deletes folder rows left without
     * videos. The bin directory is prepared on the calling thread; the lookups, moves and deletes
     * run on the IO executor in one transaction.
     */
    public LiveData<Boolean> moveFoldersToRecycleBin(List<Owner> folders) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        try {
            File recycleBin = new File(Environment.getExternalStorageDirectory(), "." + this
                    .application.getPackageName() + "/.nomedia/video/recycleBin");
            if (!recycleBin.exists()) {
                recycleBin.mkdirs();
            }
            File nomedia = new File(recycleBin, ".nomedia");
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
            executor.getIoExecutor().execute(() -> {
            try {
            database.runInTransaction(() -> {
                List<Record> records = new ArrayList<>();
                Map<String, Owner> owners = new HashMap<>(16);
                for (Owner owner : folders) {
                    // The folder rows that findVideos returns for each selected path are keyed by
                    // path, so a folder reached from two selections becomes one entry.
                    List<Owner> subOwners = database.folderDao().findVideos(owner.getPath());
                    for (Owner subOwner : subOwners) {
                        owners.put(subOwner.getPath(), subOwner);
                        records.addAll(database.videoDao().getVideosByFolder(subOwner.getId()));
                    }
                }
                // A record gathered twice is skipped on its second pass, because its source file
                // no longer exists after the first move.
                for (Record record : records) {
                    File file = new File(record.getPath());
                    if (!file.exists()) continue;
                    File newFile = new File(recycleBin, file.getName());
                    if (FileUtils.renameIfAbsent(file, newFile)) {
                        RecordSnapshot rs = new RecordSnapshot(record);
                        rs.setRecycleBinPath(newFile.getPath());
                        database.recycleBinDao().insert(rs);
                        database.videoDao().delete(new Record[]{record});
                        MediaScannerConnection.scanFile(application.getApplicationContext(), new String[] {record.getPath(), rs.getRecycleBinPath()},
                                null, null);
                    }
                }
                // Emptiness is checked after the moves, so a folder still holding a video whose
                // move failed keeps its row.
                List<Owner> emptyOwners = new ArrayList<>();
                for (Owner owner : owners.values()) {
                    if (database.videoDao().getVideosByFolder(owner.getId()).isEmpty()) {
                        emptyOwners.add(owner);
                    }
                }
                database.folderDao().delete(emptyOwners);
                liveData.postValue(true);
            });
            } catch (Exception e) {
                e.printStackTrace();
                liveData.postValue(false);
            }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // setValue fits here because this catch runs on the calling thread, while the
            // executor-side catch must post.
            liveData.setValue(false);
        }
        return liveData;
    }

    /**
     * A snapshot whose bin file is already missing, or cannot be deleted, keeps its row and stays
     * in getItems.
     */
    public LiveData<Boolean> deletePermanently(List<RecordSnapshot> records) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        executor.getIoExecutor().execute(() -> database.runInTransaction(() -> {
            try {
                for (RecordSnapshot rs : records) {
                    File file = new File(rs.getRecycleBinPath());
                    if (file.exists() && file.delete()) {
                        database.recycleBinDao().delete(new RecordSnapshot[]{rs});
                        MediaScannerConnection.scanFile(application.getApplicationContext(), new String[] {rs.getRecycleBinPath()},
                                null, null);
                    }
                }
                liveData.postValue(true);
            } catch (Exception e) {
                e.printStackTrace();
                liveData.postValue(false);
            }
        }));
        return liveData;
    }

    /**
     * Returns the DAO's observable list of all snapshots directly, without the executor.
     */
    public LiveData<List<RecordSnapshot>> getItems() {
        return database.recycleBinDao().getAll();
    }
}
