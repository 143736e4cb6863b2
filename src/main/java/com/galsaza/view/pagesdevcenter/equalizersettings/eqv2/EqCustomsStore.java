/*
 * Keeps a single process-wide EQList parsed from JSON. loadFromJson replaces it and drops empty
 * custom names, and the getters and addCustom read or change that same object. Until a load
 * produces a non-null list, both getters return null and addCustom does nothing.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.eqv2;

import com.google.gson.Gson;
import com.galsaza.utils.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

class EqCustomsStore {
    private EQList eqList = null;

    /**
     * Returns null for a null or zero-length list, not an empty list, so a JSON with "Customs": []
     * leaves customs null and addCustom then has nothing to add to.
     */
    private List<String> filterEmpty(List<String> list){
        if(list != null && list.size() > 0){
            return list.stream()
                    .filter(s -> !s.isEmpty())
                    .collect(Collectors.toList());
        }

        return null;
    }

    /**
     * Holder idiom: the JVM builds INSTANCE on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class EqStoreHolder {
        public static EqCustomsStore INSTANCE = new EqCustomsStore();
    }

    private EqCustomsStore() {

    }

    public static EqCustomsStore getInstance(){
        return EqStoreHolder.INSTANCE;
    }

    public void addCustom(String custom){
        List<String> customs = getCustoms();
        if(customs != null){
            if(!StringUtils.isNullOrEmpty(custom)){
                // Skips duplicates by case-sensitive equals, so "Rock" and "rock" are both kept;
                // no limit on the number of entries is applied here.
                if(customs.indexOf(custom) == -1){
                    // Appends to the list held inside eqList, so later getCustoms calls see the
                    // new name without a reload.
                    customs.add(custom);
                }
            }
        }
    }

    public void loadFromJson(String json){
        if(!StringUtils.isEmpty(json)){
            try{
                Gson gson = new Gson();
                // If fromJson throws, this assignment never runs and the previously loaded list
                // stays in place, since the catch below swallows the error.
                eqList = gson.fromJson(json, EQList.class);
                if(eqList != null){
                    // Only customs are filtered; presets are kept exactly as decoded.
                    eqList.setCustoms(filterEmpty(eqList.getCustoms()));
                }
            }catch (Exception e){
            }
        }
    }

    public List<String> getCustoms(){
        if(eqList != null){
            return eqList.getCustoms();
        }

        return null;
    }

    public List<String> getPresets(){
        if(eqList != null){
            return eqList.getPresets();
        }

        return null;
    }
}
