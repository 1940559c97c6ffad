/*
 * Gives a View, not an Activity, typed lookups by id for the pickup addresses dialog's list,
 * toolbar, MapView and my-location view. Each lookup searches that view's subtree on every read.
 */
package kotlinx.android.synthetic.main.custom_dialog_pickup_addresses.view

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.MapView
import ru.NorneNo.KazanParmezan.R

val View.pickupAddressesList: RecyclerView get() = findViewById(R.id.pickupAddressesList)
val View.pickupAddressesToolbar: Toolbar get() = findViewById(R.id.pickupAddressesToolbar)
val View.pickupAddressesMap: MapView get() = findViewById(R.id.pickupAddressesMap)
val View.pickupAddressesMyLocation: View get() = findViewById(R.id.pickupAddressesMyLocation)
