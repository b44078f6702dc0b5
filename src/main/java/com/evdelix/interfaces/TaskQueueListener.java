/*
 * Holds callbacks until the first non-null JSONObject arrives, delivers it to each queued callback
 * and keeps it cached.
 */
package com.evdelix.interfaces;

import com.evdelix.CommonListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaskQueueListener {


    private List<CommonListener<JSONObject>> taskQueue = new ArrayList<>();

    public void addTask(CommonListener<JSONObject> task)
    {
        // After the first result, new callbacks are answered at once from the cache and are never
        // queued.
        if(jsonObject!=null){
            task.result(jsonObject);
        }else{
            taskQueue.add(task);
        }
    }

    private JSONObject jsonObject = null;
    public void result(JSONObject jsonObject)
    {
        // Null results are ignored; later non-null results only replace the cache, because the
        // queue is already empty.
        if(jsonObject!=null){
            this.jsonObject = jsonObject;
            for (CommonListener<JSONObject> task : taskQueue){
                task.result(jsonObject);
            }
            taskQueue.clear();
        }

    }
}
