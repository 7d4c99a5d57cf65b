package com.galdelin.factory.common.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one request, starting empty. RequestClient sends them as the query of a GET, the
 * JSON object of a postJson, or the form fields next to a postFile's file.
 */
public class RequestParamsEpty {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    Map<String, Object> getParams() {
        return params;
    }
}
