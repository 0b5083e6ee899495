/*
 * Keeps a per-user set of attention IDs as a JSON integer array in the "cache_j_string" Prefer
 * store. Each method reads or rewrites the whole array under a key built from the current user's
 * ID, so Config.userInfo() must return a user before any call.
 */
package com.syrevex.hotel.utils;

import com.alibaba.fastjson.JSON;
import com.syrevex.hotel.config.Config;
import com.torvalin.frame.dao.ConsValue;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CacheUtils {

    private static final String Name = "cache_j_string";

    public static Set<Integer> attentionID(){
        Set<Integer> ids = new HashSet<>();
        // A missing or blank stored value yields an empty set.
        String attention = Prefer.getInstense(Name).getString(attentionKey(),"");
        if(StringUtils.isBlank(attention)){

        }else{
            List<Integer> tmps = JSON.parseArray(attention,Integer.class);
            ids.addAll(tmps);
        }
        return ids;
    }

    public static void attentionDel(Integer id){

        String attention = Prefer.getInstense(Name).getString(attentionKey(),"");
        if(StringUtils.isBlank(attention)){

        }else{
            List<Integer> tmps = JSON.parseArray(attention,Integer.class);
            if(tmps != null && tmps.contains(id)){
                // Since id is an Integer, this removes by value, not index; e.g. [5,7] minus 7
                // leaves [5].
                tmps.remove(id);
            }
            // Rewrites the array even when id was absent.
            attentionSave(tmps);
        }
    }

    public static void attentionAdd(Integer id){

        String attention = Prefer.getInstense(Name).getString(attentionKey(),"");

        // The set drops duplicates, so adding 5 to [5,7] still stores two IDs, in HashSet order.
        Set<Integer> ids = new HashSet<>();
        ids.add(id);

        if(StringUtils.isBlank(attention)){

        }else{
            List<Integer> tmps = JSON.parseArray(attention,Integer.class);
            ids.addAll(tmps);
        }
        attentionSave(ids);
    }

    public static void attentionSave(List<Integer> ids){
        Prefer.getInstense(Name).putString(attentionKey(),JSON.toJSONString(ids));
    }

    public static void attentionSave(Set<Integer> ids){
        Prefer.getInstense(Name).putString(attentionKey(),JSON.toJSONString(ids));
    }

    // Attention IDs are stored per user
    private static String attentionKey(){
        // User ID 42 gives "KEY_Attention_ID42".
        return ConsValue.Key.KEY_Attention_ID+ Config.userInfo().getUserId();
    }

}
