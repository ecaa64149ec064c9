/*
 * Wraps Gson conversions, creating a new Gson per call. Any exception is printed, and the method
 * returns null instead of throwing.
 */
package com.kj.kdff.common.utils;

import com.google.gson.Gson;

public class JsonUtils {

    /**
     * Json转Java
     */
    public static <T> T fromJson(String json, Class<T> classType){
        T result = null;
        try{
            Gson gson=new Gson();
            result = gson.fromJson(json, classType);
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Java转Json
     */
    public static <T> String toJson(T obj){
        String json = null;
        try{
            Gson gson=new Gson();
            json = gson.toJson(obj);
        }catch (Exception e){
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 经Json转换为另一类型的对象
     */
    public static <T,K> K toObj(T source, Class<K> classType){
        K result = null;

        try {
            Gson gson = new Gson();
            String json = gson.toJson(source);
            // Round-trips through JSON, so fields are copied by name into the target class, and
            // target fields with no matching name keep their default values.
            result = gson.fromJson(json,classType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  result;
    }
}
