package com.pribevel.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Base of the items kept in a BaseItemCache: an id, a read flag, a tag and timestamps. Only the
 * id goes into the item's JSON; the others are transient (they live in the cache's own columns),
 * so subclasses may bind those JSON names themselves.
 */
public class BaseItem {

    @Expose
    @SerializedName("id")
    private String id;

    private transient boolean read;
    private transient String tag;
    private transient Date createdAt;
    private transient Date updatedAt;

    public BaseItem() {
    }

    public BaseItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTag() {
        return tag;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + getId();
    }
}
