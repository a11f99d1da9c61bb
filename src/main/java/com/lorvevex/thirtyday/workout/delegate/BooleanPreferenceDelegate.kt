/*
 * Backs a Boolean property with a SharedPreferences entry whose key is keyName applied to the
 * property, by default the property's name.
 */
package com.lorvevex.thirtyday.workout.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanPreferenceDelegate(
    private val preferences: SharedPreferences,
    private val keyName: (KProperty<*>) -> String = KProperty<*>::name,
    private val defaultValue: Boolean
) : ReadWriteProperty<Any, Boolean> {

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getValue already sees the new value.
        preferences.edit().putBoolean(keyName(property), value).apply()
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        return preferences.getBoolean(keyName(property), defaultValue)
    }
}
