/*
 * Exception subclass without message, recognized solely by its type.
 */
package com.norneno.domain.exception

class ReferralCodeRegistrationException : Exception()
