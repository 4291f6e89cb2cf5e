/*
 * Picks the charset for decoding a reply: UTF-8 when there are no headers or no named charset, and
 * otherwise whatever Volley's parser reads from Content-Type.
 */
package com.android.volley.extend;

import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Header helpers for the policy requests. The server answers JSON in UTF-8, so a reply that
 * names no charset is read as UTF-8 rather than Volley's ISO-8859-1.
 */
public class PolicyHttpHeaderParser {

    public static String parseCharset(Map<String, String> headers) {
        if (headers == null) {
            return "UTF-8";
        }
        String contentType = headers.get("Content-Type");
        // Lower-casing lets "Charset=" match too. A header without one never reaches Volley's
        // parser or its ISO-8859-1 fallback.
        if (contentType == null || !contentType.toLowerCase().contains("charset=")) {
            return "UTF-8";
        }
        return HttpHeaderParser.parseCharset(headers);
    }
}
