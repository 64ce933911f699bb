/*
 * Declares an empty public class with no fields or behavior.
 */
package com.norrazo.plugin.api;

public class PluginCallback {}
