// Stand-in for Umeng's push SDK (not served): keeps this device's alias and tags and answers
// through the callbacks at once.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    public interface AliasCallback {
        void onMessage(boolean isSuccess, String message);
    }

    private static PushAgent sInstance;

    private final TagManager tagManager = new TagManager();
    private String alias;
    private String aliasType;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void setAlias(String alias, String type, AliasCallback callback) {
        this.alias = alias;
        this.aliasType = type;
        callback.onMessage(true, "alias set");
    }

    /**
     * Removes the alias when it is the one set, with the same type.
     */
    public void deleteAlias(String alias, String type, AliasCallback callback) {
        boolean found = alias != null && alias.equals(this.alias) && type != null && type.equals(aliasType);
        if (found) {
            this.alias = null;
            this.aliasType = null;
        }
        callback.onMessage(found, found ? "alias deleted" : "alias not set");
    }
}
