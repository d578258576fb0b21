/*
 * Lazily created singleton that serves folder rows from the media database as LiveData and renames
 * or deletes folders on disk, in the database and in the system media index. Rename and delete run
 * on the IO executor and report their outcome through a fresh LiveData<Boolean>. Both first ask
 * the folder DAO's findVideos for the folder rows under a path and gather those folders' videos
 * with getVideosByFolder. They then rewrite or remove the rows inside one database transaction.
 */
package app.media.repository;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.model.Group;
import app.model.Owner;
import app.model.Record;
import app.util.MediaExecutors;

import androidx.sqlite.db.SimpleSQLiteQuery;

import common.ui.toast.util.ToastUtils;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关键的描述及功能有：
 *
 *     查询文件夹列表
 *     查询文件夹摘要
 *     重命名文件夹
 *     删除文件夹
 *
 */

class FolderRepository {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed repository
     * to other threads.
     */
    private static volatile FolderRepository sInstance;
    private MediaExecutors mExecutors;
    private MediaDatabase mDatabase;
    private Application mApplication;


    private FolderRepository(Application app, MediaDatabase database) {
        mApplication = app;
        mDatabase = database;
        mExecutors = new MediaExecutors();

    }

    /**
     * First-call-wins double-checked locking: only the first call's arguments are used, and later
     * calls get that instance even if they pass another database.
     */
    public static FolderRepository getInstance(Application app, MediaDatabase database) {
        if (sInstance == null) {
            synchronized (FolderRepository.class) {
                if (sInstance == null) {
                    sInstance = new FolderRepository(app, database);
                }
            }
        }
        return sInstance;
    }


    //查询文件夹
    public LiveData<List<Owner>> queryFolders(String order) {
        // order is appended verbatim after ORDER BY, so it must be a ready SQL ordering clause
        // such as "title ASC"; empty text yields an invalid query.
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM folder ORDER BY " + order);
        return mDatabase.folderDao().observeQueryResults(query);
    }

    //查询文件夹摘要
    public LiveData<List<Group>> queryFolderSummaries(String order, String condition) {
        // Same query text as queryFolders; only the DAO call differs, returning Group rows instead
        // of Owner rows.
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM folder ORDER BY " + order);
        return mDatabase.folderDao().observeQuery(query);
    }


    /**
     * 重命名文件夹
     */
    public LiveData<Boolean> renameFolder(final Owner folder, final String newName) {
        // The root-directory refusal uses setValue and so must run on the main thread; the
        // outcomes decided on the IO thread use postValue.
        final MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        //根目录不能重命名
        if (folder.getPath().equals(Environment.getExternalStorageDirectory().getPath())) {
            ToastUtils.show(Toast.makeText(mApplication.getApplicationContext(), "Can't rename the root directory", Toast.LENGTH_SHORT));
            mutableLiveData.setValue(false);
        } else {
            //呼叫IO线程执行重命名逻辑
            mExecutors.getIoExecutor().execute(() -> {
                //准备旧文件路径
                File oldFile = new File(folder.getPath());
                //准备新文件路径
                File newFile = new File(oldFile.getParent(), newName);
                boolean success = false;
                String[] oldFilePaths = new String[0];
                // Renames only when the new name resolves to a direct child of the old parent, the
                // folder exists and the target does not. Example: /sdcard/Movies/Trip with "Trips"
                // passes, while "../Trips" resolves to /sdcard/Trips, whose parent is not
                // /sdcard/Movies, so it is refused.
                if (isDirectChild(oldFile.getParentFile(), newFile) && oldFile.exists() && (!newFile.exists())) {
                    final List<String> filePaths = new ArrayList<>();
                    // The contained file paths are gathered before renameTo, since afterwards they
                    // no longer exist; they are later handed to the media scanner alongside the
                    // new paths.
                    collectFilePaths(oldFile, filePaths);
                    oldFilePaths = filePaths.toArray(new String[0]);
                    success = oldFile.renameTo(newFile);
                }

                if (success) {
                    final String path = newFile.getPath();
                    final String avatar = newFile.getName();
                    final String[] finalOldFilePaths = oldFilePaths;

                    //在事务中更新数据库并重新扫描文件
                    mDatabase.runInTransaction(() -> {

                        List<Record> videos = new ArrayList<>();
                        // The row whose id equals the renamed folder's id gets the new name and
                        // path. Every other returned row has the old path text replaced, e.g.
                        // /sdcard/Movies/Trip/Day1 becomes /sdcard/Movies/Trips/Day1. Videos are
                        // gathered by folder id, which the rename does not change.
                        for (Owner item : mDatabase.folderDao().findVideos(folder.getPath())) {
                            videos.addAll(mDatabase.videoDao().getVideosByFolder(item.getId()));

                            if (item.getId() == folder.getId()) {

                                mDatabase.folderDao().updateTitleAndPath(folder.getId(), avatar, path);
                            } else {
                                item.setPath(item.getPath().replace(folder.getPath(), path));
                                mDatabase.folderDao().update(item);
                            }
                        }


                        for (Record video : videos) {
                            video.setFolderPath(video.getFolderPath().replace(folder.getPath(), path));
                            video.setPath(video.getPath().replace(folder.getPath(), path));
                        }
                        mDatabase.videoDao().update(videos);
                        // Both the vanished old paths and the files now under the new folder are
                        // sent to the scanner; scanFile gets no callback, so its completion is not
                        // awaited.
                        MediaScannerConnection.scanFile(mApplication.getApplicationContext(), finalOldFilePaths, null, null);
                        Context context = mApplication.getApplicationContext();
                        List<String> filePaths = new ArrayList<>();
                        collectFilePaths(newFile, filePaths);
                        String[] mediaFilePaths = filePaths.toArray(new String[0]);
                        MediaScannerConnection.scanFile(context, mediaFilePaths, null, null);

                        mutableLiveData.postValue(true);
                    });
                } else {
                    mutableLiveData.postValue(false);
                }

            });
        }
        return mutableLiveData;
    }

    //删除文件夹
    public LiveData<Boolean> deleteFolders(final List<Owner> folders) {
        final MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        mExecutors.getIoExecutor().execute(() -> mDatabase.runInTransaction(() -> {

            final List<Record> videos = new ArrayList<>();
            // Keyed by path, so a folder row reached from several selected folders, such as a
            // parent and its child, is deleted once.
            final Map<String, Owner> subFolders = new HashMap<>(16);
            for (Owner folder : folders) {
                for (Owner o : mDatabase.folderDao().findVideos(folder.getPath())) {
                    subFolders.put(o.getPath(), o);
                    videos.addAll(mDatabase.videoDao().getVideosByFolder(o.getId()));
                }
            }


            final List<ContentProviderOperation> operations = new ArrayList<>();


            // One MediaStore delete per video, matching the DATA column against the file path; the
            // + "" turns a null path into the text "null".
            for (Record videoSnapshot : videos) {
                ContentProviderOperation operation = ContentProviderOperation
                        .newDelete(MediaStore.Files.getContentUri("external"))
                        .withSelection(MediaStore.MediaColumns.DATA + "=?", new String[]{videoSnapshot.getPath() + ""})
                        .build();
                operations.add(operation);
            }
            try {
                // applyBatch returns results in operation order, so results[i] belongs to
                // videos.get(i); the cast holds because operations was created as an ArrayList.
                ContentProviderResult[] results = mApplication.getApplicationContext().getContentResolver().applyBatch(MediaStore.AUTHORITY, (ArrayList<ContentProviderOperation>) operations);
                for (int i = 0; i < results.length; i++) {
                    // Only videos whose MediaStore row was actually removed lose their file,
                    // database row and thumbnail. A null thumbnail path makes new File throw, and
                    // the catch below reports that as false.
                    if (results[i].count > 0) {

                        File file = new File(videos.get(i).getPath());
                        File thumbFile = new File(videos.get(i).getThumbnail());
                        if (file.exists()) {
                            file.delete();
                        }
                        mDatabase.videoDao().delete(videos.get(i));
                        if (thumbFile.exists()) {
                            thumbFile.delete();
                        }
                    }
                }

                //更新数据库
                mDatabase.folderDao().delete(subFolders.values());
                mutableLiveData.postValue(true);
            } catch (Exception e) {
                mutableLiveData.postValue(false);
                e.printStackTrace();
            }
        }));
        return mutableLiveData;
    }

    /**
     * Compares canonical files, so ".", ".." and symbolic links are resolved before the parent
     * check. A null parent, a child with no parent or an IOException all give false.
     */
    private static boolean isDirectChild(File parent, File child) {
        if (parent == null) {
            return false;
        }
        try {
            File childParent = child.getCanonicalFile().getParentFile();
            return childParent != null && childParent.equals(parent.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Depth-first walk that appends the absolute path of each regular file, never of a directory,
     * and returns the list it was given. listFiles gives null for anything unreadable or not a
     * directory, which ends that branch. Example: Trip holding a.mp4 and Day1/b.mp4 yields both
     * file paths.
     */
    private List<String> collectFilePaths(File file, List<String> filePaths) {
        if (file.isFile()) {
            filePaths.add(file.getAbsolutePath());
            return filePaths;
        }

        File[] subFiles = file.listFiles();
        if (subFiles == null) {
            return filePaths;
        }

        for (File subFile : subFiles) {
            collectFilePaths(subFile, filePaths);
        }
        return filePaths;
    }

}
