/*
 * Common RecyclerView holder base that adds nothing to the platform class.
 */
package com.norneno.presentation.base.view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
