/*
 * Chooses the drawable shown for a bonus type. Item bonuses use the filled icon of the given
 * activity field, four other types have fixed icons, and any other type, including null, falls
 * back to the handshake icon.
 */
package com.norneno.domain.cart

import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.bonuses.BonusType
import com.norneno.util.getFilledIconRes
import ru.NorneNo.KazanParmezan.R

/**
 * Маппинг типа бонуса на иконку.
 */
object BonusIconMapper {

    fun getBonusIcon(type: BonusType?, activityField: ActivityField): Int = when (type) {
        BonusType.ITEMS -> activityField.getFilledIconRes()
        BonusType.FEEDBACK -> R.drawable.ic_comment
        BonusType.REGISTRATION -> R.drawable.ic_registration
        BonusType.BIRTHDAY -> R.drawable.ic_birthday
        BonusType.PROMO_CODE -> R.drawable.ic_promo_code
        else -> R.drawable.ic_handshake
    }
}
