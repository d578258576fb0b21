/*
 * Shows a modal progress dialog with a title, a percentage bar and a cancel action for a task run
 * by a view model shared with the host activity. Once the view exists, the dialog watches the view
 * model's progress and finished streams and copies progress into the bar and label. Callers
 * register result callbacks. Cancel reports android.R.string.cancel to each callback and
 * dismisses. A successful finish reports android.R.string.ok. Callbacks are dropped when the view
 * is destroyed.
 */
package com.fenvaro.videolibrary.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.fenvaro.videolibrary.viewmodel.VideoLibraryViewModel
import com.fenvaro.videolibrary.viewmodel.VideoLibraryViewModelFactory
import com.fenvaro.videoplayer.R
import databinding.DialogProgressBinding
import videolibrary.R as LibraryR

class ProgressDialog : DialogFragment() {
    /**
     * Lazy, so requireActivity() runs only after the fragment is attached; scoping to the activity
     * gives this dialog the same view model instance as other activity-scoped users.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            VideoLibraryViewModelFactory(requireActivity().application)
        ).get(VideoLibraryViewModel::class.java)
    }
    private var title: String = ""
    private lateinit var progressBinding: DialogProgressBinding
    /**
     * Keyed by callback, so adding the same callback twice keeps one entry; a null key is allowed
     * and skipped at dispatch, and the value is always this dialog.
     */
    private val callbacks = mutableMapOf<ProgressCallback<Int>?, ProgressDialog>()


    companion object {
        private const val ARGS_TITLE = "arg_title"
        private val TAG = ProgressDialog::class.java.simpleName
        val logTag: String
            get() = TAG

        fun newInstance(title: String): ProgressDialog {
            return ProgressDialog().apply {
                arguments = Bundle().apply {
                    putString(ARGS_TITLE, title)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.VideoTheme_Dialog_Normal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        progressBinding = DialogProgressBinding.inflate(LayoutInflater.from(requireActivity()), null, false)
        return progressBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument yields an empty title.
        title = arguments?.getString(ARGS_TITLE).orEmpty()
        // Back press and outside taps do not close it; only cancel or a finish event does.
        setCancelable(false)

        progressBinding.tvTitle.text = title
        progressBinding.tvProgress.text = requireActivity().getString(LibraryR.string.video_loading)
        progressBinding.pbLibrary.max = 100
        progressBinding.pbLibrary.progress = 0

        progressBinding.tvCancel.setOnClickListener { onCancelClick(this, it) }

        // Bound to viewLifecycleOwner, so these observers stop at onDestroyView, alongside the
        // callback clearing there.
        viewModel.progressLiveData().observe(viewLifecycleOwner) { onProgressChanged(this, it) }
        viewModel.finishedLiveData().observe(viewLifecycleOwner) { onFinished(this, it) }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }


    /**
     * Returns this so calls can be chained after newInstance.
     */
    fun addCallback(callBack: ProgressCallback<Int>?): ProgressDialog {
        callbacks.put(callBack, this)
        return this
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    /**
     * Does not call super, so nothing is written to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onDestroyView() {
        super.onDestroyView()
        clearCallbacks()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.dimAmount = 0.6f
            val dm = resources.displayMetrics
            window.setGravity(Gravity.CENTER)
            // Width is 80% of the screen, e.g. 1080 px gives 864 px; height wraps content.
            window.setLayout((dm.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            window.attributes = layoutParams
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun onCancelClick(dialog: ProgressDialog, v: View) {
        for (callback in dialog.callbacks.keys) {
            callback?.onResult(android.R.string.cancel)
        }
        dialog.dismiss()
    }

    private fun onProgressChanged(dialog: ProgressDialog, process: Int) {
        dialog.progressBinding.pbLibrary.progress = process
        dialog.progressBinding.tvProgress.text = "$process%"
    }

    private fun onFinished(dialog: ProgressDialog, success: Boolean) {
        // Finish events are acted on only while the view model reports the task running; a failed
        // finish then dismisses without notifying callbacks.
        if (viewModel.isTaskRunning()) {
            if (success) {
                for (callback in dialog.callbacks.keys) {
                    callback?.onResult(android.R.string.ok)
                }
            }
            dialog.dismiss()
        }
    }
}
