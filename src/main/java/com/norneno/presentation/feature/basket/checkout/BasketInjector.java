/*
 * Places the supplied ClientInfoCommand into the clientInfoCommand field of a BasketFragment
 * instance.
 */
package com.norneno.presentation.feature.basket.checkout;

import com.norneno.domain.command.ClientInfoCommand;

public final class BasketInjector {
    public static void injectDependency(BasketFragment instance, ClientInfoCommand clientInfoCommand) {
        instance.clientInfoCommand = clientInfoCommand;
    }
}
