/*
 * Message-free exception type, recognized solely by its class when caught.
 */
package com.norneno.domain.exception

class ChainNotWorkException : Exception()
