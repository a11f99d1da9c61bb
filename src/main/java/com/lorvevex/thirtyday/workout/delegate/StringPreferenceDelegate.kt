/*
 * Backs a non-null String property with a SharedPreferences entry keyed by keyName of the
 * property, which defaults to the property's name.
 */
package com.lorvevex.thirtyday.workout.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringDelegate(
    private val preferences: SharedPreferences,
    private val keyName: (KProperty<*>) -> String = KProperty<*>::name,
    private val defaultValue: String
) : ReadWriteProperty<Any, String> {

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
        preferences.edit().putString(keyName(property), value).apply()
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): String {
        // getString is declared nullable, so the elvis turns a null result into an empty string to
        // meet the non-null type; an absent key yields defaultValue.
        return preferences.getString(keyName(property), defaultValue) ?: ""
    }
}
