/*
 * Builds a serializable cart entry by copying a food's name, description, portrait image,
 * category, settings and bonuses into the entry's own values, then tracks the quantity through
 * incCount and decCount.
 */
package com.norneno.data.dto

import com.norneno.data.dto.bonuses.BonusItem
import com.norneno.data.dto.foods.CartSettings
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter

import java.io.Serializable

class CartItem(
    food: Food,
    chosenParameter: FoodParameter,
    count: Int = 1
) : Serializable {

    val name: String?
    val description: String?
    val image:String?
    val categoryId: Int
    var chosenParameter: FoodParameter
    /**
     * Read once from the passed parameter, so it keeps this value even if chosenParameter is later
     * reassigned.
     */
    val parameterId: Int
    val cartSettings: CartSettings
    val bonuses: BonusItem?
    var count: Int = 0

    init {
        this.name = food.name
        this.description = food.description
        this.image = food.image?.portrait
        this.categoryId = food.categoryId
        this.chosenParameter = chosenParameter.clone()
        this.parameterId = chosenParameter.parameterId
        // A food without cart settings gets all three flags false.
        this.cartSettings = if (food.cartSettings != null)
            CartSettings(food.cartSettings.minimumSum, food.cartSettings.discount,
                food.cartSettings.freeDelivery)
        else
            CartSettings(false,false,false)
        this.bonuses = if (food.bonuses!=null)
            BonusItem(food.bonuses.accrual,food.bonuses.withdraw)
        else
            null
        this.count = count
    }

    fun incCount(){
        count++
    }

    /**
     * Stops at zero, so repeated calls never make the count negative.
     */
    fun decCount(){
        if (count>0)
            count--
    }
}
