// Stand-in for the rxhttp library (not served by any registry): only what this app calls.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected abstract Request request();

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response response = CLIENT.newCall(request()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                // Parses with a fresh default Gson every call, whereas rxhttp parses with its
                // configurable converter.
                return new Gson().fromJson(response.body().charStream(), type);
            }
        }).subscribeOn(Schedulers.io());
    }
}
