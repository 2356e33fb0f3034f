/*
 * Stand-in for a styled-toast library (not served): g_2.a(context, text, duration, style) makes a
 * Toast in the style's colours (android:colorBackground behind android:textColor); a() shows it.
 */
package e.d.a

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import android.widget.Toast

class g_2 private constructor(private val toast: Toast) {

    fun a() = toast.show()

    companion object {
        fun a(context: Context, text: String, duration: Int, styleRes: Int): g_2 {
            val toast = Toast.makeText(context, text, duration)
            val colours = context.obtainStyledAttributes(styleRes, intArrayOf(android.R.attr.colorBackground, android.R.attr.textColor))
            toast.view?.let { view ->
                view.background?.setTint(colours.getColor(0, Color.DKGRAY))
                view.findViewById<TextView>(android.R.id.message)?.setTextColor(colours.getColor(1, Color.WHITE))
            }
            colours.recycle()
            return g_2(toast)
        }
    }
}
