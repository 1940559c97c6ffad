/*
 * Gives an Activity typed properties for the address list screen's views, each found by its id.
 * Every read calls findViewById again, so nothing is cached and each read searches the view tree.
 */
package kotlinx.android.synthetic.main.activity_address_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.NorneNo.KazanParmezan.R

val Activity.addressListToolbar: Toolbar get() = findViewById(R.id.addressListToolbar)
val Activity.addressListRecycler: RecyclerView get() = findViewById(R.id.addressListRecycler)
val Activity.addressListAdd: View get() = findViewById(R.id.addressListAdd)
val Activity.addressEmptyImage: ImageView get() = findViewById(R.id.addressEmptyImage)
val Activity.addressRefresh: SwipeRefreshLayout get() = findViewById(R.id.addressRefresh)
val Activity.addressProgressView: View get() = findViewById(R.id.addressProgressView)
