/*
 * Converts objects to and from JSON with one shared Gson instance. parseArray and parseConfigResp
 * both go through parseObject, so all three return null when parsing fails and log the parse error
 * through ILog.
 */
package com.qq.e.o.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qq.e.o.net.config.AdConfigResp;

import java.lang.reflect.Array;

/**
 * JSON through Gson, by field name. Each parse gives null where the text does not parse.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return GSON.fromJson(text, clazz);
        } catch (JsonParseException e) {
            ILog.p(e);
            return null;
        }
    }

    /**
     * Parses a JSON array into an array of clazz.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(String text, Class<T> clazz) {
        // Array.newInstance(clazz, 0).getClass() turns, say, String.class into String[].class, so
        // Gson reads a top-level JSON array straight into a typed array.
        return (T[]) parseObject(text, Array.newInstance(clazz, 0).getClass());
    }

    /**
     * A config counts as parsed only when it holds its aics list.
     */
    public static AdConfigResp parseConfigResp(String text) {
        AdConfigResp resp = parseObject(text, AdConfigResp.class);
        return resp == null || resp.aics == null ? null : resp;
    }
}
