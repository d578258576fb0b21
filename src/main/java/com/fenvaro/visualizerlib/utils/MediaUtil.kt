/*
 * Helpers for picking an image and keeping a private copy of it. pickImage starts a system content
 * picker from a fragment, and the result arrives back in that fragment under the given request
 * code. copyUriToFile then deletes the previously kept file and streams the chosen content into
 * the app's external Pictures directory. It returns the new path, or an empty string on failure.
 * fileName is companion state overwritten on every copy.
 */
package com.fenvaro.visualizerlib.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class MediaUtil {


    companion object {

        private var fileName = ""

        /**
         * Null, empty or missing paths do nothing, and any exception is swallowed, so callers get
         * no signal whether deletion happened.
         */
        fun deleteFile(path: String?) {
            try {
                if (path != null && path != "") {
                    val file = File(path)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun pickImage(context: Fragment, requestCode: Int) {
            try {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                context.startActivityForResult(intent, requestCode)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }


        /**
         * Returns the full path of the new copy. It returns an empty string when imageUri is null
         * or empty, the Pictures directory is unavailable, the descriptor cannot be opened, or
         * copying throws.
         */
        @SuppressLint("Recycle")
        fun copyUriToFile(context: Context, imageUri: Uri?, initImageUri: Uri?): String {
            var msg = ""
            // The old file is located by treating initImageUri's string form directly as a
            // filesystem path; errors here are ignored and do not stop the copy.
            if (initImageUri != null && initImageUri.toString() != "") {
                try {
                    val oldUri: String = initImageUri.toString()
                    val file = File(oldUri)
                    if (file.exists()) {
                        file.delete()
                    }
                } catch (e: Exception) {

                }
            }

            if (imageUri?.toString() != null && imageUri?.toString() != "") {
                try {
                    val contentResolver: ContentResolver? = context.contentResolver
                    // 创建目标文件，可根据实际需求更改文件名和存储路径
                    val root: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.let { File(it.path) }

                    if (root == null) {
                        return msg
                    }
                    if (!root.exists()) {
                        root.mkdirs()
                    }


                    contentResolver?.openFileDescriptor(imageUri, "r")?.use { parcelFileDescriptor ->
                       fileName = "/" + "${System.currentTimeMillis()}.png"
                        val ips = FileInputStream(parcelFileDescriptor.fileDescriptor).use { ips ->
                            // 拷贝到第三方应用目录下
                            FileOutputStream("${root.path + fileName}").use { ops ->

                                val buff = ByteArray(1024 * 4) // 4k buffer
                                var read = 0
                                // read returns -1 at end of stream, which ends the loop; only the
                                // bytes actually read are written.
                                while (ips.read(buff).also { read = it } > 0) {
                                    ops.write(buff, 0, read)
                                }
                                ops.flush()

                                ips.close() //关闭流
                                ops.close() //关闭流
                                // msg is set only after the whole copy completes, so a failure
                                // partway through still leaves an empty result.
                                msg = "${root.path + fileName}"
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception while copying shows this toast, and the method then returns
                    // msg, which is normally still empty.
                    Toast.makeText(context, "Unable to preview file. Please select another picture !", Toast.LENGTH_LONG).show()
                }
            }
            return msg;
        }

        /**
         * 获取应用外部存储专属目录下的Pictures文件目录，不可用时返回null
         */
        fun getPicturesPath(context: Context): String? {
            val root: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            return root?.path
        }
    }
}
