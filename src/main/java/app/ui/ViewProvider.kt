/*
 * Contract for anything that can hand out a View, possibly null.
 */
package app.ui

import android.view.View

interface ViewProvider {

    fun getView() : View?
}
