/*
 * Resolves the SDK's layouts, views and styles by resource name in the host app's own package, so
 * no compile-time R references are needed.
 */
package com.evdelix.dl_assembly;

import android.content.Context;

/**
 * Looks the union SDK's resources up by name in the host app.
 */
public class AgentResUtils {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
