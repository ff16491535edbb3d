/*
 * Holds one selectable entry: an image (given as a resource id or a drawable) or plain text, each
 * with display text and a key. The static factories set the type. Equality and hashing rest on the
 * key alone, so two entries with the same key match whatever their text or image.
 */
package com.zalviren.unco.view.adapter.select;

import android.graphics.drawable.Drawable;

public class ItemData {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;
    int imageResId;
    Drawable drawable;
    String text;
    String key;
    public int type;

    private ItemData(int type, int imageResId, String text, String key) {
        this.imageResId = imageResId;
        this.text = text;
        this.key = key;
        this.type = type;
    }

    private ItemData(int type, Drawable drawable, String text, String key) {
        this.drawable = drawable;
        this.text = text;
        this.key = key;
        this.type = type;
    }

    public static ItemData madeImage(Drawable drawable, String text, String key) {
        return new ItemData(TYPE_IMAGE, drawable, text, key);
    }

    public static ItemData madeImage(int imageResId, String text, String key) {
        return new ItemData(TYPE_IMAGE, imageResId, text, key);
    }

    /**
     * The null picks the Drawable constructor, since an int cannot take null, so text items keep
     * imageResId at 0 and drawable null.
     */
    public static ItemData madeText(String text, String key) {
        return new ItemData(TYPE_TEXT, null, text, key);
    }


    /**
     * Only key feeds the hash, which keeps it consistent with equals; a null key gives 31, any
     * other key gives 31 plus the key's own hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Text, type and image are ignored here, so changing them keeps equality stable, while setKey
     * on an item already in a hash set changes its hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ItemData other = (ItemData) obj;
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        return true;
    }

}
