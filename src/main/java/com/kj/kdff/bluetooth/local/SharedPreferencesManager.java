/*
 * Wraps Android SharedPreferences with typed get and put helpers, each addressed by a file name
 * and a key. Every call resolves the file through getSharedPreferences, which opens each named
 * file once in private mode and caches it in a map. The put methods write with commit and return
 * its success flag. The get methods fall back to the default they are given.
 */
package com.kj.kdff.bluetooth.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesManager {
    private Context mContext ;

    /**
     * The first call's context is kept; context arguments on later calls are ignored.
     */
    private static SharedPreferencesManager sInstance ;

    public static SharedPreferencesManager getInstance(Context context){
        if (sInstance == null){
            sInstance = new SharedPreferencesManager(context) ;
        }

        return sInstance ;
    }

    /**
     * Cache of opened preference files keyed by file name, filled only through
     * getSharedPreferences.
     */
    private Map<String,SharedPreferences> mSharedPreferencesMap ;


    private SharedPreferencesManager(Context context){
        this.mContext = context.getApplicationContext() ;

        mSharedPreferencesMap = new HashMap<>() ;
    }


    /**
     * commit writes to storage synchronously on the calling thread and returns false if the write
     * failed, so these put methods block until the write ends.
     */
    public boolean putInt(String name,String prefKey,int prefValue){

        SharedPreferences sharedPreferences = getSharedPreferences(name);

        // Guards against a null from Context.getSharedPreferences, in which case nothing is
        // written and the result is false.
        if (sharedPreferences == null){
            return false ;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(prefKey,prefValue);

        return editor.commit();
    }

    public int getInt(String name,String prefKey,int defValue){
        SharedPreferences sharedPreferences = getSharedPreferences(name);

        if (sharedPreferences != null){
            return sharedPreferences.getInt(prefKey,defValue) ;
        }

        return defValue ;
    }


    /**
     * The value arrives as an int and is widened to float, so putFloat(name, key, 3) stores 3.0f,
     * which getFloat reads back.
     */
    public boolean putFloat(String name,String prefKey,int prefValue){

        SharedPreferences sharedPreferences = getSharedPreferences(name);

        if (sharedPreferences == null){
            return false ;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(prefKey,prefValue);

        return editor.commit();
    }

    public float getFloat(String name,String prefKey,float defValue){
        SharedPreferences sharedPreferences = getSharedPreferences(name);

        if (sharedPreferences != null){
            return sharedPreferences.getFloat(prefKey,defValue) ;
        }

        return defValue ;
    }

    public boolean putLong(String name,String prefKey,long prefValue){

        SharedPreferences sharedPreferences = getSharedPreferences(name);

        if (sharedPreferences == null){
            return false ;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(prefKey,prefValue);

        return editor.commit();
    }

    /**
     * Returns a boxed Long, autoboxed from the primitive that was read or from defValue.
     */
    public Long getLong(String name,String prefKey,long defValue){
        SharedPreferences sharedPreferences = getSharedPreferences(name);

        if (sharedPreferences != null){
            return sharedPreferences.getLong(prefKey,defValue) ;
        }

        return defValue ;
    }

    public boolean putBoolean(String name,String prefKey,boolean prefValue){

        SharedPreferences sharedPreferences = getSharedPreferences(name);

        if (sharedPreferences == null){
            return false ;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(prefKey,prefValue);

        return editor.commit();
    }

    public boolean getBoolean(String name,String prefKey,boolean defValue){
        SharedPreferences sharedPreferences = getSharedPreferences(name);

        if (sharedPreferences != null){
            return sharedPreferences.getBoolean(prefKey,defValue) ;
        }

        return defValue ;
    }


    /**
     * A null prefValue is passed on as is, and SharedPreferences treats a null string as removing
     * the key.
     */
    public boolean putString(String name,String prefKey,String prefValue){

        SharedPreferences sharedPreferences = getSharedPreferences(name);

        if (sharedPreferences == null){
            return false ;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefKey,prefValue);

        return editor.commit();
    }

    public String getString(String name,String prefKey,String defValue){
        SharedPreferences sharedPreferences = getSharedPreferences(name);

        if (sharedPreferences != null){
            return sharedPreferences.getString(prefKey,defValue) ;
        }

        return defValue ;
    }

    /**
     * Deletes one key from the named file and returns the commit result.
     */
    public boolean remove(String name,String key){
        SharedPreferences sharedPreferences = getSharedPreferences(name);
        if (sharedPreferences == null){
            return false ;
        }

        return sharedPreferences.edit().remove(key).commit() ;
    }

    /**
     * The map check avoids asking the Context again for a file that is already open. The first
     * lookup of a name opens the file in MODE_PRIVATE and stores it, so later calls reuse the same
     * object.
     */
    private SharedPreferences getSharedPreferences(String name){
        SharedPreferences sharedPreferences = null ;
        if (mSharedPreferencesMap.containsKey(name)){
            sharedPreferences = mSharedPreferencesMap.get(name);
        }else{
            sharedPreferences = mContext.getSharedPreferences(name,Context.MODE_PRIVATE);
            mSharedPreferencesMap.put(name,sharedPreferences) ;
        }

        return sharedPreferences ;
    }
}
