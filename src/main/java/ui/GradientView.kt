/*
 * Fills the whole view with a diagonal linear gradient running from the top-left to the
 * bottom-right corner. The shader is built once, on the first draw, from mColors and fixed stop
 * positions, and is reused for every later draw.
 */
package ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class GradientView:View {
    var mColors = intArrayOf(
        parseColor("#7681D0"),  // 0% 位置处的颜色
        parseColor("#77C5F5"), //30% 位置处的颜色
        parseColor("#D6E0D4"), //65% 位置处的颜色
        parseColor("#DFC1DB"), //70% 位置处的颜色
        parseColor("#FEB992") // 100% 位置处的颜色
    );
    private var gradient: LinearGradient? = null
    private val paint:Paint = Paint()

    constructor(context: Context):super(context,null){
        paint.isAntiAlias = true;// 抗锯齿
    }
    constructor(context: Context, attrs: AttributeSet):super(context,attrs,0){
        paint.isAntiAlias = true;// 抗锯齿
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int):super(context,attrs,defStyle){
        paint.isAntiAlias = true;// 抗锯齿
    }

    fun parseColor(str: String): Int {
        return Color.parseColor(str)
    }

    override fun onDraw(canvas: Canvas) {
        //绘图
        if(gradient == null){
            // Each stop pairs with the mColors entry at the same index, so the two arrays must
            // have the same length.
            val stops = floatArrayOf(0f, 0.3f, 0.65f, 0.7f, 1f)
            gradient = LinearGradient(
                0f,
                0f,
                this.width.toFloat(),
                this.height.toFloat(),
                mColors, stops,
                Shader.TileMode.MIRROR
            )
            paint.shader = gradient
        }
        canvas.drawRect(0f,0f,this.width.toFloat(),this.height.toFloat(),paint)
    }
}
