/*
 * Talent upgrade dialog. onInitView builds the list, the adapter and the item click listener once,
 * and every show() clears the list and refills it with five fresh TalentsInfo entries. Tapping an
 * item's e1 view asks TalentManager to upgrade that talent. On success, the entry's level and cost
 * are updated in place and listener is notified. show() uses the lateinit infoList and adapter, so
 * onInitView must have run first or Kotlin throws on access.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.game.PrefKey
import app.game.TalentManager
import app.util.DeviceUtil2

import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.adapter.TalentsAdapter
import cn.weltalia.app.no.war.info.TalentsInfo

import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

class TalentsDialog(context: Context) : BaseGameDialog(context, R.layout.k) {
    /**
     * Notified after each successful upgrade and set to null in destroy().
     */
    var listener: LevelUpListener? = null
    private lateinit var infoList: MutableList<TalentsInfo>
    private lateinit var adapter: TalentsAdapter

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        findViewById<BaseRecyclerView>(R.id.j1).toListView()
        // show() clears and refills this list, then calls notifyDataSetChanged on the adapter
        // built from it.
        infoList = ArrayList()
        adapter = TalentsAdapter(infoList)
        findViewById<BaseRecyclerView>(R.id.j1).adapter = adapter
        adapter.setOnTJHolderItemIdClickListener(TalentClickListener(), R.id.e1)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.o), false)
    }

    override fun show() {
        super.show()
        infoList.clear()
        infoList.add(TalentsInfo.createHp())
        infoList.add(TalentsInfo.createSkill1())
        infoList.add(TalentsInfo.createSkill2())
        infoList.add(TalentsInfo.createCoinOffLine())
        infoList.add(TalentsInfo.createCoinOnLine())
        adapter.notifyDataSetChanged()

        // Hidden by default. It is shown only when tutorial flag 2 is false and flag 3 is still
        // true. Flag 3 is then set to false, so later shows keep the view hidden.
        findViewById<TextView>(R.id.c2).visibility = View.GONE
        if(!PrefKey.CAN_SHOW_TUTORIALS_2.value<Boolean>() && PrefKey.CAN_SHOW_TUTORIALS_3.value<Boolean>()) {
            PrefKey.CAN_SHOW_TUTORIALS_3.setValue(false)
            findViewById<TextView>(R.id.c2).visibility = View.VISIBLE
        }
    }

    override fun destroy() {
        super.destroy()
        listener = null
    }

    private inner class TalentClickListener : OnTJHolderItemClickListener<TalentsInfo> {
        override fun onClick(view: View, info: TalentsInfo, position: Int) {
            // Upgrades are attempted only below maxLevel. At the cap, a toast with string m0 is
            // shown instead.
            if (info.level < info.maxLevel) {
                if (TalentManager.upgradeTalent(info.id)) {
                    info.level++
                    info.coin = TalentManager.getTalentCost(info.level, info.id)
                    adapter.notifyItemChanged(position)
                    listener?.onLevelUp()
                } else {
                    DeviceUtil2.showToast(Tools.getResString(R.string.d))
                }
            } else {
                // Already at max level
                DeviceUtil2.showToast(Tools.getResString(R.string.m0))
            }
            // Redraws every row after any tap, whether the upgrade succeeded, failed or hit the
            // cap.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Declared as a fun interface, so a lambda can be assigned to listener.
     */
    fun interface LevelUpListener {
        fun onLevelUp()
    }
}
