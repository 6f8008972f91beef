// Stands in for ActiveAndroid's Delete query (com.activeandroid, not served anywhere), written from DBHelper's calls.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Delete {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, true);
    }
}
