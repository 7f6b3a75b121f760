/*
 * Adds up the time spent on a page between topStart and topStop and reports the running total, in
 * whole seconds, as the "Tp" parameter of an action event named by actionStr.
 */
package com.talvatia.courier.utils;

import com.talvatia.courier.http.HttpClient;

import java.util.HashMap;

public class TimeOnPageUtil {
    public long startTime;
    public long timeOnPage;//单位ms
    public String actionStr;

    public TimeOnPageUtil(String str){
        actionStr=str;
    }

    public void topStart(){
        startTime=System.currentTimeMillis();
    }

    public void topStop(){
        // Zeroing startTime means a second topStop without a topStart adds nothing but still
        // reports the total; 2500 ms reports "2".
        if(startTime!=0){
            timeOnPage+=System.currentTimeMillis()-startTime;
            startTime=0;
        }
        HashMap<String,String> tp=HttpClient.getBaseParams();
        tp.put("Tp",String.valueOf(timeOnPage/1000));
        ActionStatisticsUtil.buriedPointWithParams(actionStr,tp);
    }
}
