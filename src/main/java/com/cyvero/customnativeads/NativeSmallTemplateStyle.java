/*
 * Empty style type that TemplateSmallView.setStyles accepts and stores; it declares no members.
 */
package com.cyvero.customnativeads;

public class NativeSmallTemplateStyle {
}
