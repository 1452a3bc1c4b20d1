/*
 * Builds runtime proxies for request interfaces and keeps them in a process-wide singleton. A call
 * on a proxy method is routed by its generic return type and annotations to the first matching
 * CallAdapter, and that adapter produces the result. Only an RxJava2CallAdapterFactory is
 * registered. The singleton also caches the BaseApi proxy and keeps a concurrent list of request
 * strings that callers add, query and remove.
 */
package org.telegram.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.telegram.net.api.BaseApi;
import org.telegram.net.rx.RxJava2CallAdapterFactory;

public class BufferRequest {
    /**
     * volatile is what makes the double-checked locking in instance() valid: without it, another
     * thread could see a non-null reference to an object that is not fully constructed.
     */
    private static volatile BufferRequest instance;

    /**
     * Field initializers run before the constructor body, so adapterFactories already exists here
     * even though it is declared further down.
     */
    private BufferRequest() {
        adapterFactories.add(new RxJava2CallAdapterFactory());
    }

    //集合统计请求
    private List<String> requestList = new CopyOnWriteArrayList<>();


    public static BufferRequest instance() {
        //双重检查加锁的单例
        if (instance == null) {
            synchronized (BufferRequest.class) {
                if (instance == null) {
                    instance = new BufferRequest();
                }
            }
        }
        return instance;
    }

    private BaseApi mBaseApi;

    /**
     * The first call builds the proxy through create; later calls return the cached one.
     */
    public BaseApi getBaseApi() {
        if (mBaseApi == null) {
            mBaseApi = create(BaseApi.class);
        }
        return mBaseApi;
    }


    public static BaseApi baseApi() {
        return instance().getBaseApi();
    }

    /**
     * The service must be an interface that extends no other interface; a class or a sub-interface
     * throws IllegalArgumentException before any proxy is made.
     */
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {//如果不是接口，则不合法，抛出异常
            throw new IllegalArgumentException("必须是接口");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("必须是单独的接口");
        }
        return (T) Proxy.newProxyInstance(
                service.getClassLoader(),//类加载器
                new Class[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // toString, equals and hashCode are run on the handler object itself, so
                        // they never reach an adapter.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        //根据返回类型获取请求适配器，由适配器处理调用
                        Type returnType = method.getGenericReturnType();
                        Annotation[] annotations = method.getAnnotations();
                        // If no factory accepts the return type, nextCallAdapter returns null and
                        // this line throws NullPointerException.
                        return nextCallAdapter(returnType, annotations).adapt(returnType, method, args);
                    }
                }
        );
    }


    private List<CallAdapter.Factory> adapterFactories = new ArrayList<>();

    /**
     * Factories are asked in the order they were added, and the first non-null adapter wins.
     */
    public CallAdapter<?> nextCallAdapter(Type returnType, Annotation[] annotations) {

        for (int i = 0, count = adapterFactories.size(); i < count; i++) {
            CallAdapter<?> factory = adapterFactories.get(i).get(returnType, annotations);
            if (factory != null) {
                return factory;
            }
        }
        return null;
    }

    /**
     * Duplicates are kept. The copy-on-write list lets add, contains and remove run from different
     * threads without extra locking.
     */
    public void addRequest(String request) {
        requestList.add(request);
    }

    public boolean hasRequest(String request) {
        return requestList.contains(request);
    }

    /**
     * Only the first matching entry is removed, so a string added twice stays visible to
     * hasRequest until it has been removed twice.
     */
    public void removeRequest(String request) {
        requestList.remove(request);
    }

}
