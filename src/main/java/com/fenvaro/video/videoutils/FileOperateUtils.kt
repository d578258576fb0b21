/*
 * Copies video files between app-private storage, plain file paths and the MediaStore, and renames
 * MediaStore video rows, reporting byte progress through OnBufferedListener and outcomes through
 * OnOperateListener. Each public operation launches a MainScope coroutine on Dispatchers.IO, does
 * the stream work through the private copy helpers, then switches to Dispatchers.Main to call the
 * listener. The copy helpers keep their buffered streams in fields of this singleton, so
 * closePrimaryStreams and closeSecondaryStreams can close a running copy from outside. Because the
 * object is shared, each new copy overwrites those references. Progress percentages come from the
 * input's available() count at the start of a copy, not from the size arguments.
 */
package com.fenvaro.video.videoutils

import android.annotation.TargetApi
import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.video.videoutils.exception.RenameFailedException
import listener.OnBufferedListener
import listener.OnOperateListener
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.CopyOption
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.util.Objects
import java.nio.file.FileAlreadyExistsException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 音视频文件操作类：包括加密、解密、重命名
 */
object FileOperateUtils {

    /**
     * Streams of the most recent copy made by copyInputToOutputWithProgress or copyInputToFile.
     * closePrimaryStreams closes them, and each new copy replaces them.
     */
    private var inputStream: BufferedInputStream? = null
    private var outputStream: BufferedOutputStream? = null
    /**
     * Streams of the most recent copyBufferedStreamsWithProgress call, closed by
     * closeSecondaryStreams. They are stored even when one side is null.
     */
    private var sourceStream: BufferedInputStream? = null
    private var sinkStream: BufferedOutputStream? = null
    /**
     * Row created by the last copyFileToMediaStore insert. It stays set after the copy finishes,
     * and also after its row is deleted.
     */
    private var lastInsertedUri: Uri? = null
    private var TAG = "VideoFileUtils"
    private val listeners: List<FileBean> = ArrayList()

    private val externalFilesUri: Uri = MediaStore.Files.getContentUri("external")

    /**
     * 关闭输入、输出流
     */
    private fun closeInputAndOutputStreams() {
        // Only closes the streams. The fields keep pointing at them, so a repeated call closes the
        // same streams again.
        closeQuietly(inputStream)
        closeQuietly(outputStream)
    }

    /**
     * 关闭输入、输出流
     */
    private fun closeSourceStreamsAndGetUri(): Uri? {
        // The returned Uri is whatever the last MediaStore insert produced, even if that row was
        // later deleted after a failed copy.
        closeQuietly(sourceStream)
        closeQuietly(sinkStream)
        // Return inserted uri
        return lastInsertedUri
    }

    /**
     * @param closeable a [Closeable] will be closed.
     */
    private fun closeQuietly(closeable: Closeable?) {
        // Null is ignored, and any close failure is printed but never thrown. Callers can
        // therefore use this in cleanup paths without masking an earlier exception.
        if (null != closeable) {
            try {
                closeable.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 文件流拷贝--拷贝过程通过回调提供进度
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     * @param listener     进度回调接口
     */
    private fun copyStreamWithProgress(
        inputStream: BufferedInputStream,
        outputStream: BufferedOutputStream,
        fileSize: Long,
        listener: OnBufferedListener?,
    ): Long {
        // Files over 1,024,000 bytes get a 2048-byte buffer and others get 1024. For example,
        // fileSize 2,000,000 picks 2048 and 500,000 picks 1024. fileSize is used for nothing else
        // here.
        val bufferSize: Int = if (fileSize > 1000 * 1024) {
            2 * 1024
        } else {
            1024
        }
        //缓冲器
        val buffer = ByteArray(bufferSize)
        var size: Int
        //已传输的长度
        var downloading = 0L
        //可转换为字节数组的长度
        val mFileSize: Int = inputStream.available()
        // Progress is relative to the available() count read just before the loop. With 4096 bytes
        // available and 1024 copied, the listener gets 25.0. The division is in Double, so an
        // available() of 0 gives Infinity or NaN instead of throwing. The loop ends at the first
        // read that returns 0 or -1.
        while ((inputStream.read(buffer).also { size = it }) > 0) {
            outputStream.write(buffer, 0, size)
            downloading += size
            // Flushing after every chunk pushes each block to the underlying stream before its
            // progress is reported.
            outputStream.flush()
            listener?.apply {
                onProgress((downloading / (mFileSize).toDouble()) * 100f)
            }
        }
        // Both streams are closed here, so any later closeQuietly call by a caller on the same
        // streams just repeats the close.
        closeQuietly(inputStream)
        closeQuietly(outputStream)
        // Returns the number of bytes written. Callers compare it with the expected length to
        // decide success.
        return downloading.toLong()
    }

    /**
     * 文件流拷贝--拷贝过程通过回调提供进度
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     * @param listener     进度回调接口
     */
    private fun copyInputToOutputWithProgress(
        inputStream: InputStream,
        outputStream: OutputStream,
        listener: OnBufferedListener?,
        fileSize: Long,
    ): Long {
        // Wrapping the streams and storing them in the shared fields lets closePrimaryStreams
        // close this copy from another thread.
        this.inputStream = BufferedInputStream(inputStream)
        val sink = BufferedOutputStream(outputStream)
        this.outputStream = sink
        this.inputStream?.apply {
            return copyStreamWithProgress(this, sink, fileSize, listener)
        }
        // Reached only if the shared inputStream field reads null at the check; callers then see a
        // byte count of -1.
        return -1L
    }

    /**
     * 文件拷贝--拷贝过程通过回调提供进度
     *
     * @param inputStream 输入流
     * @param target      目标Path
     * @param options     拷贝方式
     */
    private fun copyInputToFile(
        inputStream: InputStream,
        target: Path,
        fileSize: Long,
        listener: OnBufferedListener?,
        vararg options: CopyOption,
    ): Long {
        Objects.requireNonNull(inputStream)
        val stream: BufferedInputStream = BufferedInputStream(inputStream)
        var replaceExisting = false
        // Only REPLACE_EXISTING is accepted. Any other option throws
        // UnsupportedOperationException, and a null option first throws NullPointerException with
        // the given message.
        for (option in options) {
            when (option) {
                StandardCopyOption.REPLACE_EXISTING -> replaceExisting = true
                else -> {
                    Objects.requireNonNull(option, "options contains 'null'")
                    throw UnsupportedOperationException("$option not supported")
                }
            }
        }

        // A SecurityException from the delete is held back. It is rethrown only if the target
        // turns out to still exist, so a failed delete does not abort the copy when creation
        // succeeds.
        var deletionFailed: SecurityException? = null
        if (replaceExisting) {
            try {
                Files.deleteIfExists(target)
            } catch (e: SecurityException) {
                deletionFailed = e
            }
        }

        val sink: BufferedOutputStream =
            try {
                // CREATE_NEW makes the open fail with FileAlreadyExistsException whenever the
                // target exists. Without REPLACE_EXISTING, an existing file is therefore never
                // overwritten.
                val outputStream = Files.newOutputStream(
                    target,
                    StandardOpenOption.CREATE_NEW,
                    StandardOpenOption.WRITE
                )
                BufferedOutputStream(outputStream)
            } catch (e: FileAlreadyExistsException) {
                if (deletionFailed != null) {
                    // can't replace what we can't delete
                    throw deletionFailed
                } else {
                    throw e
                }
            }
        // Stored so closePrimaryStreams can close this copy's streams as well.
        this.inputStream = stream
        this.outputStream = sink
        try {
            return copyStreamWithProgress(stream, sink, fileSize, listener)
        } finally {
            // copyStreamWithProgress already closes the sink on a normal return. This also closes
            // it when the copy throws.
            closeQuietly(sink)
        }
    }

    /**
     * 复制文件到媒体库
     * @param contentResolver ContentResolver
     * @param sourcePath 源文件路径
     * @param dstPath    目标相对目录
     * @param contentValues ContentValues
     * @param listener 拷贝过程回调接口
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private fun copyFileToMediaStore(
        contentResolver: ContentResolver,
        sourcePath: String,
        dstPath: String,
        contentValues: ContentValues,
        listener: OnBufferedListener?,
    ): Uri? {
        // The row is placed under this relative directory, for example Movies as passed by
        // decryptVideo.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, dstPath)
        val sourceFile = File(sourcePath)
        // A missing source returns null before any row is inserted.
        if (!sourceFile.exists()) {
            return null
        }
        // The inserted Uri is kept in lastInsertedUri and also used for the copy. An insert that
        // returns null makes this method return null.
        lastInsertedUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: return null
        val inputStream = FileInputStream(sourceFile)
        val outputStream = contentResolver.openOutputStream(lastInsertedUri!!)
        val result = copyBufferedStreamsWithProgress(
            BufferedInputStream(inputStream),
            BufferedOutputStream(outputStream),
            listener
        )
        // Both streams are already closed by the copy helper. These calls repeat the close and
        // swallow any failure.
        closeQuietly(inputStream)
        closeQuietly(outputStream)
        if (result) {
            return lastInsertedUri
        } else {
            // A failed copy deletes the newly inserted row, so no partial entry remains in the
            // MediaStore.
            contentResolver.delete(lastInsertedUri!!, null, null)
        }
        return null
    }

    /**
     * 字节流拷贝--拷贝过程通过回调提供进度
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     * @param listener     进度回调接口
     */
    private fun copyBufferedStreamsWithProgress(
        inputStream: BufferedInputStream?,
        outputStream: BufferedOutputStream?,
        listener: OnBufferedListener?,
    ): Boolean {
        // Stored before the null check, so closeSecondaryStreams sees this call's streams,
        // including a null side.
        this.sourceStream = inputStream
        this.sinkStream = outputStream
        if (null == inputStream || null == outputStream) {
            return false
        }
        try {
            // Copies in fixed 1024-byte chunks. Progress is total bytes read over the available()
            // count, so 3072 of 10240 gives 30.0.
            val data = ByteArray(1024)
            var total = 0
            var count: Int
            val fileLength: Int = inputStream.available()
            var progress: Int
            while (inputStream.read(data).also { count = it } != -1) {
                total += count
                progress = total
                // Writes go through the outputStream parameter, not the shared sinkStream field.
                outputStream.write(data, 0, count)
                listener?.apply {
                    onProgress((progress / (fileLength).toDouble()) * 100f)
                }
            }
            // true means the loop reached end of stream. Any exception during a read or write is
            // printed and yields false.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Both sides are closed on every exit, whether the copy succeeded or failed.
            closeQuietly(inputStream)
            closeQuietly(outputStream)
        }
        return false
    }

    /**
     * 关闭输入、输出流
     */
    fun closeSecondaryStreams() {
        // The Uri returned by the helper is discarded here.
        closeSourceStreamsAndGetUri()
    }

    /**
     * 关闭输入、输出流
     */
    fun closePrimaryStreams() {
        // Closes the streams of the latest copy made by the primary helpers. If that copy is still
        // running, its next read or write fails.
        closeInputAndOutputStreams()
    }

    /**
     * 媒体库刷新--结果回调
     *
     * @param path 文件路径
     * @param uri  文件uri
     */
    private fun notifyDecryptScanned(
        listener: OnOperateListener?,
        path: String,
        uri: Uri?,
    ) {
        // Posts to the main dispatcher, so the listener runs on the main thread whatever thread
        // the scan callback came from. The FileBean carries the scanned path parsed as a Uri, not
        // the media Uri. A null media Uri means the scan produced no entry and is reported as
        // onFailed.
        MainScope().launch(Dispatchers.Main) {
            val fileBean = FileBean()
            fileBean.uri = Uri.parse(path)
            if (uri == null) {
                //媒体库刷新--该文件--失败
                listener?.apply {
                    onFailed(OperateEnum.DECRYPT, mutableListOf(fileBean))
                }
            } else {
                //媒体库刷新--该文件--成功
                listener?.apply {
                    onSuccess(OperateEnum.DECRYPT, mutableListOf(fileBean))
                }
            }
        }
    }

    /**
     * 解密--单个文件
     *
     * @param mode VIDEO:视频业务     AUDIO:音频业务
     * @param videoDisplayName  文件显示名称
     * @param videoSize         文件大小
     * @param videoWidth        视频宽
     * @param videoHeight       视频高
     * @param videoPath         视频原路径
     * @param videoLastCopyPath 视频解密后新的路径
     * @param bufferedListener  单个文件拷贝过程回调
     * @param operateListener   单个文件解密结果回调
     */
    fun decryptVideo(
        application: Application,
        mode: OperateModeEnum,
        videoTitle: String,
        videoDisplayName: String,
        videoSize: Long,
        videoWidth: Int,
        videoHeight: Int,
        videoPath: String,
        videoLastCopyPath: String,
        bufferedListener: OnBufferedListener?,
        operateListener: OnOperateListener?,
    ) {
        MainScope().launch(Dispatchers.IO) {
            try {
                // From Q, the copy goes through a MediaStore insert under Movies. Earlier versions
                // copy to videoLastCopyPath on disk and then scan the result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.Video.Media.TITLE, videoTitle)
                    contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoDisplayName)
                    contentValues.put(MediaStore.Video.Media.SIZE, videoSize)
                    contentValues.put(MediaStore.Video.Media.WIDTH, videoWidth)
                    contentValues.put(MediaStore.Video.Media.HEIGHT, videoHeight)
                    // IS_PENDING 0 makes the row visible immediately instead of hidden until a
                    // later update.
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)

                    val applicationContext: ContentResolver = application.contentResolver
                    val resultUri = copyFileToMediaStore(
                        applicationContext,
                        videoPath,
                        Environment.DIRECTORY_MOVIES,
                        contentValues,
                        bufferedListener
                    )
                    // A null Uri, from a missing source, a failed insert or a failed copy, is
                    // reported through onFailed with a FileBean whose uri is null.
                    withContext(Dispatchers.Main) {
                        val fileBean = FileBean()
                        fileBean.uri = resultUri
                        if (resultUri != null) {
                            operateListener?.onSuccess(OperateEnum.DECRYPT, mutableListOf(fileBean))
                        } else {
                            operateListener?.onFailed(OperateEnum.DECRYPT, mutableListOf(fileBean))
                        }
                    }
                } else {
                    val videoFile = File(videoPath)
                    // If the source file does not exist, no listener is called at all.
                    if (videoFile.exists()) {
                        val videoLastCopyFile = File(videoLastCopyPath)
                        // Any earlier file at the target path is removed before writing.
                        if (videoLastCopyFile.exists()) {
                            videoLastCopyFile.delete()
                        }
                        val fileInputStream = FileInputStream(videoFile)
                        val fileOutputStream = FileOutputStream(videoLastCopyFile)
                        val operateResult = copyBufferedStreamsWithProgress(
                            BufferedInputStream(fileInputStream),
                            BufferedOutputStream(fileOutputStream),
                            bufferedListener
                        )
                        // Below Q a failed copy is reported through onFailed. Exceptions anywhere
                        // in this method are printed and passed to onError.
                        if (operateResult) {
                            // Scanning registers the new file with the media store. The outcome
                            // reaches the listener through notifyDecryptScanned once the scan
                            // completes.
                            MediaScannerConnection.scanFile(
                                application,
                                arrayOf(videoLastCopyFile.path),
                                arrayOf("video/*")
                            ) { path, uri ->
                                notifyDecryptScanned(operateListener, path, uri)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                operateListener?.onFailed(OperateEnum.DECRYPT, mutableListOf(FileBean()))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    operateListener?.onError(OperateEnum.DECRYPT, e)
                }
            }
        }
    }

    /**
     * 加密
     *
     * @param mode VIDEO:视频业务     AUDIO:音频业务
     * @param videoUriString  视频原Uri
     * @param videPath        视频原路径
     * @param bufferedListener 单个文件拷贝过程回调
     * @param operateListener 单个文件拷贝结果回调
     */
    fun encryptVideo(
        application: Application,
        mode: OperateModeEnum,
        videoUriString: String,
        videPath: String,
        videoSize: Long,
        bufferedListener: OnBufferedListener?,
        operateListener: OnOperateListener?,
    ) {
        MainScope().launch(Dispatchers.IO) {
            // Destination name, for example VID_ followed by the current epoch milliseconds, with
            // no extension.
            val imageTitle = "VID" + "_" + System.currentTimeMillis()
            // Below O, the copy reads the source path directly. From O, it reads through the
            // content Uri and writes with java.nio.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                var fileOutputStream: OutputStream? = null
                var fileInputStream: InputStream? = null
                var destFile: File? = null
                try {
                    val destPath = getVideoDirectoryPath(application)
                    val directoryFile = File(destPath)
                    // mkdir creates only the last level, the video folder inside filesDir.
                    if (!directoryFile.exists()) {
                        directoryFile.mkdir()
                    }
                    // The destination is created empty first, so it exists even if the source is
                    // missing.
                    destFile = File(getVideoDirectoryPath(application) + imageTitle)
                    if (!destFile.exists()) {
                        destFile.createNewFile()
                    }
                    val videoFile = File(videPath)
                    // If the source is missing, no listener is called and the empty destination
                    // remains.
                    if (videoFile.exists()) {
                        fileInputStream = FileInputStream(videoFile)
                        fileOutputStream = FileOutputStream(destFile)
                        // Success means this on-disk length equals the bytes copied. videoSize
                        // only chooses the buffer size.
                        val videoFileSize = videoFile.length()
                        val operateResult = copyInputToOutputWithProgress(
                            fileInputStream,
                            fileOutputStream,
                            bufferedListener,
                            videoSize
                        )
                        closeQuietly(fileInputStream)
                        closeQuietly(fileOutputStream)
                        val finalDestFile = destFile
                        withContext(Dispatchers.Main) {
                            val fileBean = FileBean()
                            fileBean.path = finalDestFile!!.path
                            if (videoFileSize == operateResult) {
                                operateListener?.onSuccess(OperateEnum.ENCRYPTED, mutableListOf(fileBean))
                            } else {
                                operateListener?.onFailed(OperateEnum.ENCRYPTED, mutableListOf(fileBean))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On an exception, the partial destination is deleted and no listener is
                    // called.
                    destFile?.delete()
                    closeQuietly(fileInputStream)
                    closeQuietly(null)
                    closeQuietly(fileOutputStream);
                }
            } else {
                var fileDescriptor: AssetFileDescriptor? = null
                var destPath: Path? = null
                var inputStream: InputStream? = null
                try {
                    // Opens the Uri for reading. A null descriptor ends the coroutine without any
                    // callback.
                    fileDescriptor = application.contentResolver.openAssetFileDescriptor(
                        Uri.parse(videoUriString),
                        "r"
                    )
                    if (null == fileDescriptor) {
                        return@launch
                    }
                    // Uses the same destination naming as the older branch: the video directory
                    // path followed by the VID_ title.
                    destPath = Paths.get(getVideoDirectoryPath(application) + imageTitle)
                    if (!Files.exists(destPath)) {
                        // A directory is created at the destination path when absent.
                        // copyInputToFile then runs with REPLACE_EXISTING, whose deleteIfExists
                        // call removes that path before the file is created with CREATE_NEW.
                        Files.createDirectories(destPath)
                    }
                    inputStream = fileDescriptor.createInputStream()
                    // The expected length comes from the descriptor. The copy must write exactly
                    // this many bytes for onSuccess.
                    val videoFileSize = fileDescriptor.length
                    val operateResult = copyInputToFile(
                        inputStream,
                        destPath,
                        videoFileSize,
                        bufferedListener,
                        StandardCopyOption.REPLACE_EXISTING
                    )
                    closeQuietly(inputStream)
                    closeQuietly(fileDescriptor)
                    val finalDestFile = destPath
                    withContext(Dispatchers.Main) {
                        val fileBean = FileBean()
                        finalDestFile?.let { fileBean.path = it.toString() }
                        if (videoFileSize == operateResult) {
                            operateListener?.onSuccess(OperateEnum.ENCRYPTED, mutableListOf(fileBean))
                        } else {
                            operateListener?.onFailed(OperateEnum.ENCRYPTED, mutableListOf(fileBean))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (null != destPath) {
                        // On failure, the destination path is deleted and no listener is called.
                        Files.delete(destPath)
                    }
                    closeQuietly(inputStream)
                    closeQuietly(fileDescriptor)
                    closeQuietly(null)
                }
            }
        }
    }

    /**
     * 获得Video的加密文件存储目录
     */
    fun getVideoDirectoryPath(context: Context): String {
        // Builds filesDir, then video, then a trailing separator, so callers can append a file
        // name directly, for example <filesDir>/video/VID_123.
        return "${context.filesDir?.path}${File.separator}video${File.separator}"
    }

    /**
     * 重命名单个视频
     *
     * @param context        上下文
     * @param fileId         rename文件Id
     * @param fileFolderPath rename文件路径
     * @param fileNewTitle   rename的新文件名
     * @param fileOldTitle   rename的原文件名
     * @param extension      rename文件名后缀
     */
    fun renameVideo(
        context: Context,
        mode: OperateModeEnum,
        fileId: Long,
        fileFolderPath: String?,
        fileNewTitle: String?,
        fileOldTitle: String?,
        extension: String?,
        onOperateListener: OnOperateListener?,
    ) {
        MainScope().launch(Dispatchers.IO) {
            // Only VIDEO mode does anything. Other modes return without a callback.
            if (mode == OperateModeEnum.VIDEO) {
                try {
                    // Any null or empty argument is reported as onFailed with an empty list, and
                    // nothing is changed.
                    if (null == fileFolderPath || fileFolderPath.isEmpty() || null == fileNewTitle || fileNewTitle.isEmpty() || null == fileOldTitle || fileOldTitle.isEmpty() || null == extension || extension.isEmpty()) {
                        withContext(Dispatchers.Main) {
                            onOperateListener?.onFailed(OperateEnum.RENAME, ArrayList<FileBean>())
                        }
                    } else {
                        // For example, new title clip2, old title clip and extension mp4 give
                        // clip2.mp4 and clip.mp4 in fileFolderPath.
                        val fileName: String = fileNewTitle + "." + extension
                        val fileOldName: String = fileOldTitle + "." + extension
                        val newFile = File(fileFolderPath, fileName)
                        val values = ContentValues()
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                        // Before R, the DATA column is also rewritten to the new path. From R,
                        // only DISPLAY_NAME is sent.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            values.put(MediaStore.Video.Media.DATA, newFile.path)
                        }
                        val uri: Uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileId
                        )
                        // The row is matched both by the id in the Uri and by the _ID selection.
                        // Zero updated rows is reported as onError with RenameFailedException.
                        val updateResultInt = context.contentResolver.update(
                            uri, values, "${MediaStore.Video.Media._ID} = ?", arrayOf(fileId.toString())
                        )
                        if (updateResultInt > 0) {
                            //返回成功，且系统低于11时，需要进行真实重命名处理
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                val renameVideoBean =
                                    FileBean(fileId, newFile.path, title = fileNewTitle, displayName = fileName)
                                withContext(Dispatchers.Main) {
                                    onOperateListener?.onSuccess(OperateEnum.RENAME, mutableListOf(renameVideoBean))
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                                //Q,开启分区存储，若无需重命名，则修改成功，也回调缓存更新结果
                                val renameVideoBean =
                                    FileBean(fileId, newFile.path, title = fileNewTitle, displayName = fileName)
                                withContext(Dispatchers.Main) {
                                    onOperateListener?.onSuccess(OperateEnum.RENAME, mutableListOf(renameVideoBean))
                                }
                            } else {
                                // Otherwise, the file on disk is renamed by hand to match the
                                // updated row.
                                val oldFile = File(fileFolderPath, fileOldName)
                                if (oldFile.renameTo(newFile)) {
                                    val renameVideoBean =
                                        FileBean(fileId, newFile.path, title = fileNewTitle, displayName = fileName)
                                    withContext(Dispatchers.Main) {
                                        onOperateListener?.onSuccess(OperateEnum.RENAME, mutableListOf(renameVideoBean))
                                    }
                                } else {
                                    // If the disk rename fails, the row is set back to the old
                                    // name and path so it matches the file that still exists, and
                                    // then onError is sent.
                                    val oldValues = ContentValues()
                                    oldValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileOldName)
                                    oldValues.put(MediaStore.Video.Media.DATA, oldFile.path)
                                    context.contentResolver.update(
                                        uri, oldValues, "${MediaStore.Video.Media._ID} = ?", arrayOf(fileId.toString())
                                    )
                                    withContext(Dispatchers.Main) {
                                        onOperateListener?.onError(OperateEnum.RENAME, RenameFailedException())
                                    }
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                onOperateListener?.onError(OperateEnum.RENAME, RenameFailedException())
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, including one from the content resolver, is printed and
                    // passed to onError.
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        onOperateListener?.onError(OperateEnum.RENAME, e)
                    }
                }
            }
        }
    }
}
