/*
 * Shows a dialog where the player edits a ranking name, with one isAnimating flag guarding the
 * animation in both directions. Each text change is handed to DataFileLoader.load, and its boolean
 * callback decides whether the entered text may stay. A false result wipes the field and posts a
 * toast. Confirm passes a name of 1 to 15 characters to RankingDialog.rename and then runs the
 * animated dismiss; cancel only dismisses. The base class's real dismiss runs only when the
 * closing animation ends.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.OvershootInterpolator
import anim.SimpleAnimatorListener
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogRankingEditLayoutBinding
import app.imagezoom.ContactHelper
import app.imagezoom.DataFileLoader

class RankingNameEditDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_ranking_edit_layout) {

    private val binding: NmDialogRankingEditLayoutBinding = NmDialogRankingEditLayoutBinding.bind(this)

    /**
     * True from the start of a show or dismiss animation until its end callback. While it is set,
     * further show and dismiss calls are ignored, so a second tap cannot restart or cut short a
     * running animation.
     */
    private var isAnimating = false

    private val nameWatcher: NameTextWatcher = NameTextWatcher()

    override fun initContent(context: Context) {
        binding.etName.addTextChangedListener(nameWatcher)
        binding.btConfirm.setOnClickListener(this::onConfirmClick)
        binding.btCancel.setOnClickListener(this::onCancelClick)
    }

    override fun show() {
        if (!isAnimating) {
            isAnimating = true
            super.show()

            // The background fades from 0 to 1 while the panel grows from 80% to full size.
            // OvershootInterpolator(4f) makes the scale pass 1 briefly before it settles.
            binding.viewBg.alpha = 0f
            binding.viewBg.animate().alpha(1f)
            binding.layoutContent.scaleX = 0.8f
            binding.layoutContent.scaleY = 0.8f
            binding.layoutContent.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(OvershootInterpolator(4f)).setListener(object : SimpleAnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })
        }
    }

    override fun dismiss() {
        if (!isAnimating) {
            isAnimating = true
            // The base dismiss is deferred to onAnimationEnd, so the dialog stays attached while
            // it fades out and shrinks back to 80%.
            binding.viewBg.animate().alpha(0f)
            binding.layoutContent.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f).setListener(object : SimpleAnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    super@RankingNameEditDialog.dismiss()
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
        }
    }

    private fun onConfirmClick(view: View) {
        val newName = binding.etName.text.toString()
        // Accepted lengths are 1 to 15 characters. An empty field or a 16-character name skips the
        // rename, but the dialog still closes.
        if (newName.isNotEmpty() && newName.length < 16) {
            RankingDialog.rename(newName)
        }
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    inner class NameTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val text = binding.etName.text.toString()
            DataFileLoader.load(text) {
                // A rejected name is cleared and a tip is shown
                if (!it) {
                    // setText would fire afterTextChanged again on this watcher, so the watcher is
                    // detached around the clear to avoid re-running the check on the empty text.
                    binding.etName.removeTextChangedListener(nameWatcher)
                    binding.etName.setText("")
                    binding.etName.addTextChangedListener(nameWatcher)
                    // The tip is posted rather than shown inline, so it runs after the current
                    // callback has returned.
                    handler.post { showNameTip() }
                }
            }
        }
    }

    private fun showNameTip() {
        val str = context.getString(R.string.nm_ranking_name_edit_tip)
        ContactHelper.showToast(str)
    }
}
