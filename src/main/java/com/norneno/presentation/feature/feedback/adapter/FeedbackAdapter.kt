/*
 * Shows feedback entries in an EndlessAdapter, one inflated row per item, binding name, date,
 * status label, text and an optional image. loadingView lets a loader end this adapter's loading
 * state once it finishes.
 */
package com.norneno.presentation.feature.feedback.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.domain.cart.DateFormatter
import com.norneno.presentation.base.adapter.endless.EndlessAdapter
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.util.getLocalizedString
import com.norneno.util.setVisibleOrGone
import ru.NorneNo.KazanParmezan.R

class FeedbackAdapter : EndlessAdapter<FeedBack, FeedbackAdapter.FeedbackViewHolder>() {

    /**
     * Only hideLoading is overridden, and it turns loading off on this adapter; other LoadingView
     * members keep their defaults.
     */
    val loadingView: LoadingView = object : LoadingView {
        override fun hideLoading() = setLoadingEnabled(false)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_feedback, parent, false)
        return FeedbackViewHolder(view)
    }

    override fun bindItemView(holder: FeedbackViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class FeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Found once per holder and reused on every bind.
         */
        private val name: TextView = itemView.findViewById(R.id.feedback_item_name)
        private val date: TextView = itemView.findViewById(R.id.feedback_item_date)
        private val status: TextView = itemView.findViewById(R.id.feedback_item_status)
        private val text: TextView = itemView.findViewById(R.id.feedback_item_text)
        private val image: WebImageView = itemView.findViewById(R.id.feedback_item_image)

        fun bind(item: FeedBack) {
            name.text = item.name
            date.text = item.date?.let { DateFormatter.formatDate(it) }
            // Matched against enum names after uppercasing, so "good" and "GOOD" both match; null
            // or unknown status clears the label.
            status.text = when (item.status?.uppercase()) {
                FeedBackType.GOOD.name -> getLocalizedString(R.string.feedback_type_good)
                FeedBackType.BAD.name -> getLocalizedString(R.string.feedback_type_bad)
                else -> null
            }
            text.text = item.text
            // Hidden when the URL is null or empty, so a reused row does not keep showing its old
            // image.
            setVisibleOrGone(image, !item.image.isNullOrEmpty())
            if (!item.image.isNullOrEmpty()) image.setImageUrl(item.image, false)
        }
    }
}
