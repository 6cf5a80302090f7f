// Stand-in for Umeng's push SDK (not served): this device's push tags. Each request carries a
// label (handed back in the result) and the tag names, and is answered at once.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    private final Set<String> tags = new LinkedHashSet<>();

    public void addTags(TCallBack callBack, String label, String... names) {
        tags.addAll(Arrays.asList(names));
        callBack.onMessage(true, new ITagManager.Result("ok", label));
    }

    public void deleteTags(TCallBack callBack, String label, String... names) {
        tags.removeAll(Arrays.asList(names));
        callBack.onMessage(true, new ITagManager.Result("ok", label));
    }
}
