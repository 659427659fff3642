/*
 * Sends an HTTP DELETE request with Apache HttpClient and returns the response body as text. Each
 * with-method returns a new copy carrying one change, leaving the receiver untouched, so one
 * instance can serve as a reusable template. response() sends the URL and headers gathered so far.
 */
package com.evvator.net;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class Delete {

    private String url;
    private HashMap<String, String> headers;

    private Delete() {
        headers = new HashMap<>();
    }

    private Delete(Delete other) {
        this.url = other.url;
        // Copying the map keeps headers added to a copy from appearing in the instance it came
        // from.
        this.headers = new HashMap<>(other.headers);
    }

    public static Delete create() {
        return new Delete();
    }

    public Delete withUrl(String url) {
        Delete copy = new Delete(this);
        copy.url = url;
        return copy;
    }

    public Delete withHeader(String key, String value) {
        Delete copy = new Delete(this);
        // Repeating a key replaces its earlier value.
        copy.headers.put(key, value);
        return copy;
    }

    public String response() {


        // A new client is opened per call and closed when the call ends.
        try (CloseableHttpClient httpClient = HttpClients.createDefault();) {
            HttpDelete del = new HttpDelete(url);
            headers.forEach((k, v) -> del.addHeader(k, v));
            try (CloseableHttpResponse response = httpClient.execute(del);) {
                HttpEntity entity = response.getEntity();
                if(entity != null) {
                    return EntityUtils.toString(entity);
                }
                // A response without a body yields null, not an empty string.
                return null;
            }
        } catch (IOException ioe) {
            // I/O failures surface as an unchecked exception wrapping the cause.
            throw new IllegalStateException(ioe);
        }

    }
}
