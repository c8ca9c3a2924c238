/*
 * Shows one level's save slots and lets the player pick a slot to save into or reset, or watch a
 * reward video to unlock another slot. build fills the layers list from LayerConfigHelper. It pads
 * the list with empty slots up to LandSettings.layerMaxSize and appends an add row while there are
 * fewer than five rows, then wires the adapter and the buttons. The dialog and the adapter hold
 * the same list, so each insert or removal in the dialog is followed by the matching notify call.
 * The chosen slot lives in the adapter's selectedPosition, which the save and reset handlers read.
 */
package app.dialog2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gesture.LandSettings
import app.util.DeviceUtil2
import com.app.ad.AppAd
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandDialogGameLayerBinding
import com.dravorio.island.together.info.game.LayerInfo
import com.dravorio.island.together.utils.LayerConfigHelper
import com.cyvanix.framework.base.BaseItemDecoration
import app.dialog.BaseDialog

class LayerDialog(private val activity: BasePageActivity, private val levelKey: String) :
    BaseDialog(activity, R.layout.h) {

    /**
     * Keeps a reference to the list it is given, so changes the dialog makes show up after a
     * notify call.
     */
    class LayerAdapter(private val layers: MutableList<LayerInfo>) : RecyclerView.Adapter<LayerAdapter.LayerViewHolder>() {

        /**
         * Index of the highlighted row, or -1 while nothing is chosen.
         */
        var selectedPosition = -1
        private var listener: LayerItemListener? = null

        interface LayerItemListener {
            fun onAddClicked()
            fun onClick(info: LayerInfo)
        }

        fun setListener(listener: LayerItemListener) {
            this.listener = listener
        }

        inner class LayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val container: View = itemView.findViewById(R.id.f0)
            val timeView: TextView = itemView.findViewById(R.id.X0)
            var titleView: TextView? = itemView.findViewById(R.id.c1)


            init {
                // Rows without a title are the "add" entry
                if (titleView != null) {
                    itemView.setOnClickListener {
                        // adapterPosition can be -1 (no position), which is why the range check
                        // guards the callback.
                        selectedPosition = adapterPosition
                        if (selectedPosition >= 0 && selectedPosition < layers.size) {
                            listener?.onClick(layers[selectedPosition])
                        }
                        // Rebinds every row so the previously selected row loses its highlight.
                        notifyDataSetChanged()
                    }
                } else {
                    itemView.setOnClickListener {
                        listener?.onAddClicked()
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
            val holder: LayerViewHolder
            // The view type is LayerInfo.type from getItemViewType: type 0 inflates layout i, and
            // any other type inflates layout j.
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.i, parent, false)
                holder = LayerViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.j, parent, false)
                holder = LayerViewHolder(view)
            }
            return holder
        }

        override fun onBindViewHolder(holder: LayerViewHolder, position: Int) {
            val info = layers[position]
            // Only type 0 rows are bound here; rows of other types keep their inflated look.
            if (info.type == 0) {
                // An empty code marks a slot with nothing saved, so it gets a fixed placeholder
                // title and its time view is hidden.
                if (info.code.isEmpty()) {
                    holder.titleView?.setText("空的记录点")
                    holder.timeView.setText("")
                    holder.timeView.visibility = View.GONE
                }else{
                    holder.titleView?.setText(info.name)
                    holder.timeView.setText(info.time)
                    holder.timeView.visibility = View.VISIBLE
                }
                val context = holder.itemView.context
                // The selected row is drawn in white on drawable l; other rows use drawable m when
                // empty and n when filled.
                if (position == selectedPosition) {
                    holder.titleView?.setTextColor(Color.WHITE)
                    holder.timeView.setTextColor(Color.WHITE)
                    holder.container.setBackgroundResource(R.drawable.l)
                } else {
                    if (info.code.isEmpty()) {
                        holder.container.setBackgroundResource(R.drawable.m)
                        holder.titleView?.setTextColor(context.resources.getColor(R.color.h))
                    } else {
                        holder.container.setBackgroundResource(R.drawable.n)
                        holder.titleView?.setTextColor(context.resources.getColor(R.color.h))
                    }
                    holder.timeView.setTextColor(Color.parseColor("#656565"))
                }
            }
        }

        override fun getItemCount(): Int {
            return layers.size
        }

        override fun getItemViewType(position: Int): Int {
            return layers[position].type
        }
    }

    private val layers = mutableListOf<LayerInfo>()
    private val adapter = LayerAdapter(layers)
    /**
     * Binds from the window's decor view on first use, so the first read must happen after the
     * layout is in the window, as it does in build.
     */
    private val binding by lazy {
        LandDialogGameLayerBinding.bind(window.decorView)
    }
    private var listener: LayerActionListener? = null

    interface LayerActionListener {
        fun onReset(info: LayerInfo)
        fun onSave(info: LayerInfo)
    }

    override fun initViews() {
        // Clears the inherited needsInit flag, since all view wiring is done in build.
        needsInit = false
    }

    fun setListener(listener: LayerActionListener): LayerDialog {
        this.listener = listener
        return this
    }

    override fun build(): BaseDialog {
        binding.e.layoutManager = LinearLayoutManager(context)
        binding.e.addItemDecoration(BaseItemDecoration.getLineVerticalDecoration(DeviceUtil2.dipToPxInt(8)))
        binding.e.adapter = adapter
        binding.d.setOnClickListener { onCloseClick(it) }
        // Adds one slot per saved config, titled with a 1-based number, so two configs give slots
        // 1 and 2.
        val configList = LayerConfigHelper.getConfigs(levelKey)
        for (i in configList.indices) {
            val config = configList[i]
            layers.add(LayerInfo(config.code, "记录点${i + 1}", config.time))
        }
        // Pads the list with empty slots up to the unlocked count; for example, two configs and a
        // max size of 3 add one empty slot.
        val maxSize = LandSettings.layerMaxSize
        if (maxSize > configList.size) {
            for (i in 0 until (maxSize - configList.size)) {
                layers.add(LayerInfo("", "", ""))
            }
        }
        // The add row is appended only when there are fewer than five rows; for example, three
        // slots become four rows.
        if (layers.size < 5) {
            layers.add(LayerInfo())
        }
        adapter.notifyDataSetChanged()
        adapter.setListener(object : LayerAdapter.LayerItemListener {
            override fun onAddClicked() {

                // While fewer than five slots are unlocked, a new slot costs a reward video, and
                // the callback acts only when the reward is valid.
                if(LandSettings.layerMaxSize<5)
                {
                    val isShowRewardVideo = AppAd.showRewardVideoById(activity.activity, "land_add_layer") { status, valid ->
                        if (valid){
                            // Inserts the new slot just before the add row; with four rows it
                            // lands at index 3 and the list grows to five, so size - 2 is its
                            // index.
                            layers.add(layers.size - 1, LayerInfo("", "", ""))
                            LandSettings.increaseLayerMaxSize()
                            adapter.notifyItemInserted(layers.size - 2)

                            // When a sixth row exists, the trailing add row is dropped; after
                            // removal, size equals that row's old index, which is the index
                            // notifyItemRemoved needs.
                            if(layers.size>5)
                            {
                                layers.removeLastOrNull()
                                adapter.notifyItemRemoved(layers.size)
                            }
                        }
                    }
                    // A false return means no video was shown, so string l is shown as a toast.
                    if (!isShowRewardVideo) {
                        DeviceUtil2.showToast(activity.getString(R.string.l))
                    }

                }else{
                    // Once the limit is reached, the add row is removed instead of offering
                    // another slot.
                    layers.removeLastOrNull()
                    adapter.notifyItemRemoved(layers.size)
                }

            }

            override fun onClick(info: LayerInfo) {
                // Reset gets drawable g and is made unclickable for an empty slot; save gets
                // drawable i for any chosen slot.
                if (info.code.isEmpty()) {
                    binding.b.setBackgroundResource(R.drawable.g)
                    binding.b.isClickable = false
                } else {
                    binding.b.setBackgroundResource(R.drawable.i)
                    binding.b.isClickable = true
                }
                binding.c.setBackgroundResource(R.drawable.i)
            }
        })
        binding.c.setOnClickListener {
            onSaveClick(it)
        }
        binding.b.setOnClickListener {
            onResetClick(it)
        }
        return super.build()
    }

    private fun onResetClick(view: View) {
        val index = adapter.selectedPosition
        // Reset needs a chosen slot; otherwise a toast asks the player to choose one first.
        if (index >= 0) {
            listener?.onReset(layers[index])
        } else {
            DeviceUtil2.showToast("请先选择记录点")
        }
    }

    private fun onSaveClick(view: View) {
        val index = adapter.selectedPosition
        if (index < 0) {
            DeviceUtil2.showToast("请先选择记录点")
            return
        }
        listener?.onSave(layers[index])
        // Rebinds the chosen row so any changes onSave made to its LayerInfo are shown.
        adapter.notifyItemChanged(adapter.selectedPosition)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
