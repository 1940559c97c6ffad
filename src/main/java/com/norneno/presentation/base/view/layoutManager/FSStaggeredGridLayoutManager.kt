/*
 * Vertical staggered grid using the larger of the requested span count and columnCount: 2 and 3
 * give 3 spans.
 */
package com.norneno.presentation.base.view.layoutManager

import android.content.Context
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norneno.util.columnCount

class FSStaggeredGridLayoutManager(context: Context, spanCount: Int) :
        StaggeredGridLayoutManager(maxOf(spanCount, context.columnCount), VERTICAL)
