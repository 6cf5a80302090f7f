/*
 * Builds the list of share platforms by reflection and fronts a shared, lazily started
 * MPlatformHandlImpl for lookups. getMPlatformList walks a fixed list of class names and creates
 * an instance of each one whose name ends with a key of MPlatformHandlImpl.mapHashMap.
 * getAfterSortList then orders that list with sortList. getMPlatform, getPlatformData and
 * getPlatformList each call startPlatformHandlThread first, so the static handler exists before
 * they use it. stopPlatformHandlThread stops the handler when one has been started.
 */
package com.evvenia.gup.sharesdk.controller;

import androidx.annotation.NonNull;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class MPlatformReflect {

    private final static String TAG = "GiantSDKSocialBase";
    private final static String CLASSTAG = "MPlatformReflect";
    /**
     * Shared handler created on first use by startPlatformHandlThread; every lookup method below
     * goes through it.
     */
    private static MPlatformHandlImpl mPlatformHandlThread;

    /**
     * Result order follows the class-name array, then the map's iteration order. A name matched by
     * two keys is instantiated and added twice. For example, a key "Moments" matches only
     * ...MPlatformWXMoments, while "WX" matches ...MPlatformWX but not ...MPlatformWXMoments.
     */
    private static ArrayList<MPlatform> getMPlatformList() {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG+":getMPlatformList()");
        String[] mPlatformList;
        mPlatformList = new String[]{
                "com.evvenia.gup.sharesdk.wx.MPlatformWX", //微信
                "com.evvenia.gup.sharesdk.wx.MPlatformWXMoments",
                "com.evvenia.gup.sharesdk.qq.MPlatformQQ", //QQ
                "com.evvenia.gup.sharesdk.qq.MPlatformQzone",
                "com.evvenia.gup.sharesdk.gp.MPlatformGP",
                "com.evvenia.gup.sharesdk.fb.MPlatformFB",  //facebook
                "com.evvenia.gup.sharesdk.wb.MPlatformWB",//微博
                "com.evvenia.gup.sharesdk.line.MPlatformLINE", //line
                "com.evvenia.gup.sharesdk.ins.MPlatformINS", //Instagram
                "com.evvenia.gup.sharesdk.gamm.MPlatformGamm", //Gamm
                "com.evvenia.gup.sharesdk.tt.MPlatformTT", //头条
                "com.evvenia.gup.sharesdk.douyin.MPlatformDY" //Douyin
        };
        ArrayList<MPlatform> arrayList = new ArrayList<>();
        Object object;

        try {
            for (String className : mPlatformList) {
                for (Map.Entry<String, ?> entry : MPlatformHandlImpl.mapHashMap.entrySet()) {
                    if (className.endsWith(entry.getKey())){
                        try {
                            GiantSDKLog.getInstance().d(TAG,CLASSTAG+":getMPlatformList -- key"+entry.getKey());
                            // A class that is absent, or that fails to construct or cast, is
                            // logged and skipped, so the loops go on with the next key and name.
                            object = ReflectUtils.reflect (className).newInstance().get();
                            arrayList.add((MPlatform) object);
                        }catch(Throwable throwable){
                            GiantSDKLog.getInstance().i(TAG,CLASSTAG+":getMPlatformList exception"+throwable.getMessage());
                        }

                    }
                }
            }

        }catch(Throwable e){
            GiantSDKLog.getInstance().i(TAG,CLASSTAG+":getMPlatformList -- exception"+e.getMessage());
        }
        return arrayList;
    }


    /**
     * Builds a fresh list on each call and sorts it in place with sortList before returning it.
     */
    public static ArrayList<MPlatform> getAfterSortList() {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG+":getAfterSortList()");
        ArrayList<MPlatform> arrayList = getMPlatformList();
        sortList(arrayList);
        return arrayList;
    }

    /**
     * 排序arraylsit
     * 排序条件为1.sortId，从小到大； 2.如果sortId相同，则根据platformId比较
     * @param arrayList
     */
    public static void sortList(ArrayList<MPlatform> arrayList) {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG+":sortList()");
        // A null list is logged and left alone; an empty list sorts to itself.
        if ( arrayList == null ){
            GiantSDKLog.getInstance().i(TAG,CLASSTAG+":sortList -- arrayList null");
            return;
        }

        Collections.sort(arrayList, new Comparator<MPlatform>() {

            @Override
            public int compare(MPlatform mPlatform1, MPlatform mPlatform2) {
                int value1,value2;

                if ( mPlatform1.getSortId() != mPlatform2.getSortId() ){
                    value1 = mPlatform1.getSortId();
                    value2 = mPlatform2.getSortId();
                }else{
                    value1 = mPlatform1.getPlatformId();
                    value2 = mPlatform2.getPlatformId();
                }
                // A negative result puts mPlatform1 first. For example, sortIds 1 and 2 give -1.
                // Equal sortIds with platformIds 3 and 13 give -10, so the platform with id 3
                // comes first.
                return value1 - value2;
            }
        });
    }

    /**
     * 通过MPlatform中的name值查找平台
     * @param PlatformName
     * @return
     */
    public static MPlatform getMPlatform(@NonNull String PlatformName){
        startPlatformHandlThread();
        return mPlatformHandlThread.getMPlatform(PlatformName);
    }

    public static String getPlatformData(@NonNull String type, @NonNull String key){
        startPlatformHandlThread();
        return  mPlatformHandlThread.loadLocalHashData(type,key);
    }


    public static MPlatform[] getPlatformList(){
        GiantSDKLog.getInstance().i(TAG,CLASSTAG+":getPlatformList()");
        startPlatformHandlThread();
        return mPlatformHandlThread.getMPlatformArray();
    }


    /**
     * 开始平台处理线程
     */
    public static void startPlatformHandlThread(){
        // The handler is created and started before it is stored in the field, so later callers
        // get an already started instance; once set, it is reused.
        if ( mPlatformHandlThread == null ){
            MPlatformHandlImpl mPlatformHandl = new MPlatformHandlImpl();
            mPlatformHandl.startThread();
            mPlatformHandlThread = mPlatformHandl;
        }
    }

    /**
     * 停止平台处理线程
     */
    public static void stopPlatformHandlThread(){
        // Read into a local so the null check and the stop act on the same reference; nothing
        // happens when no handler was started.
        MPlatformHandlImpl mPlatformHandl = mPlatformHandlThread;
        if ( mPlatformHandl == null ){
            return;
        }
        mPlatformHandl.stopThread();
    }


}
