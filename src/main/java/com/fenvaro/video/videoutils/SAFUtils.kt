/*
 * Grants Storage Access Framework write access to a secondary storage volume, such as an SD card,
 * and then maps plain file paths onto document URIs under the granted tree so files can be renamed
 * or deleted. initSd looks up the second volume path in the background and stores it in mSdPath,
 * which most lookups need. ensurePermission resolves the path through getRootUri and
 * findDocumentFile; if that fails, it requests access with a volume access intent on Android 7 to
 * 9 and a tree picker on other versions. The fragment's onActivityResult takes the persistable
 * grant, caches it in rootUri and stores the tree URI in SharedPreferences under the tree's
 * encoded name. Later lookups read that key, confirm the grant is still persisted with write
 * access, and walk the tree one path segment at a time.
 */
package com.fenvaro.video.videoutils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import java.io.File
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SAF（存储访问框架）工具类
 */
object SAFUtils {
    /**
     * Filled by onActivityResult or by the first successful getRootUri; once set, getRootUri
     * returns it for every path without reading preferences again.
     */
    private var rootUri: Uri? = null
    /**
     * When true, isReadOnlyPath also requires a device older than Android R.
     */
    private var requireExtraCheck = false
    /**
     * Either the second volume's path or an empty string; initSd assigns it later on an IO thread,
     * so reading it earlier throws because it is lateinit.
     */
    lateinit var mSdPath: String

    private var pendingPath: String = ""
    private var pathList: List<String> = arrayListOf()
    private var uriList: List<String> = arrayListOf()

    /**
     * Returns true only if mSdPath is already assigned; otherwise it starts initSd and returns
     * false, so this call goes on without the path and a later call can succeed.
     */
    private fun ensureSdPath(mContext: Context): Boolean {
        if (!this::mSdPath.isInitialized) {
            initSd(mContext)
            return false
        }
        return true
    }

    /**
     * 根据childPath迭代查询指定documentFile中的目标documentFile
     */
    private fun findDocumentFile(documentFile: DocumentFile, childPath: String): DocumentFile? {
        if (!this::mSdPath.isInitialized) return null // 重要：未初始化直接不继续
        //uri的主要又几部分组成：1.joined：/ 2.storage名称：如sdcard 3.目录
        val path: String? = documentFile.uri.path
        // This keeps the part of the document URI path after the last colon, the relative path
        // inside the tree.
        val tempPath: String? = path?.split(":")?.last()
        //tempPath有值的时候，说明期望是要选择卸载设备的根目录或子目录
        if (childPath == mSdPath && tempPath.isNullOrEmpty() && File(childPath).name == documentFile.name) {
            // Volume-root case: the tree URI path has nothing after its last colon, and the tree's
            // name equals the volume folder name.
            return documentFile
        } else if (childPath == mSdPath)
            return null
        // Example: mSdPath "/mnt/extsd" and "/mnt/extsd/Movies/aa/VID.mp4" give the segments
        // Movies, aa and VID.mp4, each looked up inside the previous result.
        val tempChildPath = childPath.replace(mSdPath + "/", "")
        val childPaths = tempChildPath.split("/")
        // A null lookup does not carry over: the next segment searches from the tree root again,
        // so the last segment's lookup decides the result.
        var thisDocumentFile: DocumentFile? = null
        childPaths.forEach { childPathName ->
            val documentFileTemp: DocumentFile =
                thisDocumentFile ?: documentFile// 这里的确不为空，因为初始化了 documentFile
            //注意这里只能传名字：File.getName(childPathName) 不能使用childPathName！否则返回只能是null。
            thisDocumentFile = documentFileTemp.findFile(File(childPathName).name)
        }
        //根目录判断？
        if (tempPath != null && childPath.contains(tempPath) && childPath.replace(
                mSdPath,
                ""
            ) == "/" + tempPath
        ) {
            "path对上了：$tempPath".e()
            // A tree granted on a subfolder has that folder's relative path as tempPath; for
            // example "Movies" with childPath "/mnt/extsd/Movies" returns the tree document
            // itself.
            thisDocumentFile = documentFile
        }
        return thisDocumentFile
    }

    /**
     * 获取rootUri
     */
    private fun getRootUri(mContext: Context, spUri: String?): Uri? {
        // The key name is the parent folder's name for an existing file, the last segment
        // otherwise, and "uri" when no path is given.
        val uriName = if (!spUri.isNullOrEmpty()) {
            if (File(spUri).isFile) {
                val parentFilePath = File(spUri).parentFile
                parentFilePath?.name ?: "uri"
            } else {
                File(spUri).name
            }
        } else {
            "uri"
        }
        "getRootUri: $uriName".e()
        // The key for the whole-volume grant is tried first; the folder name from spUri is used
        // only if that key is missing or mSdPath is not ready.
        var encodeSpUri = if (ensureSdPath(mContext)) getSavedUri(mContext, Uri.encode(File(mSdPath).name)) else null
        if (encodeSpUri == null) {
            encodeSpUri = getSavedUri(mContext, Uri.encode(uriName))
        }
        // A saved string counts only if it still appears among the persisted write grants.
        if (rootUri == null && encodeSpUri != null) {
            val persistedUri = Uri.parse(encodeSpUri)
            rootUri = findPersistedUri(mContext, persistedUri)
        }
        return rootUri
    }

    private fun getSavedUri(mContext: Context, uri: String?): String? {
        // Reads the same preferences file that saveUri writes.
        val props = mContext.getSharedPreferences("safLibSp", Context.MODE_PRIVATE) ?: return null
        return props.getString(uri ?: "uri", null)
    }

    /**
     * 打开文件夹选择器
     */
    private fun openDocumentTree(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        // The picked tree comes back through onActivityResult with request code 12111.
        fragment.startActivityForResult(intent, 12111)
    }

    /**
     * SP辅助类：保存Uri
     * 以编码后的目录名为键
     */
    private fun saveUri(mContext: Context, uri: String) {
        val props = mContext.getSharedPreferences("safLibSp", Context.MODE_PRIVATE) ?: return
        val edit = props.edit()
        // 保存 Uri
        val documentFile = DocumentFile.fromTreeUri(mContext, Uri.parse(uri))
        // The key is the tree's display name, encoded the same way getRootUri encodes folder
        // names; a null name falls back to "uri".
        val uriSp = documentFile?.name
        edit.putString(
            Uri.encode(uriSp) ?: "uri",
            uri
        ).apply()
    }


    /**
     * 申请存储卷访问权限
     */
    private fun requestAccess(fragment: Fragment, path: String) {
        try {
            //Android 7.0 ~ 9
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val mContext = fragment.context
                if (mContext != null) {
                    val ensure = ensureSdPath(mContext)
                    // If mSdPath is not ready, no request is launched and the caller has to try
                    // again.
                    if (!ensure) return
                }
                val sdCardFile = File(mSdPath)
                val storageManager =
                    fragment.activity?.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                val storageVolume = storageManager.getStorageVolume(sdCardFile)
                //创建一个申请访问指定的存储卷的意向
                val intent = storageVolume?.createAccessIntent(null)
                // When the volume has no access intent, nothing is launched and the user sees
                // nothing.
                if (intent != null) {
                    intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    /* Activity results must specify a valid request code < 65536. */
                    fragment.startActivityForResult(intent, 12110)
                }
            } else {
                //Android版本不是7～9，唤起系统文件管理器
                openDocumentTree(fragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 如果有权限则执行对应的方法，否则申请权限
     */
    fun Fragment.ensurePermission(path: String, hasPermission: () -> Unit) {
        // The callback runs only when access already exists; after a request, this code does not
        // call it.
        val mContext = requireContext()
        if (!hasSafPermission(path, mContext)) {
            requestSafPermission(path)
        } else {
            hasPermission()
        }
    }

    /**
     * 根据指定路径的File转换得到一个用于内容提供器进行操作的Uri
     * 获取 SAF 文档文件
     */
    fun getDocumentUri(mContext: Context, path: String): Uri? {
        val rootUri = getRootUri(mContext, path)
        var uri: Uri? = null
        rootUri?.let {
            // The return value is ignored; the call only starts initSd if needed, and
            // findDocumentFile returns null until mSdPath is set.
            ensureSdPath(mContext)
            val documentFile = DocumentFile.fromTreeUri(mContext, rootUri)
            if (documentFile != null) {
                val thisDocumentFile = findDocumentFile(documentFile, path)
                "找回来的thisDocumentFile:${thisDocumentFile?.uri}".e()
                uri = thisDocumentFile?.uri
            }
        }
        return uri
    }

    /**findPersistedUri() 方法用于查找之前保存的 URI。它遍历已持久化的 URI 权限列表，找到与给定 URI 匹配的权限，并确保这个权限具有写权限。
     * @param uri
     * @return Uri
     */
    fun findPersistedUri(mContext: Context, uri: Uri?): Uri? {
        if (uri == null) {
            return null
        } else {
            // Matching needs exact URI equality plus a write grant, so read-only grants are
            // ignored.
            val persistedUris = mContext.contentResolver.persistedUriPermissions
            for (persistedUri in persistedUris) {
                if (persistedUri.uri == uri && persistedUri.isWritePermission) {
                    return persistedUri.uri
                }
            }
        }
        return null
    }

    /**
     * 通过反射获取第二个存储卷路径（如 SD 卡），没有则返回 null
     */
    fun getSecondaryVolumePath(mContext: Context): String? {
        try {
            val storageManager: StorageManager =
                mContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val getVolumePaths: Method =
                StorageManager::class.java.getMethod("getVolumePaths")
            val result = getVolumePaths.invoke(storageManager)
            result as Array<String>
            "saf,volumePath.size:${result.size}".e()
            // Index 0 is taken as primary storage; with a single volume the result is null.
            return if (result.size > 1) result[1] else null
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 是否为内置存储之外且不可直接写入的路径
     */
    fun isReadOnlyPath(path: String): Boolean {
        // Example: a non-writable "/mnt/extsd/a.mp4" gives true; an empty path or one under
        // "/storage/emulated/0" gives false.
        return if (requireExtraCheck) {
            path.isNotEmpty() && !path.startsWith("/storage/emulated/0") && !isAndroidROrLater() && !File(
                path
            ).canWrite()
        } else {
            path.isNotEmpty() && !path.startsWith("/storage/emulated/0") && !File(path).canWrite()
        }
    }


    /**
     * 处理 SAF 授权结果（请求码 12110、12111）
     */
    fun Fragment.onActivityResult(requestCode: Int, data: Intent?) {
        // Both request codes are handled the same way; null data, for example a cancelled picker,
        // shows a failure message.
        if (requestCode == 12110 || requestCode == 12111) {
            val treeUri = data?.data
            if (data != null && treeUri != null) {
                val flags =
                    (Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // A persistable grant stays in persistedUriPermissions across restarts, which is
                // where findPersistedUri looks it up.
                activity?.contentResolver?.takePersistableUriPermission(treeUri, flags)
                rootUri = treeUri
                saveUri(requireContext(), treeUri.toString())
            } else {
                context?.show(R.string.asf_permission_fail)
            }
        }
    }

    /**
     * 重命名结果回调
     */
    interface ResultCallback {
        fun onResult(success: Boolean, uri: Uri?)
    }


    fun renameFile(
        context: Context,
        sourceFilePath: String,  // 例如 /mnt/extsd/Movies/aa/VID_20250402_113313.mp4
        displayName: String,     // 新文件名，例如 VID_20250402_113314.mp4
        callback: ResultCallback? = null
    ): Boolean {
        // 获取 treeUri（持久化授权的 URI）
        val rootUri = getRootUri(context, sourceFilePath)
        // Without a saved grant, the failure is reported through both the callback and the return
        // value.
        if (rootUri == null) {
            callback?.onResult(false, null)
            return false
        }

        return try {
            // 获取原文件的 document Uri（SAF）
            val documentUri = getDocumentUri(context, sourceFilePath)
            val newUri = documentUri?.let {
                // renameDocument returns the new document URI; a path that cannot be resolved
                // gives null and counts as failure.
                DocumentsContract.renameDocument(context.contentResolver, it, displayName)
            }
            callback?.onResult(newUri != null, newUri)
            newUri != null
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onResult(false, null)
            false
        }
    }

    /**
     * 申请 SAF 权限，Android Q 上先弹出提示窗口
     */
    fun Fragment.requestSafPermission(path: String) {
        // Only on Android Q is a dialog shown first; the request starts only after the user taps
        // OK.
        if (isAndroidQ()) {
            MainScope().launch {
                AlertDialog.Builder(this@requestSafPermission.requireContext())
                    .setMessage(R.string.permission_sd_root)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        requestAccess(this@requestSafPermission, path)
                    }
                    .show()
            }
        } else {
            requestAccess(this, path)
        }
    }

    /**
     * 检测当前设备是否为Android Q系统
     */
    private fun isAndroidQ(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
    }

    /**
     * 检测当前设备是否为Android r系统 以及更高系统
     */
    private fun isAndroidROrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope that delete and initSd
     * share.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    fun delete(mContext: Context, sourceFilePaths: List<String>, result: (Boolean) -> Unit) {
        scope.launch {
            // Deletion stops at the first exception, and files already deleted stay deleted; paths
            // that cannot be resolved are skipped and do not count as failures.
            val success = withContext(Dispatchers.IO) {  // IO 线程
                try {
                    // If mSdPath is not yet assigned, the read throws, and the outer catch turns
                    // it into false.
                    val rootUri = getRootUri(mContext, mSdPath)
                    if (rootUri == null) return@withContext false

                    for (sourceFilePath in sourceFilePaths) {
                        try {
                            getDocumentUri(mContext, sourceFilePath)?.let {
                                DocumentsContract.deleteDocument(
                                    mContext.contentResolver, it
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return@withContext false // 发现错误立即返回 false
                        }
                    }
                    @Suppress("UNUSED_VALUE")
                    true  // 所有文件删除成功，返回 true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false  // 捕获异常，返回 false
                }
            }
            // The result is delivered on the main thread because scope uses Dispatchers.Main.
            result(success)  // 最后返回结果
        }
    }


    /**
     * 是否有saf权限
     */
    fun hasSafPermission(path: String, mContext: Context): Boolean {
        // Access here means the path resolves to a document under the saved tree, which needs
        // mSdPath to be set.
        val uri = getDocumentUri(mContext, path)
        return uri != null
    }

    /**
     * 初始化
     */
    fun initSd(mContext: Context) {
        // Returns right away; mSdPath is assigned once the IO work finishes.
        scope.launch {
            withContext(Dispatchers.IO) {
                val secondaryVolumePath = getSecondaryVolumePath(mContext)
                mSdPath = if (secondaryVolumePath.isNullOrEmpty()) "" else secondaryVolumePath
            }
        }
    }

}
