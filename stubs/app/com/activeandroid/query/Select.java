// Stands in for ActiveAndroid's Select query (com.activeandroid, not served anywhere), written from DBHelper's calls.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, false);
    }
}
