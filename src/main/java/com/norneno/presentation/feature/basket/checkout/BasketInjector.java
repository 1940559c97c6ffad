package com.norneno.presentation.feature.basket.checkout;

import com.norneno.domain.command.ClientInfoCommand;

public final class BasketInjector {
    public static void injectClientInfoCommand(BasketFragment instance, ClientInfoCommand clientInfoCommand) {
        instance.clientInfoCommand = clientInfoCommand;
    }
}
