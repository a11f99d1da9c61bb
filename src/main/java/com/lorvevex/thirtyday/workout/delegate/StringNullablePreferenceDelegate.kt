/*
 * Backs a nullable String property with a SharedPreferences entry keyed by keyName of the
 * property, which defaults to the property's name.
 */
package com.lorvevex.thirtyday.workout.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringNullablePreferenceDelegate(
    private val preferences: SharedPreferences,
    private val keyName: (KProperty<*>) -> String = KProperty<*>::name,
    private val defaultValue: String?
) : ReadWriteProperty<Any, String?> {

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        // putString with a null value removes the key, so the next read returns defaultValue,
        // which is non-null when one was supplied.
        preferences.edit().putString(keyName(property), value).apply()
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): String? {
        return preferences.getString(keyName(property), defaultValue)
    }
}
