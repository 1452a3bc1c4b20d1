package standin.server;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.telegram.annotations.PathKey;
import org.telegram.net.api.BaseApi;
import org.telegram.tgnet.TLClassStore;
import org.telegram.tgnet.TLObject;

/**
 * Part of the server stand-in (stands in for the messenger's server): the handlers by the
 * constructor id of their request. TLRPC requests are registered by class, the app's own
 * functions by their BaseApi method name (the id is its @PathKey). Handlers need a signed-in
 * session unless registered "withoutLogin".
 */
public final class Registry {

    public interface TLHandler<T extends TLObject> {
        /**
         * Returns the answer: a TLObject (a TLRPC object or a RequestParams answer), a Boolean
         * (TL_boolTrue / TL_boolFalse), or throws RpcError.
         */
        Object handle(Call call, T request);
    }

    public interface ApiHandler {
        /**
         * args are the BaseApi method's arguments, read by its declared parameter types.
         */
        Object handle(Call call, Object[] args);
    }

    static final class Route {
        final TLHandler<TLObject> tl;
        final ApiHandler api;
        final Method method;
        final boolean withoutLogin;

        Route(TLHandler<TLObject> tl, ApiHandler api, Method method, boolean withoutLogin) {
            this.tl = tl;
            this.api = api;
            this.method = method;
            this.withoutLogin = withoutLogin;
        }
    }

    final Map<Integer, Route> routes = new HashMap<>();

    public <T extends TLObject> void tl(Class<T> request, TLHandler<T> handler) {
        addTL(request, handler, false);
    }

    public <T extends TLObject> void tlWithoutLogin(Class<T> request, TLHandler<T> handler) {
        addTL(request, handler, true);
    }

    public void api(String baseApiMethod, ApiHandler handler) {
        addApi(baseApiMethod, handler, false);
    }

    public void apiWithoutLogin(String baseApiMethod, ApiHandler handler) {
        addApi(baseApiMethod, handler, true);
    }

    @SuppressWarnings("unchecked")
    private <T extends TLObject> void addTL(Class<T> request, TLHandler<T> handler, boolean withoutLogin) {
        put(TLClassStore.constructorOf(request), new Route((TLHandler<TLObject>) handler, null, null, withoutLogin));
    }

    private void addApi(String name, ApiHandler handler, boolean withoutLogin) {
        for (Method m : BaseApi.class.getMethods()) {
            PathKey key = m.getAnnotation(PathKey.class);
            if (key != null && m.getName().equals(name)) {
                put(key.value(), new Route(null, handler, m, withoutLogin));
                return;
            }
        }
        throw new IllegalArgumentException("BaseApi has no method " + name);
    }

    private void put(int constructor, Route route) {
        if (routes.put(constructor, route) != null) {
            throw new IllegalStateException(String.format("two handlers for %08x", constructor));
        }
    }
}
