/*
 * Callback that CertificateManager invokes once certification allows a login to complete.
 */
package com.norrazo.plugin.core.lib.login;

public interface LoginPresenterListener {
    void loginSuccess();
}
