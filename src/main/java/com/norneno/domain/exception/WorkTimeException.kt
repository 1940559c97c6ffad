/*
 * Message-free exception type, recognized solely by its class.
 */
package com.norneno.domain.exception

class WorkTimeException : Exception()
