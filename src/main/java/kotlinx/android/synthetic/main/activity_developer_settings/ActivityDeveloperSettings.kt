/*
 * Gives an Activity typed lookups by id for the developer settings screen's toolbar, TitleListView
 * container and change-settings view. Each read searches the view tree again.
 */
package kotlinx.android.synthetic.main.activity_developer_settings

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.norneno.presentation.base.view.titlelist.TitleListView
import ru.NorneNo.KazanParmezan.R

val Activity.developerToolbar: Toolbar get() = findViewById(R.id.developerToolbar)
val Activity.developerContainer: TitleListView get() = findViewById(R.id.developerContainer)
val Activity.developerChangeSettings: View get() = findViewById(R.id.developerChangeSettings)
