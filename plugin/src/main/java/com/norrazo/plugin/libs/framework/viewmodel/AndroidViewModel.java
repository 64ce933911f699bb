package com.norrazo.plugin.libs.framework.viewmodel;

import android.app.Application;

public class AndroidViewModel extends ViewModel {
    private Application mApplication;

    /**
     * Create a new instance of the viewModel
     *
     * @param application an application context
     */
    public AndroidViewModel(Application application) {
        mApplication = application;
    }

    /**
     * Return the application.
     */
    @SuppressWarnings("unchecked")
    public <T extends Application> T getApplication() {
        // Unchecked cast: if T is not the stored application's class, the ClassCastException is
        // thrown at the caller's assignment.
        return (T) mApplication;
    }
}
