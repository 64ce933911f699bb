/*
 * get builds a key from a fixed prefix and the class's canonical name. It returns the store's
 * entry under that key when the entry is an instance of the class; otherwise it creates one
 * through mFactory and stores it under the key. The factory is chosen once, in the constructor.
 */
package com.norrazo.plugin.libs.framework.viewmodel;

/**
 * Gives the ViewModels of one owner's ViewModelStore: the same instance for the same class for as
 * long as the store keeps it, created by the owner's default factory or by the public no-arg
 * constructor.
 */
public class ViewModelProvider {

    /**
     * Prefix added to every key that get uses.
     */
    private static final String DEFAULT_KEY = "com.norrazo.plugin.libs.framework.viewmodel.ViewModelProvider.DefaultKey";

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    /**
     * Fallback factory. The class needs an accessible no-arg constructor; otherwise the
     * InstantiationException or IllegalAccessException is rethrown as a RuntimeException.
     */
    private static final Factory NEW_INSTANCE_FACTORY = new Factory() {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                return modelClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    };

    private final Factory mFactory;
    private final ViewModelStore mViewModelStore;

    public ViewModelProvider(ViewModelStoreOwner owner) {
        mViewModelStore = owner.getViewModelStore();
        // The owner's own factory is used when the owner offers one. It is read only once, here.
        mFactory = owner instanceof HasDefaultViewModelProviderFactory
                ? ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelProviderFactory()
                : NEW_INSTANCE_FACTORY;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // For example, the class a.b.LoginModel gives DEFAULT_KEY + ":a.b.LoginModel".
        String key = DEFAULT_KEY + ":" + canonicalName;
        ViewModel viewModel = mViewModelStore.get(key);
        // isInstance is false both for a missing entry (null) and for an object of another class,
        // so both cases fall through to creating a new instance.
        if (modelClass.isInstance(viewModel)) {
            return modelClass.cast(viewModel);
        }
        T created = mFactory.create(modelClass);
        // Replaces whatever was stored under the key, so the next get returns this instance.
        mViewModelStore.put(key, created);
        return created;
    }
}
