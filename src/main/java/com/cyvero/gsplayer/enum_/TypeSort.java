/*
 * Four sort keys: date, title, duration and size.
 */
package com.cyvero.gsplayer.enum_;

public enum TypeSort {
    DATE,
    TITLE,
    DURATION,
    SIZE;

    private TypeSort() {
    }
}
