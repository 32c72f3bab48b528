/*
 * Performs blocking form POST requests and turns each answer into a JSONObject, shared through one
 * lazily created instance. It writes the encoded body, reads the whole answer into memory and
 * disconnects in every outcome. Callers must run it off the main thread and handle its exceptions.
 */
package tortetia.devtab.com.tortetia.manager;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class JsonManager {

    private static JsonManager INSTANCE;

    public static JsonManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new JsonManager();
        }
        return INSTANCE;
    }

    // POSTs the pairs form-encoded and parses the answer as a JSON object; throws when either fails
    public JSONObject getJSONObjectAPI(String url, ContentValues pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> pair : pairs.valueSet()) {
            // The '&' goes only between pairs. For example, username "a b" and level "3" give
            // username=a+b&level=3, in whatever order valueSet yields them; no pairs give an empty
            // body.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // For an HTTP error status, getInputStream throws an IOException, so the caller gets
            // an exception rather than an error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            in.close();
            return new JSONObject(buffer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
