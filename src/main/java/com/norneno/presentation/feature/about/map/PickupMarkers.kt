/*
 * Places pickup-address markers on a Google map and moves the camera to fit them. One tinted pin
 * bitmap is decoded and shared by every marker, and each placed coordinate is also added to a
 * bounds builder. After the loop, the number of placed markers decides the camera move, and the
 * markers are returned to the caller.
 */
package com.norneno.presentation.feature.about.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics
import android.view.WindowManager
import com.norneno.data.dto.PickupAddress
import com.norneno.util.getAccentColor
import com.norneno.util.getLocalizedString
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import ru.NorneNo.KazanParmezan.R
import unnamed.tintBitmap

object PickupMarkers {

    fun addMarkers(
        context: Context,
        googleMap: GoogleMap,
        addresses: List<PickupAddress>,
        defaultSnippet: String? = null
    ): List<Marker> {
        // Returning early skips decoding the bitmap and leaves the camera where it was.
        if (addresses.isEmpty()) {
            return emptyList()
        }

        // Decoded resource bitmaps are immutable, so a mutable ARGB_8888 copy is made before
        // tinting changes its pixels.
        val pinBitmap = BitmapFactory
            .decodeResource(context.resources, R.drawable.ic_map_pin)
            .copy(Bitmap.Config.ARGB_8888, true)
        pinBitmap?.tintBitmap(context.getAccentColor())

        val markers = ArrayList<Marker>()
        val builder = LatLngBounds.builder()

        for (address in addresses) {
            // An address is skipped if either coordinate is null or exactly 0, so (0, 0) and
            // half-filled positions get no marker.
            if (address.latitude != null
                && address.latitude != 0f
                && address.longitude != null
                && address.longitude != 0f
            ) {
                val latLng = LatLng(address.latitude!!.toDouble(), address.longitude!!.toDouble())
                builder.include(latLng)

                val markerOptions = MarkerOptions()
                    .position(latLng)
                    .title(address.name)
                    .snippet(defaultSnippet ?: getLocalizedString(R.string.about_map_build_route))
                if (pinBitmap != null) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(pinBitmap))
                }

                val marker = googleMap.addMarker(markerOptions)
                // The marker tag holds the pickup address id
                marker.tag = address.id
                markers.add(marker)
            }
        }

        val cameraHeight = context.resources.getDimensionPixelOffset(R.dimen.about_camera_height)
        // The padding is 10% of the camera height, for example a height of 400 px gives 40 px of
        // padding around the bounds.
        val finalPaddingDouble = cameraHeight * 0.1

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        // The full screen width is passed explicitly, so the bounds update does not depend on the
        // map view already being measured.
        val width = metrics.widthPixels

        // With two or more markers the camera fits them all, one marker gets a fixed zoom of 15
        // centred on it, and with none placed the camera stays where it was.
        if (markers.size > 1) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, cameraHeight, finalPaddingDouble.toInt()))
        } else if (markers.size == 1) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markers[0].position, 15f))
        }

        return markers
    }
}
