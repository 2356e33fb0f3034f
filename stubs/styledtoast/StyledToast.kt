/*
 * Stand-in for a styled-toast library (not served): StyledToast.makeText(context, text, duration, style)
 * makes a Toast in the style's colours (android:colorBackground behind android:textColor); show() shows it.
 */
package styledtoast

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import android.widget.Toast

class StyledToast private constructor(private val toast: Toast) {

    fun show() = toast.show()

    companion object {
        fun makeText(context: Context, text: String, duration: Int, styleRes: Int): StyledToast {
            val toast = Toast.makeText(context, text, duration)
            val colours = context.obtainStyledAttributes(styleRes, intArrayOf(android.R.attr.colorBackground, android.R.attr.textColor))
            toast.view?.let { view ->
                view.background?.setTint(colours.getColor(0, Color.DKGRAY))
                view.findViewById<TextView>(android.R.id.message)?.setTextColor(colours.getColor(1, Color.WHITE))
            }
            colours.recycle()
            return StyledToast(toast)
        }
    }
}
