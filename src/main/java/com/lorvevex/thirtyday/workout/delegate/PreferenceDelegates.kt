package com.lorvevex.thirtyday.workout.delegate

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * Factory functions over the delegate classes of this package, in the argument order ConfigApp
 * uses: preferences, default value, then the key (the property's name unless a lambda is given).
 */
fun intPreference(
    preferences: SharedPreferences,
    default: Int,
    keyName: (KProperty<*>) -> String = KProperty<*>::name
) = IntPreferenceDelegate(preferences, keyName, default)

fun booleanPreference(
    preferences: SharedPreferences,
    default: Boolean,
    keyName: (KProperty<*>) -> String = KProperty<*>::name
) = BooleanPreferenceDelegate(preferences, keyName, default)

fun longPreference(
    preferences: SharedPreferences,
    default: Long,
    keyName: (KProperty<*>) -> String = KProperty<*>::name
) = LongPreferenceDelegate(preferences, keyName, default)

fun stringPreference(
    preferences: SharedPreferences,
    default: String?,
    keyName: (KProperty<*>) -> String = KProperty<*>::name
) = StringNullablePreferenceDelegate(preferences, keyName, default)
