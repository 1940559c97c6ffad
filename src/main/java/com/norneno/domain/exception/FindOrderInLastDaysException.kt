/*
 * Exception subclass with no message; callers can only match its type.
 */
package com.norneno.domain.exception

class FindOrderInLastDaysException : Exception()
