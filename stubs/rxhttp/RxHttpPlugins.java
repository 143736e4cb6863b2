// Stand-in for RxHttp's rxhttp.RxHttpPlugins (liujingxing/RxHttp, not served): the shared
// OkHttpClient, the debug switch and the hook that every request's Param passes through.
package rxhttp;

import io.reactivex.functions.Function;
import okhttp3.OkHttpClient;
import rxhttp.wrapper.param.Param;

/** Global RxHttp settings: the client all requests use and the param assembly hook. */
public final class RxHttpPlugins {

    private static final RxHttpPlugins INSTANCE = new RxHttpPlugins();
    private static OkHttpClient client;
    private static boolean debug;
    private static Function<? super Param<?>, ? extends Param<?>> onParamAssembly;

    private RxHttpPlugins() {
    }

    /** Sets the client every RxHttp request goes through. */
    public static RxHttpPlugins init(OkHttpClient okHttpClient) {
        client = okHttpClient;
        return INSTANCE;
    }

    /** With debug on, each request and its response code are logged. */
    public RxHttpPlugins setDebug(boolean enabled) {
        debug = enabled;
        return this;
    }

    /** Sets the hook applied to every request's Param before it is sent (common headers ...). */
    public RxHttpPlugins setOnParamAssembly(Function<? super Param<?>, ? extends Param<?>> function) {
        onParamAssembly = function;
        return this;
    }

    /** The client set by init, or a default one. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Runs the assembly hook over a param; without a hook the param is returned unchanged. */
    public static Param<?> onParamAssembly(Param<?> param) throws Exception {
        return onParamAssembly == null ? param : onParamAssembly.apply(param);
    }
}
