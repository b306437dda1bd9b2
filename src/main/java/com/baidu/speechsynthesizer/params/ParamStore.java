/*
 * Holds the synthesis request parameters that RequestManager sends with the first chunk request.
 * setParam accepts only keys from knownKeys and values of 1 to 64 characters. The constructor
 * presets lan, aue and cod, which AudioQueue and RequestManager read directly.
 */
package com.baidu.speechsynthesizer.params;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 保存各合成参数。<br>
 * 所有key值为请求参数中的字段名。所有value值均要求是非空字符串。
 */
public class ParamStore {

    private HashMap<String, String> params = new HashMap<String, String>();
    
    /**
     * Filled by the instance initializer, which runs before the constructor body.
     */
    Set<String> knownKeys = new HashSet<String>();
    
    {
        knownKeys.add("pdt");
        knownKeys.add("lan");
        knownKeys.add("cod");
        knownKeys.add("spd");
        knownKeys.add("pit");
        knownKeys.add("vol");
        knownKeys.add("aue");
        knownKeys.add("rate");
        knownKeys.add("per");
        knownKeys.add("num");
        knownKeys.add("en");
        knownKeys.add("sty");
        knownKeys.add("bcg");
        knownKeys.add("ter");
        knownKeys.add("puc");
    }
    
    public ParamStore(){
        params.put("lan", "ZH");
        params.put("aue", "3");
        params.put("cod", "2");
    }
    
    private boolean isKnownKey(String key){
        return knownKeys.contains(key);
    }
    
    private boolean isValidValue(String value){
        // An empty value or one of 65 characters fails; value must not be null, as length() is
        // called on it.
        return value.length() > 0 && value.length() <= 64;
    }
    
    /**
     * 设置参数值。
     * 
     * @param keyName
     *            参数名。
     * 
     * @param value
     *            参数值，必须是非空string，字符串长度不得超过64。
     * 
     * @return 0表示成功，1表示未知参数名，2表示参数值无效。
     */
    public int setParam(String keyName, String value){
        // The key is checked before the value, so an unknown key with an empty value returns 1.
        if(!isKnownKey(keyName))
            return 1;
        
        if(!isValidValue(value))
            return 2;
        
        params.put(keyName, value);
        
        return 0;
    }
    
    /**
     * 返回参数map。
     */
    public Map<String, String> getParams(){
        // Returns the stored map itself, so entries put through it skip the checks in setParam.
        return params;
    }
}
