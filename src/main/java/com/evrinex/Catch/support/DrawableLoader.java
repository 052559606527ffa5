package com.evrinex.Catch.support;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evrinex.utility.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class fetch a drawable out from the given path of the
 * file, which could be either a local path or a url to the
 * file.
 */
public class DrawableLoader {

    // loader threads fill it while the UI thread reads it
    private final Map<String, Drawable> drawableCache = Collections.synchronizedMap(new HashMap<String, Drawable>());

    /**
     * Returns drawable out of the given path.
     * @param path
     * @return
     */
    final Drawable loadDrawable(String path) {
        // Paths starting with "http", including https, are fetched over the network and every
        // other path is read as a file. Only successful loads are cached, so a failed path is
        // tried again on its next display.
        Drawable drawable = null;
        try {
            if (path.startsWith("http")) {
                InputStream inputStream = openStream(path);
                if (inputStream != null) {
                    // The wrapper makes skip calls advance by the full requested count even when
                    // the network stream skips fewer bytes.
                    drawable = Drawable.createFromStream(new SkippingInputStream(inputStream), "src");
                    inputStream.close();
                    if (drawable != null) {
                        // Cache the result
                        drawableCache.put(path, drawable);
                    }
                }
            } else { // File
                drawable = loadLocalDrawable(path);
                if (drawable != null) {
                    // Cache the result
                    drawableCache.put(path, drawable);
                }
            }
        } catch (MalformedURLException e) {
            Logger.logWarning(getClass().getSimpleName(), "---- fetchDrawable() ---> " + path + " fetchDrawable failed" + e.toString());
        } catch (IOException e) {
            Logger.logWarning(getClass().getSimpleName(), "---- fetchDrawable() ---> " + path + " fetchDrawable failed" + e.toString());
        }

        return drawable;
    }

    /**
     * Opens a stream for the given url.
     * @param urlString
     * @return
     */
    private InputStream openStream(String urlString) throws IOException {
        // An empty result means the URL could not be rebuilt, and then no request is made.
        String urlAsString = normalizeUrl(urlString);
        if (TextUtils.isEmpty(urlAsString)) {
            return null;
        } else {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse responseGet = httpclient.execute(new HttpGet(urlAsString));
            return responseGet.getEntity().getContent();
        }
    }

    private String normalizeUrl(String urlAsString) {
        try {
            URL url = new URL(urlAsString);
            // Rebuilding through the multi-argument URI constructor percent-encodes illegal
            // characters, e.g. a path "a b.png" becomes "a%20b.png".
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

            return uri.toURL().toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Converts local file path to drawable, if the file does
     * not exist code returns null.
     */
    private Drawable loadLocalDrawable(String path) {
        Drawable drawable = null;
        File file = new File(path);
        if (file.exists()) {
            drawable = Drawable.createFromPath(path);
        }
        return drawable;
    }

    /**
     * Displays the image in an image view. It used caching for
     * increasing performance.
     * @param path
     * @param view
     * @param bar
     */
    public void display(final String path, final ImageView view, final ProgressBar bar) {
        // A cache hit sets the image synchronously. A miss starts a new thread on every call, so
        // repeated displays of a path not yet cached load it again.
        if (drawableCache.containsKey(path)) {
            view.setImageDrawable(drawableCache.get(path));
            if (bar != null) {
                view.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    final Drawable drawable = loadDrawable(path) ;
                    if (drawable != null) {
                        // View changes are posted to the UI thread. If loading fails, the view is
                        // left as it was and the progress bar keeps showing.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageDrawable(drawable);
                                if (bar != null) {
                                    view.setVisibility(View.VISIBLE);
                                    bar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }
}
