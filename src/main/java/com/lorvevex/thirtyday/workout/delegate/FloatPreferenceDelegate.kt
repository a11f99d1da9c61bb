/*
 * Backs a Float property with a SharedPreferences entry keyed by keyName of the property, which
 * defaults to the property's name.
 */
package com.lorvevex.thirtyday.workout.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FloatDelegate(
    private val preferences: SharedPreferences,
    private val keyName: (KProperty<*>) -> String = KProperty<*>::name,
    private val defaultValue: Float
) : ReadWriteProperty<Any, Float> {

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) {
        preferences.edit().putFloat(keyName(property), value).apply()
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): Float {
        // Returns defaultValue when the key is absent; if the key holds a value of another type,
        // getFloat throws ClassCastException.
        return preferences.getFloat(keyName(property), defaultValue)
    }
}
