package com.norneno.presentation.feature.about.fragment;

import com.norneno.domain.command.GetAboutCommand;

public final class AboutInjector {
    public static void injectAboutCommand(AboutFragment instance, GetAboutCommand getAboutCommand) { instance.aboutCommand = getAboutCommand; }
}
