/*
 * Returns a fresh NotNullDelegate for each delegated property.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

object DelegateFactory {
    fun <T> createDelegate() = NotNullDelegate<T>()
}
