/*
 * Backs an Int property with a SharedPreferences entry keyed by keyName of the property, which
 * defaults to the property's name.
 */
package com.lorvevex.thirtyday.workout.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegates given the same preferences whose keyName yields the same key share one entry, e.g. two
 * properties named count in different classes.
 */
class IntPreferenceDelegate(
    private val preferences: SharedPreferences,
    private val keyName: (KProperty<*>) -> String = KProperty<*>::name,
    private val defaultValue: Int,
) : ReadWriteProperty<Any, Int> {

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        preferences.edit().putInt(keyName(property), value).apply()
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): Int {
        return preferences.getInt(keyName(property), defaultValue)
    }
}
