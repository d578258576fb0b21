/*
 * Application-wide facade that opens one database instance and hands it to four singleton
 * sub-repositories: videos, folders, private videos and the recycle bin. Nearly every method
 * forwards to one of them and returns its LiveData. The exceptions either default an empty sort
 * order to newest-modified first or write a screenshot JPEG on a background thread.
 */
package app.media.repository;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.model.Group;
import app.model.Owner;
import app.model.Record;
import app.model.RecordDraft;
import app.model.RecordSnapshot;
import app.util.MediaExecutors;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 仓库类，管理本地存储的数据（SQLite）
 */

public class MediaRepository {


    /**
     * volatile so the double-checked lock in getInstance publishes a fully built facade.
     */
    private static volatile MediaRepository sInstance;
    private VideoRepository mVideoRepo;
    private FolderRepository mFolderRepo;
    private PrivateRepository mPrivateRepo;
    /**
     * All album-named methods below go to this recycle-bin repository.
     */
    private RecycleBin mAlbumRepo;//专辑


    /**
     * Each sub-repository keeps whichever database its own getInstance saw first; here all four
     * are asked with the same one.
     */
    private MediaRepository(Application app) {
        final MediaDatabase db = MediaDatabase.getInstance(app.getApplicationContext());

        mVideoRepo = VideoRepository.getInstance(app, db);

        mFolderRepo = FolderRepository.getInstance(app, db);

        mPrivateRepo = PrivateRepository.getInstance(app, db);

        mAlbumRepo = RecycleBin.getInstance(app, db);

    }

    /**
     * 返回单一实例对象
     */
    public static MediaRepository getInstance(final Application app) {
        // Double-checked locking; the Application from the first call builds everything, and later
        // arguments are ignored.
        if (sInstance == null) {
            synchronized (MediaRepository.class) {
                if (sInstance == null) {
                    sInstance = new MediaRepository(app);
                }
            }
        }
        return sInstance;
    }

    /**
     * 以排序方式方式获取视频
     */
    //获取排序后的视频
    public LiveData<List<Record>> getVideosSorted(final String rule, String order) {
        // TextUtils.isEmpty covers both null and "", so getVideosSorted(rule, null) sorts by
        // date_modified DESC, newest first.
        if (TextUtils.isEmpty(order)) {
            order = "date_modified DESC";
        }

        return mVideoRepo.searchVideos(rule, order);
    }

    /**
     * 判断是否含有视频文件
     */
    //判断是否有视频文件
    public LiveData<Boolean> hasVideos() {
        return mVideoRepo.scanMediaStore();
    }


    /**
     * Removing albums or their videos moves them into the recycle bin; restoring and permanent
     * deletion work on RecordSnapshot entries, the type getAlbums returns.
     */
    public LiveData<Boolean> removeAlbums(final List<Owner> folders) {
        return mAlbumRepo.moveFoldersToRecycleBin(folders);
    }

    public LiveData<Boolean> removeAlbumVideos(final List<Record> videos) {
        return mAlbumRepo.moveToRecycleBin(videos);
    }


    public LiveData<Boolean> restoreAlbums(final List<RecordSnapshot> snapshots) {
        return mAlbumRepo.restoreFromRecycleBin(snapshots);
    }

    public LiveData<Boolean> deleteAlbums(final List<RecordSnapshot> albums) {
        return mAlbumRepo.deletePermanently(albums);
    }

    //删除视频
    public LiveData<Boolean> deleteVideos(final List<Record> videos) {
        return mVideoRepo.deleteVideos(videos);
    }


    public LiveData<List<Record>> getVideosByPath(String path) {
        // Calls the video repository's own getVideosSorted with a path, not this class's method of
        // the same name.
        LiveData<List<Record>> videos = mVideoRepo.getVideosSorted(path);
        return videos;
    }


    //读取私有视频
    public LiveData<Boolean> loadPrivateVideos() {
        return mPrivateRepo.importPrivateFolder();
    }

    //查询私有视频
    public LiveData<List<RecordDraft>> getPrivateVideos(String orderBy) {
        // Unlike the video queries, an empty orderBy is not replaced by a default before it
        // reaches the ORDER BY clause.
        return mPrivateRepo.queryPrivateVideos(orderBy);
    }

    //删除私有视频
    public LiveData<Boolean> deletePrivateVideos(List<Record> videos) {
        return mPrivateRepo.deletePrivateVideos(videos);
    }

    //更新视频
    public void updateVideos(Record... videos) {
        // Returns nothing, so the caller gets no report of whether the update succeeded.
        mVideoRepo.updateVideos(videos);
    }

    //重新命名视频
    public LiveData<Boolean> renameVideo(final Record video, final String newName) {
        return mVideoRepo.renameVideo(video, newName);
    }

    //根据Id从文件夹中获取所有视频
    public LiveData<List<Record>> getVideosByFolderId(final long folderId, String order) {
        if (TextUtils.isEmpty(order)) {
            order = "date_modified DESC";
        }
        return mVideoRepo.getVideosInFolder(folderId, order);
    }

    //获取文件夹
    public LiveData<List<Owner>> getFolders(String order) {
        // order is not defaulted here; the folder query appends it as given.
        return mFolderRepo.queryFolders(order);
    }

    //获取文件夹摘要
    public LiveData<List<Group>> getFolderSummaries(String order, String condition) {
        return mFolderRepo.queryFolderSummaries(order, condition);
    }

    //重命名文件夹
    public LiveData<Boolean> renameFolder(final Owner folder, String newName) {
        return mFolderRepo.renameFolder(folder, newName);
    }

    //删除文件夹
    public LiveData<Boolean> deleteFolders(final List<Owner> folders) {
        return mFolderRepo.deleteFolders(folders);
    }

    //保存快照
    public LiveData<String> saveScreenshot(Bitmap bmp) {

        final MutableLiveData<String> imagePath = new MutableLiveData<>();
        // Uses a new executor holder for each call rather than a shared one.
        new MediaExecutors().getIoExecutor().execute(() -> {
            try {
                String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                // Writes into Pictures/Screenshots on shared storage, creating the directory chain
                // when it is absent.
                File dir = new File(directory + File.separator + "Screenshots");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The file name is IMG_ plus the current epoch milliseconds, with a .jpeg suffix.
                File screenShot = new File(dir.getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpeg");
                FileOutputStream out;
                out = new FileOutputStream(screenShot);
                // Quality 100 is the highest JPEG setting; the stream is flushed and closed before
                // the path is posted.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                imagePath.postValue(screenShot.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure posts an empty string instead of a path, so observers detect failure
                // by emptiness.
                imagePath.postValue("");
            }
        });
        return imagePath;
    }


    //设置视频
    public LiveData<Boolean> setVideoPrivate(Record video, boolean isPrivate) {
        return mPrivateRepo.setVideoPrivate(video, isPrivate);
    }

    //插入私有视频
    public void addPrivateVideos(RecordDraft... videos) {
        // Like updateVideos, this gives no result back; the save happens later on the IO executor.
        mPrivateRepo.insertPrivateVideos(videos);
    }


    //获取专辑列表
    public LiveData<List<RecordSnapshot>> getAlbums() {

        return mAlbumRepo.getItems();
    }
}
