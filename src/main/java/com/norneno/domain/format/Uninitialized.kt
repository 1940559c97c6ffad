package com.norneno.domain.format

// Маркер ещё не вычисленного значения
internal object Uninitialized
