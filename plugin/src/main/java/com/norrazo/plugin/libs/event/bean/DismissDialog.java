/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.norrazo.plugin.libs.event.bean;

public class DismissDialog {
}
