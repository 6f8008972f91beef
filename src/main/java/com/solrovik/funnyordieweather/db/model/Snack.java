/*
 * ActiveAndroid row in table Snack that holds one text item from the snacks service.
 */
package com.solrovik.funnyordieweather.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.solrovik.funnyordieweather.network.model.SnacksAPI;

@Table(name = "Snack", id = "_id")
public class Snack extends Model {

    /**
     * Server's id for the item, kept in its own column apart from the _id key that ActiveAndroid
     * assigns.
     */
    @Column(name = "snack_id")
    private int snackId;

    @Column(name = "title")
    private String title;

    @Column(name = "body")
    private String body;

    /**
     * Builds an unsaved row from one parsed response item by copying its id, title and body.
     */
    public static Snack parseFromApi(SnacksAPI snacksAPI) {
        Snack item = new Snack();
        item.setSnackId(snacksAPI.getId());
        item.setTitle(snacksAPI.getTitle());
        item.setBody(snacksAPI.getBody());
        return item;
    }

    public int getSnackId() {
        return snackId;
    }

    public void setSnackId(int snackId) {
        this.snackId = snackId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
