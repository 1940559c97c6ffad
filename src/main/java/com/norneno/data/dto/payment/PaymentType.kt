/*
 * Three plain constants with no fields or behavior.
 */
package com.norneno.data.dto.payment

enum class PaymentType {
    ONLINE,
    OFFLINE,
    GOOGLE_PAY
}
