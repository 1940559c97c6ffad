/*
 * Finds the pickup address screen's PickupAddressPersonalView on an Activity by id, searching
 * again on every read.
 */
package kotlinx.android.synthetic.main.activity_pickup_address

import android.app.Activity
import com.norneno.presentation.feature.personalinfo.view.PickupAddressPersonalView
import ru.NorneNo.KazanParmezan.R

val Activity.pickupAddressesMainView: PickupAddressPersonalView get() = findViewById(R.id.pickupAddressesMainView)
