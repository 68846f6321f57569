/*
 * On Android P only, reflection pulls the cached IActivityManager out of ActivityManager's static
 * singleton and writes a dynamic proxy back into that singleton's mInstance field. Later lookups
 * through the singleton then return the proxy. The proxy forwards every call to the real object,
 * but gives reportSizeConfigurations its own path. Errors during the swap are caught and printed.
 * Logging goes through logInternal, whose body is empty.
 */
package app.hook;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final public class AmsHooker {

    @TargetApi(Build.VERSION_CODES.P)
    public static void hookAms() {
        // The field and method names used below are looked up only on this one release; on any
        // other version the method returns without touching anything.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            logInternal("not hook,only adapter Android P");
            return;
        }

        try {
            Field singletonField = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
            singletonField.setAccessible(true);

            Object singleton = singletonField.get(null);
            logInternal("hook " + singleton.getClass().getName());

            // The static field holds an instance of a subclass, while get and mInstance are
            // declared on its parent class, so both are looked up there.
            Class<?> classSingleton = singleton.getClass().getSuperclass();
            logInternal("hook " + classSingleton.getName());

            // Calling get first makes the singleton create and cache the real service, so the
            // object wrapped below is the live instance.
            Method getMethod = classSingleton.getDeclaredMethod("get");
            Object rawIActivityManager = getMethod.invoke(singleton);

            Field instance = classSingleton.getDeclaredField("mInstance");
            instance.setAccessible(true);

            logInternal("hook " + rawIActivityManager.getClass().getName());
            Object proxiedInstance = new AmsProxyHandler(rawIActivityManager).createProxy();
            // Once mInstance holds the proxy, later get calls on the singleton return it instead
            // of the raw service.
            instance.set(singleton, proxiedInstance);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            logInternal(" hook " + throwable.getCause() + ":" + throwable.getMessage());
        }
    }

    /**
     * Package-private route for the nested handler; like every log call here, it ends in
     * logInternal and prints nothing.
     */
    static void log(String content) {
        logInternal(content);
    }

    private static void logInternal(String content) {
        // logging is disabled
    }

    private static class AmsProxyHandler implements InvocationHandler {

        private Object target;

        public AmsProxyHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only this method name is logged, and its failure is dropped. All other calls are
            // forwarded unchanged, and the service's own exception reaches their callers.
            if (TextUtils.equals("reportSizeConfigurations", method.getName())) {
                // 仅拦截 reportSizeConfigurations 方法
                try {
                    log("AMSProxy hook " + method.getName());
                    return method.invoke(target, args);
                } catch (Throwable throwable) {
                    log("AMSProxy " + throwable.getCause() + ":" + throwable.getMessage());
                    throwable.printStackTrace();
                    return null;
                }
            }
            // Reflective invoke wraps the service's exception in InvocationTargetException, and
            // unwrapping it lets callers see the same exception type they would get without the
            // proxy.
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        public Object createProxy() {
            Object proxy = null;
            try {
                // The proxy implements only IActivityManager, loaded by name with the target's
                // class loader; if that class is missing, null is returned.
                proxy = Proxy.newProxyInstance(target.getClass().getClassLoader(),
                        new Class<?>[]{Class.forName("android.app.IActivityManager")}, this);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                log("AMSProxy bindProxy " + e.getCause() + ":" + e.getMessage());
            }
            return proxy;
        }
    }


}
