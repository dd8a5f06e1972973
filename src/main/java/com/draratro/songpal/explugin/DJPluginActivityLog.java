/*
 * Action name, extra key and function-type codes for an activity-log intent recording which DJ
 * plugin function was launched: DJ control, lighting or microphone.
 */
package com.draratro.songpal.explugin;

public class DJPluginActivityLog {
    public static final String ACTION_LAUNCH_DJ_PLUGIN_FUNCTION = "com.draratro.songpal.explugin.activitylog.dj.function";
    public static final int DJ_PLUGIN_FUNCTION_TYPE_DJCONTROL = 0;
    public static final String EXTRA_NAME_DJ_PLUGIN_FUNCTION_TYPE = "com.draratro.songpal.explugin.activitylog.dj.extra.functiontype";

    public static final int DJ_PLUGIN_FUNCTION_TYPE_LIGHTING = 1;

    public static final int DJ_PLUGIN_FUNCTION_TYPE_MICROPHONE = 2;

}
