/*
 * Builds OkHttp clients whose DNS lookups run on a background thread under a timeout, and posts a
 * request body through such a client. fetchUrl builds a fresh five-second client for each call and
 * executes it synchronously, blocking the calling thread until the response arrives. resolveHost
 * wraps lookupAddresses in an RxJava Observable and blocks until the addresses arrive or the
 * timeout expires. Any failure there becomes an empty list rather than an exception.
 */
package app.net;

import com.evdavan.control.http.HttpConfig;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class NetworkUtil {

    /**
     * The same time is passed to the connect, read and write timeouts. DNS lookups use the same number, but always as
     * seconds, whatever timeUnit is.
     */
    public static OkHttpClient createClient(int time, TimeUnit timeUnit) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(time, timeUnit);
        okBuilder.readTimeout(time, timeUnit);
        okBuilder.writeTimeout(time, timeUnit);
        okBuilder.dns((hostname) -> resolveHost(hostname, time));
        return okBuilder.build();
    }

    public static Response fetchUrl(String url, String[] authorization, String requestBody) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        // authorization must hold at least two elements, the header name at index 0 and its value
        // at index 1; a shorter array throws ArrayIndexOutOfBoundsException.
        requestBuilder.header(authorization[0], authorization[1]);
        requestBuilder.post(RequestBody.create(HttpConfig.MEDIA_TYPE, requestBody));
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        // A new client is built for every request, so connections are not pooled across calls, and
        // the DNS lookup also gets 5 seconds.
        OkHttpClient client = createClient(5, TimeUnit.SECONDS);
        Call call = client.newCall(request);
        return call.execute();
    }

    // Resolves the host in the background, giving up after the timeout
    public static List<InetAddress> resolveHost(String domain, int timeout) {
        List<InetAddress> result = new ArrayList<>();
        try {
            Observable<List<InetAddress>> observable = Observable.fromCallable((Callable<List<InetAddress>>) () -> {
                try {
                    return lookupAddresses(domain);
                } catch (Throwable ignore) {
                    return null;
                }
            });
            // A timeout or any error, including the null the callable returns when the lookup
            // throws, becomes an empty list; blockingFirst waits on the calling thread.
            result = observable.timeout(timeout, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .onErrorReturnItem(new ArrayList<>())
                    .blockingFirst();
        } catch (Throwable ignore) {
        }
        return result;
    }

    private static List<InetAddress> lookupAddresses(String domain) throws UnknownHostException {
        List<InetAddress> result = new ArrayList<>();
        try {
            InetAddress[] allByName = InetAddress.getAllByName(domain);
            // Arrays.asList gives a fixed-size view, so callers cannot add to or remove from the
            // returned list.
            result = Arrays.asList(allByName);
        } catch (Throwable ignore) {
        }
        return result;
    }
}
