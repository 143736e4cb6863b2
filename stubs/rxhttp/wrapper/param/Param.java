// Stand-in for RxHttp's rxhttp.wrapper.param.Param (liujingxing/RxHttp, not served): what a
// request's parameters offer to the assembly hook.
package rxhttp.wrapper.param;

import okhttp3.HttpUrl;

/** A request under construction: its URL and its headers. */
public interface Param<P extends Param<P>> {

    /** The request URL (with the query of a GET). */
    HttpUrl getHttpUrl();

    P addHeader(String key, String value);
}
