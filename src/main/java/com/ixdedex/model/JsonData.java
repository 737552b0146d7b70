/*
 * Serializable pair of an integer id and a JSON text string, with plain accessors and no parsing
 * or validation.
 */
package com.ixdedex.model;

import java.io.Serializable;

public class JsonData implements Serializable{
    int id;
    public String getmJson() {
        return mJson;
    }
    public void setmJson(String mJson) {
        this.mJson = mJson;
    }

    String mJson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
