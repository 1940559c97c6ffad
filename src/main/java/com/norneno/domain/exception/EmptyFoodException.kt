/*
 * Message-free exception type, identified purely by its class.
 */
package com.norneno.domain.exception

class EmptyFoodException : Exception()
