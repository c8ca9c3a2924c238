/*
 * Shows a row of shortcut entries, each an icon with a label, and tapping one opens another game's
 * activity. The constructor inflates the container layout and then registers three fixed entries
 * through addPlugin. addPlugin inflates one item view per entry and appends it to the container. A
 * tap goes through launchPlugin, which starts that entry's activity with an explicit intent.
 */
package com.dravorio.island.together.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.weltalia.app.no.war.IxraTraActivity
import com.app.brain.num.match.NumberMatchActivity
import com.calrevex.pop.NumPopGameActivity
import com.dravorio.island.together.R

class OtherGamePluginsLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Describes one entry: the activity started on tap, a drawable resource for the icon, and the
     * label text.
     */
    class Plugin(val activityClass: Class<out Activity>, val iconId: Int, val name: String)

    /**
     * Lazy caches its first lookup, so the first read must come after init has inflated the
     * container layout.
     */
    private val llPlugins by lazy { findViewById<LinearLayoutCompat>(R.id.h0) }

    init {
        inflate(context, R.layout.A, this)
        addPlugin(Plugin(NumberMatchActivity::class.java, com.app.brain.num.match.R.drawable.r0, "数字消除术"))
        addPlugin(Plugin(NumPopGameActivity::class.java, com.calrevex.pop.R.drawable.c, "数字消消消"))
        addPlugin(Plugin(IxraTraActivity::class.java, com.app.brain.num.match.R.drawable.w0, "消灭数独"))
    }

    fun addPlugin(plugin: Plugin) {
        val root = LayoutInflater.from(context).inflate(R.layout.B, null)
        val iv: ImageView = root.findViewById(R.id.M)
        val tv: TextView = root.findViewById(R.id.H0)
        val parent: View = root.findViewById(R.id.B0)
        iv.setImageResource(plugin.iconId)
        tv.text = plugin.name
        // The listener sits on the item's inner B0 view, so only that area reacts to taps, not the
        // whole inflated row.
        parent.setOnClickListener { launchPlugin(this, plugin, it) }
        llPlugins.addView(root)
    }

    companion object {
        private fun launchPlugin(target: OtherGamePluginsLayout, plugin: Plugin, view: View) {
            target.context.startActivity(Intent(target.context, plugin.activityClass))
        }
    }
}
