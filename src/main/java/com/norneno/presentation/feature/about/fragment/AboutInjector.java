/*
 * Stores the supplied GetAboutCommand in the getAboutCommand field of an AboutFragment.
 */
package com.norneno.presentation.feature.about.fragment;

import com.norneno.domain.command.GetAboutCommand;

public final class AboutInjector {
    public static void injectDependency(AboutFragment instance, GetAboutCommand getAboutCommand) { instance.getAboutCommand = getAboutCommand; }
}
