/*
 * Shows a full-screen dialog in which the user types a ranking name. The second button saves a
 * name of 1 to 15 characters through RankingService and then closes the dialog; the first button
 * only closes it. After every edit, the text goes to ChinaDataLoader.load, and a false result
 * clears the field and shows a toast on the main thread. show() uses the shown flag to ignore
 * calls while its entry animation is still running.
 */
package app.dialog3

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import app.market.ChinaDataLoader
import app.service.RankingService
import app.util.DeviceUtil2
import com.app.common.R
import com.app.common.databinding.AppCommonDialogRankingEditLayoutBinding

class RankingEditDialog(context: Context): Dialog(context, R.style.b) {
    /**
     * Assigned in setupListeners, which runs from onCreate; reading it earlier throws.
     */
    private lateinit var editText: EditText
    /**
     * Inflated on first access, which is setContentView in onCreate.
     */
    private val binding by lazy { AppCommonDialogRankingEditLayoutBinding.inflate(layoutInflater) }
    /**
     * Kept as a single instance so the same watcher can be removed and added back around
     * programmatic text changes.
     */
    private val nameWatcher = RankingNameWatcher()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True from show() until the entry animation ends.
     */
    private var shown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val lp = window?.attributes
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp

        setupListeners(context)
    }

    override fun dismiss() {
        super.dismiss()
    }

    private fun setupListeners(context: Context) {
        editText = binding.editText
        editText.addTextChangedListener(nameWatcher)
        binding.secondTextView.setOnClickListener {
            val name = editText.text.toString()
            // Names outside 1..15 characters, such as an empty one or one of 16 characters, are
            // not saved, but the dialog still closes.
            val len = name.length
            if (len in 1..15) {
                RankingService.saveAndRegister(name)
            }
            super.dismiss()
        }
        binding.firstTextView.setOnClickListener{ super.dismiss() }
    }

    override fun show() {
        // While the previous entry animation is running, this returns without doing anything; once
        // onAnimationEnd clears the flag, a later call shows the dialog again.
        if (shown) {
            return
        }
        shown = true
        super.show()
        binding.innerLayout.alpha = 0f
        binding.innerLayout.animate().alpha(1f)
        binding.cardView.scaleX = 0.8f
        binding.cardView.scaleY = 0.8f
        // The card grows from 0.8 to full size, and the overshoot tension of 4 makes it briefly
        // scale past 1 before settling.
        binding.cardView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setInterpolator(OvershootInterpolator(4f))
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    shown = false
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
    }

    private inner class RankingNameWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // The whole current text is sent on every change, not just the characters that
            // changed.
            val editName = editText.text.toString()
            ChinaDataLoader.load(editName) { isSuccess ->
                if (!isSuccess) {
                    // Posted to the main looper so the field and the toast are touched on the UI
                    // thread, whichever thread runs the callback.
                    handler.post {
                        // Detaching the watcher while clearing keeps setText("") from starting
                        // another load.
                        editText.removeTextChangedListener(nameWatcher)
                        editText.setText("")
                        editText.addTextChangedListener(nameWatcher)
                        DeviceUtil2.showToast(context.getString(R.string.q))
                    }
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }
}
