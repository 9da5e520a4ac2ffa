// Stand-in for androidx.lifecycle.ViewModelProvider: one view model per class in the owner's store.
package androidx.lifecycle;

import android.app.Application;

public class ViewModelProvider {
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    public static class NewInstanceFactory implements Factory {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                java.lang.reflect.Constructor<T> c = modelClass.getDeclaredConstructor();
                // setAccessible lets a non-public no-argument constructor work here; AndroidX's
                // factory fails on one.
                c.setAccessible(true);
                return c.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }

    public static class AndroidViewModelFactory extends NewInstanceFactory {
        private final Application application;

        public AndroidViewModelFactory(Application application) {
            this.application = application;
        }

        public static AndroidViewModelFactory getInstance(Application application) {
            // A new factory on each call here; AndroidX returns one shared instance.
            return new AndroidViewModelFactory(application);
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    return modelClass.getConstructor(Application.class).newInstance(application);
                } catch (Exception e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
            return super.create(modelClass);
        }
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStoreOwner owner) {
        this(owner.getViewModelStore(), defaultFactory(owner));
    }

    /** Like an activity's or fragment's default factory: AndroidViewModels get the application. */
    private static Factory defaultFactory(ViewModelStoreOwner owner) {
        // AndroidX activities and fragments default to a factory that can also pass a
        // SavedStateHandle; this stub chooses only between these two.
        Application app = null;
        if (owner instanceof android.app.Activity) {
            app = ((android.app.Activity) owner).getApplication();
        } else if (owner instanceof androidx.fragment.app.Fragment && ((androidx.fragment.app.Fragment) owner).getActivity() != null) {
            app = ((androidx.fragment.app.Fragment) owner).getActivity().getApplication();
        }
        return app != null ? AndroidViewModelFactory.getInstance(app) : new NewInstanceFactory();
    }

    public ViewModelProvider(ViewModelStoreOwner owner, Factory factory) {
        this(owner.getViewModelStore(), factory);
    }

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        return get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getName(), modelClass);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(String key, Class<T> modelClass) {
        ViewModel vm = store.map.get(key);
        if (modelClass.isInstance(vm)) return (T) vm;
        T created = factory.create(modelClass);
        store.map.put(key, created);
        return created;
    }
}
