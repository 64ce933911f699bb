/*
 * One callback pair is shared by confirm dialogs and pay steps, so the arguments alone do not tell
 * an implementer which kind called it.
 */
package com.norrazo.plugin.core.lib.listener;

/**
 * Result of a confirm dialog or a paying step: ok() on success, cancel(msg) with the reason.
 */
public interface Wan91DialogListener {
    void ok();

    void cancel(String msg);
}
