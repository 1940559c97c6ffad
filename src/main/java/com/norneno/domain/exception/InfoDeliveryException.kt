/*
 * Exception subclass with no message or cause, recognized by type alone.
 */
package com.norneno.domain.exception

class InfoDeliveryException : Exception()
