/*
 * Empty subclass of the framework ViewModel that adds no state or behavior.
 */
package com.norrazo.plugin.core;

import com.norrazo.plugin.libs.framework.viewmodel.ViewModel;

public class BaseViewModel extends ViewModel {
}
