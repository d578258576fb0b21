/*
 * Opens the encrypted videos screen through the fragment's encryptGate. When success is null or
 * empty, a confirm dialog explains the feature first, and only its ok result goes on.
 */
package com.fenvaro.videolibrary.ui.video

import com.fenvaro.videolibrary.ui.encrypted.EncryptActivity
import com.fenvaro.videolibrary.widget.dialog.ProgressCallback
import com.fenvaro.videolibrary.widget.dialog.VideoDialogs
import k8.R

/**
 * Opens the encrypted videos screen, first showing an explanation dialog
 * when [success] is empty.
 */
internal fun onActionEncrypted(fragment: VideoFragment,success: String?,           isNightMode : Int,     ) {
        if (success.isNullOrEmpty()) {
            val message = fragment.requireContext().getString(R.string.video_first_encrypt_dialog_message)
            val fragmentManager = fragment.parentFragmentManager
            VideoDialogs.showConfirmDialog(
                null,
                message, fragmentManager, object : ProgressCallback<Int> {
                    override fun onDialogResult(result: Int) {
                        // Any other result, such as cancel, leaves the screen closed.
                        if (result == android.R.string.ok) {
                            // If encryptGate is null, nothing opens; the screen starts only from
                            // the verify callback.
                            fragment.encryptGate?.verify(fragment.requireActivity()) {
                                EncryptActivity.start(fragment.requireContext(), isNightMode,false)
                            }
                        }
                    }
                }
            )
        } else {
            // A non-empty success skips the dialog and goes straight to the gate check.
            fragment.encryptGate?.verify(fragment.requireActivity()) {
                EncryptActivity.start(fragment.requireContext(), isNightMode,false)
            }
        }
    }
