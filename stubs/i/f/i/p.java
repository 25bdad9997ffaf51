package i.f.i;

/**
 * Stand-in for RxHttp's RxHttp entry point: p(path) starts a form POST to the base URL plus path.
 * The base URL is the system property "rxhttp.baseUrl" (this machine's port 8765 by default).
 */
public final class p {

    private p() {
    }

    public static r p(String path) {
        return new r(System.getProperty("rxhttp.baseUrl", "http://localhost:8765/") + path);
    }
}
