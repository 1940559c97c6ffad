/*
 * Writes the given GetAddressesCommand into an AddressListActivity's getAddressesCommand field,
 * replacing any earlier value.
 */
package com.norneno.presentation.feature.address.activity;

import com.norneno.domain.command.GetAddressesCommand;

public final class AddressListActivityInjector {
    public static void injectDependency(AddressListActivity instance, GetAddressesCommand addressesCommand) {
        instance.getAddressesCommand = addressesCommand;
    }
}
