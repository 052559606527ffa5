/*
 * Turns a two-argument callback into an analytics event. The first argument is the event name, and
 * the second, if present, is a sorted map whose string keys and string values are copied into a
 * JSON properties object. Calls without a name send nothing, and any exception, such as a
 * non-string entry, is printed rather than propagated.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block2V;
import com.evrinex.components.analytics.Analytics;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

class LogEventHandler extends Block2V {
    final GalleryActivity activity;

    LogEventHandler(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object eventArg, Object propertiesArg) {
        try {
            JSONObject properties = null;
            String event = eventArg != null ? ((String)eventArg) : null;
            if(propertiesArg != null) {
                TreeMap map = (TreeMap)propertiesArg;
                properties = new JSONObject();
                Iterator iterator = map.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    properties.put((String)entry.getKey(), (String)entry.getValue());
                }
            }

            if(event == null) {
                return;
            }

            Analytics.getInstance().trackEvent(event, properties);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
