// Stand-in for the rxhttp library (not served by any registry): only what this app calls.
package rxhttp.wrapper.param;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import photo.matting.xone.App;

public class RxHttpFormParam extends BaseRxHttp {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    private RxHttpFormParam(String url) {
        this.url = url;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public RxHttpFormParam add(String key, Object value) {
        form.add(key, String.valueOf(value));
        return this;
    }

    @Override
    protected Request request() {
        // Resolves the url against App.policyServer rather than rxhttp's configured default
        // domain.
        return new Request.Builder().url(HttpUrl.get(App.policyServer).resolve(url)).post(form.build()).build();
    }
}
