/*
 * Shares one JSON media type with a UTF-8 charset, parsed once when the class loads.
 */
package com.evdavan.control.http;

import okhttp3.MediaType;

public class HttpConfig {

    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
}
