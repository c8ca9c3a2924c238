/*
 * LinearLayout that, on construction, inflates R.layout.t and attaches the views to itself as
 * children.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import cn.weltalia.app.no.war.R

class InflatedLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.t, this)
    }

}
