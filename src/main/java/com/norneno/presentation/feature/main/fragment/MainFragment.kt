/*
 * Main screen fragment with an empty title that injects itself through the activity component;
 * create() returns a new instance without arguments.
 */
package com.norneno.presentation.feature.main.fragment

import android.content.Context
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.fragment.BaseMainFragment
import ru.NorneNo.KazanParmezan.R

class MainFragment : BaseMainFragment() {

  override fun resolveTitle(context: Context): Int = R.string.title_empty

  override fun inject(appComponent: ActivityInjector) {
    appComponent.inject(this)
  }

  companion object MainFragmentFactory {
    fun create(): MainFragment = MainFragment()
  }

}
