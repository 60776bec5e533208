/*
 * Subclasses put their startup work in initApplication, which receives the application and a
 * context to set things up with.
 */
package com.lt.plugin;

import android.app.Application;
import android.content.Context;

/**
 * A plug-in that has work to do when the app starts: the host calls initApplication once, from
 * Application.onCreate, before any plug-in method.
 */
public abstract class PluginApplicationInit {
    public abstract void initApplication(Application application, Context context);
}
