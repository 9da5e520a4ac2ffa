/*
 * Holds a fetched IP address, the time it was stored, and the task that fetches it. HttpFetcher is
 * the Callable that performs an HTTP GET and returns the response body as text. When the wrapping
 * IpFetchTask completes, it writes ip and lastUpdateTime back into this object.
 */
package app.network;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * ip 缓存
 */
public class IpCache {
    public static IpCache instance;
    public String ip;

    /**
     * Milliseconds since the epoch of the last successful fetch; 0 until one succeeds.
     */
    public long lastUpdateTime = 0l;

    /**
     * IpFetchTask.done reads the fetched value through this field, so it must be assigned before
     * that task finishes.
     */
    public FutureTask<String> task;

    public class HttpFetcher implements Callable{

        public String url;

        public HttpFetcher(String url){
            this.url =  url;
        }

        @Override
        public Object call() throws Exception {
            try {
                URL getUrl = new URL(this.url);
                HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(15000);
                // Any status other than 200 becomes an Exception carrying the code, e.g.
                // "statusCode : 404".
                int statusCode = connection.getResponseCode();
                if(statusCode == 200){
                    InputStream is = new BufferedInputStream(connection.getInputStream());
                    return readIps(is);
                }else {
                    throw new Exception("statusCode : "+statusCode);
                }

            } catch (Exception e) {
                throw e;
            }
        }

        private String readIps(InputStream is) throws Exception {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String line = "";
                String res = "";
                // Lines are joined with no separator, so a body of "a\nb" yields "ab".
                while ((line = in.readLine()) != null) {
                    res += line;
                }
                is.close();
                return res;
            } catch (Exception e) {
                throw e;
            }
        }
    }

}
