/*
 * Shows one modifier category as a title over a non-scrolling list of its modifiers.
 * onFinishInflate sets up the list once after inflation. bind then sets the title and attaches a
 * new ModifierGroupAdapter built from the category and listener.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.presentation.feature.modifiers.adapter.ModifierGroupAdapter
import com.norneno.util.findViewLazy
import ru.NorneNo.KazanParmezan.R

class TitleModifierItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val modifierTitle: TextView by findViewLazy(R.id.item_modifier_text)
    private val modifierList: RecyclerView by findViewLazy(R.id.item_modifier_list)

    override fun onFinishInflate() {
        super.onFinishInflate()

        modifierList.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is turned off so the list moves with its scrolling parent, and with no
        // item animator updates redraw without change animations.
        modifierList.isNestedScrollingEnabled = false
        modifierList.itemAnimator = null
    }

    fun bind(category: CategoryModifiers, listener: AbsModifierView.Listener) {
        modifierTitle.text = category.name

        // Each call builds a new adapter that replaces the previous one, so binding a reused view
        // again shows only the new category.
        val adapter = ModifierGroupAdapter(category, listener)
        modifierList.adapter = adapter
    }
}
