/*
 * Backs a Long property with a SharedPreferences entry keyed by keyName of the property, which
 * defaults to the property's name.
 */
package com.lorvevex.thirtyday.workout.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LongPreferenceDelegate(
    private val preferences: SharedPreferences,
    private val keyName: (KProperty<*>) -> String = KProperty<*>::name,
    private val defaultValue: Long
) : ReadWriteProperty<Any, Long> {

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        // Each set opens its own editor, so setting several delegated properties makes one apply()
        // per property rather than a single batch.
        preferences.edit().putLong(keyName(property), value).apply()
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): Long {
        return preferences.getLong(keyName(property), defaultValue)
    }
}
