/*
 * Binds each TalentsInfo to a talent card. The level label, the progress bar, the next-level and
 * max markers and the cost box's look all come from the item's level, maxLevel and coin fields,
 * plus the player's current balance from CoinManager. Holder looks up the card's views once, and
 * onBindViewHolder sets them on every bind.
 */
package cn.weltalia.app.no.war.adapter

import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.game.CoinManager
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.info.TalentsInfo
import cn.weltalia.app.no.war.ui.LevelProgressView
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

class TalentsAdapter(infoList: MutableList<TalentsInfo>) :BaseRecyclerAdapter<TalentsAdapter.Holder, TalentsInfo>(
    infoList, R.layout.x
) {
    override fun onBindViewHolder(baseViewHolder: Holder, t: TalentsInfo, i: Int) {
        baseViewHolder.icon.setImageResource(t.iconId)
        baseViewHolder.subTitleText.setText(t.subTitleId)
        baseViewHolder.titleText.setText(t.titleId)
        // Titles longer than seven characters drop to 16sp; the length is read from the text just
        // set.
        if (baseViewHolder.titleText.text.length > 7) {
            baseViewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
        }
        // lineCount is only known after layout, so the check is posted to the view; a subtitle
        // wrapping past two lines shrinks to 11sp.
        baseViewHolder.subTitleText.post {
            if (baseViewHolder.subTitleText.lineCount > 2) {
                baseViewHolder.subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f)
            }
        }
        // Any level at or past maxLevel shows LvMAX, e.g. level 5 of 5; level 3 of 5 shows Lv3.
        if (t.level >= t.maxLevel) {
            baseViewHolder.levelText.setText("LvMAX")
        } else {
            baseViewHolder.levelText.setText("Lv${t.level}")
        }
        // Talents still at level 0 get a disabled root layout.
        baseViewHolder.rootLayout.setEnabled(t.level > 0)
        // A single-level talent hides the bar (keeping its space), removes the level label and
        // uses a different description string.
        if (t.maxLevel == 1) {
            baseViewHolder.progressView.setVisibility(View.INVISIBLE)
            baseViewHolder.descText.setText(R.string.i0)
            baseViewHolder.levelText.setVisibility(View.GONE)
        } else {
            baseViewHolder.progressView.setVisibility(View.VISIBLE)
            baseViewHolder.descText.setText(R.string.j0)
            baseViewHolder.levelText.setVisibility(View.VISIBLE)
        }
        // These two use exact equality, unlike the at-or-past LvMAX check above.
        if (t.maxLevel == t.level) {
            baseViewHolder.nextLevelGroup.setVisibility(View.INVISIBLE)
            baseViewHolder.maxLabel.visibility = View.VISIBLE
        } else {
            baseViewHolder.nextLevelGroup.setVisibility(View.VISIBLE)
            baseViewHolder.maxLabel.visibility = View.INVISIBLE
        }

        // Progress is the fraction of levels reached, e.g. level 3 of 5 gives 0.6.
        baseViewHolder.progressView.setProgress(t.level.toFloat() / t.maxLevel)
        baseViewHolder.coinText.setText(CoinManager.formatCoin(t.coin.toLong()))
        // Affordable and not maxed gets drawable I1, exactly maxed gets a transparent background,
        // and anything else, such as a cost above the balance, gets J1. The balance is read at
        // bind time, so a row reflects a new balance only when rebound.
        if (CoinManager.getCoin() >= t.coin && t.level < t.maxLevel) {
            baseViewHolder.coinBox.setBackgroundResource(R.drawable.I1)
        }else if (t.maxLevel == t.level){
            baseViewHolder.coinBox.setBackgroundColor(0)
        }else {
            baseViewHolder.coinBox.setBackgroundResource(R.drawable.J1)
        }
    }


    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    /**
     * Every card view is resolved once in the property initialisers when the holder is created, so
     * onInitView has nothing left to do.
     */
    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val icon:AppCompatImageView = itemView.findViewById(R.id.U)
        val progressView :LevelProgressView = itemView.findViewById(R.id.i1)
        val levelText:TextView = itemView.findViewById(R.id.S1)
        val coinText:TextView = itemView.findViewById(R.id.F1)
        val descText:TextView = itemView.findViewById(R.id.d2)
        val subTitleText:TextView = itemView.findViewById(R.id.X1)
        val titleText:TextView = itemView.findViewById(R.id.a2)
        val rootLayout:ConstraintLayout = itemView.findViewById(R.id.f)
        val coinBox: RelativeLayout = itemView.findViewById(R.id.e1)
        val maxLabel:TextView = itemView.findViewById(R.id.P1)
        val nextLevelGroup:LinearLayoutCompat = itemView.findViewById(R.id.E0)

        init {
            Tools.setOnclickBackground(coinBox,false)
        }
        override fun onInitView(view: View?) {

        }


    }
}
