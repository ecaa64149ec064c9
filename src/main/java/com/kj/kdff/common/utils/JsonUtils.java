package com.kj.kdff.common.utils;

import com.google.gson.Gson;

public class JsonUtils {

    /**
     * Json转Java
     */
    public static <T> T fromJson(String json, Class<T> classType){
        T d = null;
        try{
            Gson gson=new Gson();
            d = gson.fromJson(json, classType);
        }catch (Exception e){
            e.printStackTrace();
        }

        return d;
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
    public static <T,K> K toObj(T obj2, Class<K> classType){
        K obj = null;

        try {
            Gson gson = new Gson();
            String json = gson.toJson(obj2);
            obj = gson.fromJson(json,classType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  obj;
    }
}
