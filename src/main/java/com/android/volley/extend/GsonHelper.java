/*
 * Builds and hands out two lazily created Gson instances with the same settings: complex map keys,
 * a yyyy-MM-dd date pattern, and adapters that write Timestamp and Date as epoch milliseconds. The
 * jsonToType overloads pick the cache instance when the caller marks the text as cache data, and
 * the general one otherwise. The adapters read a date back from any JSON primitive whose text
 * parses as a long.
 */
package com.android.volley.extend;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Date;

/**
 * gson帮助类
 *
 */
public class GsonHelper {

    /**
     * Each instance is created on the first call to its getter and reused afterwards.
     */
    private static Gson gson = null;
    private static Gson gsonForCache = null; //缓存解析使用

    public static Gson getGsonInstance() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .setDateFormat("yyyy-MM-dd")
                    .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
        }
        return gson;
    }

    public static Gson getCacheGsonInstance() {
        if (gsonForCache == null) {
            gsonForCache = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .setDateFormat("yyyy-MM-dd")
                    .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
        }
        return gsonForCache;
    }

    /**
     * Parses with the general instance, never the cache one.
     */
    public static <T> T jsonToType(String jsonStr, Class<T> clz) throws JsonSyntaxException {
        return jsonToType(jsonStr, clz, false);
    }

    /**
     * Same selection as the Class overload, for generic types such as a TypeToken type; a
     * JsonSyntaxException from Gson propagates to the caller.
     */
    public static <T> T jsonToType(String jsonStr, Type typeOfT, boolean isCacheData) throws JsonSyntaxException {
        if (isCacheData) {
            return getCacheGsonInstance().fromJson(jsonStr, typeOfT);
        } else {
            return getGsonInstance().fromJson(jsonStr, typeOfT);
        }
    }

    public static <T> T jsonToType(String jsonStr, Class<T> clz, boolean isCacheData) throws JsonSyntaxException {
        if (isCacheData) {
            return getCacheGsonInstance().fromJson(jsonStr, clz);
        } else {
            return getGsonInstance().fromJson(jsonStr, clz);
        }
    }

    /**
     * Writes a Timestamp as its epoch milliseconds, so reading back 1500 gives a Timestamp 1.5
     * seconds past the epoch. Objects and arrays are rejected with JsonParseException, while a
     * primitive that does not parse as a long, such as 1.5 or text, only prints a stack trace and
     * yields null.
     */
    static class TimestampTypeAdapter implements JsonSerializer<Timestamp>,JsonDeserializer<Timestamp>{

        public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime());
        }

        public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException{
            if (!(json instanceof JsonPrimitive)) {
                throw new JsonParseException("The date should be a string value");
            }
            Timestamp ts = null;
            try {
                ts = new Timestamp(Long.parseLong(((JsonPrimitive)json).getAsString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ts;
        }
    }

    /**
     * Same rules as the Timestamp adapter, applied to java.util.Date: millisecond numbers out and
     * in, and null on an unparseable primitive.
     */
    static class DateTypeAdapter implements JsonSerializer<java.util.Date>,JsonDeserializer<java.util.Date>{

        public JsonElement serialize(java.util.Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime());
        }

        public java.util.Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException{
            if (!(json instanceof JsonPrimitive)) {
                throw new JsonParseException("The date should be a string value");
            }
            Date d = null;
            try {
                d = new java.util.Date(Long.parseLong(((JsonPrimitive)json).getAsString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return d;
        }
    }

    /**
     * Matches by exact field name in any class, so a field called lucky in an unrelated model
     * would be dropped too; classes are never skipped.
     */
    static class CustomExclusionStrategy implements ExclusionStrategy{
        public boolean shouldSkipClass(Class<?> arg0) {
            return false;
        }

        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            // taskInfo和lucky字段去除，gson解析不需要
            return "lucky".equals(fieldAttributes.getName()) || "task_info".equals(fieldAttributes.getName());
        }
    }
}
