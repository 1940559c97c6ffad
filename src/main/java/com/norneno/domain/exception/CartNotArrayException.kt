/*
 * Exception subclass with no message or cause, told apart only by its type.
 */
package com.norneno.domain.exception

class CartNotArrayException : Exception()
