/*
 * Finds the bonuses screen's BonusView on an Activity by id, again on each read.
 */
package kotlinx.android.synthetic.main.activity_bonuses

import android.app.Activity
import com.norneno.presentation.feature.bonus.view.BonusView
import ru.NorneNo.KazanParmezan.R

val Activity.bonusesActivityView: BonusView get() = findViewById(R.id.bonusesActivityView)
