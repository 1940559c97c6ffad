/*
 * Wraps an analytics event's values in a string-keyed map, which the nested builder fills key by
 * key before build.
 */
package com.norneno.analytics.event

data class FSEvent(val params: Map<String, Any>) {

    /**
     * Returns an empty string when the key is missing or its value is not a String, and the two
     * getters below do the same.
     */
    val category: String get() = params["category"] as? String ?: ""
    val action: String get() = params["action"] as? String ?: ""
    val label: String get() = params["label"] as? String ?: ""

    class Builder {
        private val params = mutableMapOf<String, Any>()

        fun withCategory(category: String): Builder = apply {
            params["category"] = category
        }

        fun withAction(action: String): Builder = apply {
            params["action"] = action
        }

        fun withLabel(label: String): Builder = apply {
            params["label"] = label
        }

        fun withParam(key: String, value: Any): Builder = apply {
            params[key] = value
        }

        fun build(): FSEvent = FSEvent(params)
    }
}
