/*
 * Gives an Activity typed lookups by id for the modifiers screen's toolbar, list and PriceButton.
 * Each read calls findViewById again, so results are not cached.
 */
package kotlinx.android.synthetic.main.activity_modifiers

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.norneno.presentation.base.view.costView.PriceButton
import ru.NorneNo.KazanParmezan.R

val Activity.modifiersToolbar: Toolbar get() = findViewById(R.id.modifiersToolbar)
val Activity.modifierRecycler: RecyclerView get() = findViewById(R.id.modifierRecycler)
val Activity.modifierButton: PriceButton get() = findViewById(R.id.modifierButton)
