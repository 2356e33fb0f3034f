/*
 * Property delegate that holds a nullable value and throws IllegalStateException, naming the
 * property, if it is read before its first set.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

import kotlin.reflect.KProperty

class NotNullDelegate<T> {

    private var value: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {

        return value ?: throw IllegalStateException("${property.name} not initialized")
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
