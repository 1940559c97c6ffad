package com.norneno.domain.format

import com.norneno.data.location.LocationPreferences
import com.norneno.util.isWhole

/**
 * Класс, отвечающий за форматирование ценников
 */
class CostFormatUtility private constructor() {
    // Шаблон строки, по которому будет генерироваться строковое представление цены
    private var pricePattern: String = ""
    // Строка-представление валюты (₽, $, ...)
    private var currencySymbol: String = ""
    // Формат в котором отображать целые числа
    private lateinit var integerStringFormat: String
    // Формат в котором отображать дробные числа
    private lateinit var doubleStringFormat: String

    companion object {
        private var instance: CostFormatUtility? = null

        fun getInstance(): CostFormatUtility {
            if (instance == null) {
                instance = CostFormatUtility()
            }
            return instance as CostFormatUtility
        }

        /**
         * Удаляет текущий экземпляр класса, чтобы при следующем обращении
         * сформировались новые форматы шаблонов
         */
        fun clearInstance() {
            instance = null
        }
    }

    init {
        // With forced false, preferences are always read, so both lateinit formats are set before
        // any format call.
        updateFormats(false)
    }

    private fun updateFormats(forced: Boolean) {
        // Если все настройки уже заданы и передан forced, то форматы не пересчитываются
        if(currencySymbol != "" && pricePattern != "" && forced) {
            return
        }

        currencySymbol = LocationPreferences.instance.currencyLabel
        pricePattern = LocationPreferences.instance.costFormat
        val currencyRound = LocationPreferences.instance.currencyRound

        // "p" is replaced before "c", so a "p" in the currency label never becomes a placeholder.
        // Pattern "p c", label "₽", currencyRound 2 give "%d ₽" and "%.2f ₽"; 12.5 prints as
        // "12.50 ₽".
        integerStringFormat = pricePattern.replace("p", "%d").replace("c", currencySymbol)
        doubleStringFormat = pricePattern.replace("p", "%." + currencyRound + "f").replace("c", currencySymbol)
    }

    /**
     * Возвращает строковое представление указанной цены
     * @param cost значение цены
     */
    fun formatCost(cost: Double): String {
        return if(cost.isWhole()) {
            // toInt() clamps values outside the Int range to Int.MIN_VALUE or Int.MAX_VALUE.
            formatInteger(cost.toInt())
        } else {
            formatDouble(cost)
        }
    }

    /**
     * Форматирует указанное целочисленное значение с учетом шаблона и знака валюты
     * @param value значение
     */
    fun formatInteger(value: Int): String {
        // By the guard in updateFormats, preferences are re-read here only while the label or
        // pattern is still empty.
        updateFormats(true)
        return String.format(integerStringFormat, value)
    }

    /**
     * Форматирует указанное дробное значение с учетом шаблона и знака валюты
     * @param value значение
     */
    fun formatDouble(value: Double): String {
        updateFormats(true)
        return String.format(doubleStringFormat, value)
    }

}
