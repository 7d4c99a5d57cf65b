package com.galdelin.factory.common.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The HTTP client's cookie jar. Cookies are kept per host in memory and in a SharedPreferences
 * file, so a login survives a restart. Expired cookies are dropped when a request looks them up.
 */
public class CookieManger implements CookieJar {

    private final PersistentCookieStore cookieStore;

    public CookieManger(Context context) {
        cookieStore = new PersistentCookieStore(context);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            cookieStore.add(url, cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

    public PersistentCookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * Forgets every cookie of every host, in memory and on disk.
     */
    public void removeAll() {
        cookieStore.removeAll();
    }

    /**
     * The cookies by host. Each host's cookies are saved as one JSON array of Set-Cookie strings
     * under the host's name; a cookie replaces an earlier one with the same name, domain and path.
     */
    public static class PersistentCookieStore {

        private static final String PREFS_NAME = "cookie_prefs";

        private final SharedPreferences prefs;
        private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

        PersistentCookieStore(Context context) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                String host = entry.getKey();
                HttpUrl hostUrl = new HttpUrl.Builder().scheme("http").host(host).build();
                Map<String, Cookie> hostCookies = new HashMap<>();
                try {
                    JSONArray array = new JSONArray(String.valueOf(entry.getValue()));
                    for (int i = 0; i < array.length(); i++) {
                        Cookie cookie = Cookie.parse(hostUrl, array.getString(i));
                        if (cookie != null) {
                            hostCookies.put(key(cookie), cookie);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cookies.put(host, hostCookies);
            }
        }

        synchronized void add(HttpUrl url, Cookie cookie) {
            String host = url.host();
            Map<String, Cookie> hostCookies = cookies.get(host);
            if (hostCookies == null) {
                hostCookies = new HashMap<>();
                cookies.put(host, hostCookies);
            }
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                // An already expired cookie is how a server deletes one.
                hostCookies.remove(key(cookie));
            } else {
                hostCookies.put(key(cookie), cookie);
            }
            save(host, hostCookies);
        }

        synchronized List<Cookie> get(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            Map<String, Cookie> hostCookies = cookies.get(url.host());
            if (hostCookies == null) {
                return result;
            }
            boolean expired = false;
            long now = System.currentTimeMillis();
            Iterator<Cookie> it = hostCookies.values().iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < now) {
                    it.remove();
                    expired = true;
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            if (expired) {
                save(url.host(), hostCookies);
            }
            return result;
        }

        /**
         * Every stored cookie, of all hosts.
         */
        public synchronized List<Cookie> getCookies() {
            List<Cookie> result = new ArrayList<>();
            for (Map<String, Cookie> hostCookies : cookies.values()) {
                result.addAll(hostCookies.values());
            }
            return result;
        }

        public synchronized void removeAll() {
            cookies.clear();
            prefs.edit().clear().apply();
        }

        private void save(String host, Map<String, Cookie> hostCookies) {
            if (hostCookies.isEmpty()) {
                prefs.edit().remove(host).apply();
                return;
            }
            JSONArray array = new JSONArray();
            for (Cookie cookie : hostCookies.values()) {
                array.put(cookie.toString());
            }
            prefs.edit().putString(host, array.toString()).apply();
        }

        private static String key(Cookie cookie) {
            return cookie.name() + "@" + cookie.domain() + cookie.path();
        }
    }
}
