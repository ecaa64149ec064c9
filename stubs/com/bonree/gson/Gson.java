// Stand-in for com.bonree.gson.Gson, the copy of Gson bundled in the Bonree agent, which no
// registry serves. It delegates to the real Gson (com.google.code.gson).
package com.bonree.gson;

/**
 * Serialises objects to JSON, with Gson's default settings.
 */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
