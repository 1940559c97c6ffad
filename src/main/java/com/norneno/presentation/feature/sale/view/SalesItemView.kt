/*
 * Shows a sale's image, title and description. Clicking the row toggles the description between
 * COLLAPSED_LINES lines and its full length.
 */
package com.norneno.presentation.feature.sale.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.analytics.tracking.SaleTracker
import com.norneno.data.dto.Sale
import com.norneno.presentation.base.view.WebImageView
import ru.NorneNo.KazanParmezan.R

class SalesItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private lateinit var imageView: WebImageView
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView = findViewById(R.id.sale_image)
        titleView = findViewById(R.id.sale_title)
        descriptionView = findViewById(R.id.sale_description)
    }

    /**
     * The expanded flag is stored on the Sale itself, so binding the same Sale again restores its
     * state.
     */
    fun bind(sale: Sale) {
        imageView.setImageUrl(sale.imageUrl)
        titleView.text = sale.title
        descriptionView.text = sale.description
        showDetail(sale.isShowDetail)

        // Each click is tracked first, then the flag flips and the line limit is applied again.
        setOnClickListener {
            SaleTracker.trackSaleClicked()
            sale.isShowDetail = !sale.isShowDetail
            showDetail(sale.isShowDetail)
        }
    }

    private fun showDetail(show: Boolean) {
        // Int.MAX_VALUE effectively removes the line limit.
        descriptionView.maxLines = if (show) Int.MAX_VALUE else COLLAPSED_LINES
    }

    companion object {
        private const val COLLAPSED_LINES = 3
    }
}
