/*
 * Handles a failed rename: on Android Q and later, a RecoverableSecurityException becomes a system
 * access request launched through the fragment's intentSenderLauncher, and every other failure
 * shows a short "rename failed" toast.
 */
package com.fenvaro.videolibrary.ui.video

import android.app.RecoverableSecurityException
import android.content.IntentSender
import android.os.Build
import android.widget.Toast
import androidx.activity.result.IntentSenderRequest
import k8.R

/**
 * 重命名：失败回调
 */
internal fun VideoFragment.handleRenameError(exception: Exception) {
    // Below Q the exception is never inspected, so the failure toast is shown directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        if (exception is RecoverableSecurityException) {
            try {
                val intentSender: IntentSender =
                    exception.userAction.actionIntent.intentSender
                // The exception's user action carries the PendingIntent the system offers for
                // granting access, and launching its IntentSender asks the user.
                intentSenderLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
            } catch (e: Exception) {
                // A failure to read or launch the request is only printed, and no toast is shown.
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                requireContext(),
                R.string.fenvaro_video_rename_failed, Toast.LENGTH_SHORT
            ).show()
        }
    } else {
        Toast.makeText(
            requireContext(),
            R.string.fenvaro_video_rename_failed, Toast.LENGTH_SHORT
        ).show()
    }
}
