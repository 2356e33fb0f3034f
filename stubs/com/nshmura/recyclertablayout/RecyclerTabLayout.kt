/*
 * Stand-in for the RecyclerTabLayout library (not served): a row of tabs, one per page title of
 * the linked ViewPager's adapter; a tap selects that page, and the current page's tab is marked.
 */
package com.nshmura.recyclertablayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

class RecyclerTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setUpWithViewPager(viewPager: ViewPager) {
        removeAllViews()
        val adapter = viewPager.adapter ?: return
        for (position in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(position)
            tab.gravity = Gravity.CENTER
            tab.setOnClickListener { viewPager.currentItem = position }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markCurrent(position)
        })
        markCurrent(viewPager.currentItem)
    }

    private fun markCurrent(position: Int) {
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as TextView
            tab.isSelected = i == position
            tab.setBackgroundColor(if (tab.isSelected) Color.rgb(27, 94, 32) else Color.TRANSPARENT)
            tab.setTextColor(if (tab.isSelected) Color.WHITE else Color.BLACK)
        }
    }
}
