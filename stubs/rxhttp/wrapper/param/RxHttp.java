package rxhttp.wrapper.param;

/**
 * Stand-in for RxHttp's RxHttp entry point: postForm(path) starts a form POST to the base URL plus path.
 * The base URL is the system property "rxhttp.baseUrl" (this machine's port 8765 by default).
 */
public final class RxHttp {

    private RxHttp() {
    }

    public static RxHttpFormParam postForm(String path) {
        // The base URL is always prepended here, unlike RxHttp, which uses a path that starts with
        // http as is.
        return new RxHttpFormParam(System.getProperty("rxhttp.baseUrl", "http://localhost:8765/") + path);
    }
}
