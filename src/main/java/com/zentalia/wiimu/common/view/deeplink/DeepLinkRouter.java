/*
 * Holds one process-wide router whose target screen class and parameter listener are set
 * beforehand by other code, then used by the link activity. Starting the target and dispatching
 * parameters are independent calls. The target intent carries none of the link's data, so
 * parameters reach their consumer only through the listener.
 */
package com.zentalia.wiimu.common.view.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.app.core.base.view.deeplink.listener.DeepLinkListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 深度链接路由：启动目标Activity，并将链接中的查询参数分发给监听器。
 */
public class DeepLinkRouter
{
    
    
    /**
     * The holder class delays creating the instance until getInstance is first called, and relies
     * on the JVM's thread-safe class initialisation.
     */
    private static class SingletonHolder
    {
        static DeepLinkRouter INSTANCE = new DeepLinkRouter();
    }
    
    public static DeepLinkRouter getInstance()
    {
        return SingletonHolder.INSTANCE;
    }
    
    
    private Class<?> targetActivity = null;
    
    private DeepLinkListener listener = null;
    
    public void setTargetActivity(Class<?> clazz)
    {
        this.targetActivity = clazz;
    }
    
    public void setListener(DeepLinkListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Does nothing when no target class was set or when the activity is null.
     */
    public void startTargetActivity(Activity activity)
    {
        // 启动目标Activity
        if (targetActivity != null && activity != null)
        {
            Intent intent = new Intent(activity, targetActivity);
            
            //启动的Activity已在栈里面，则关闭其上方的所有Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //启动的Activity已位于栈顶时，不再重新创建
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }
    
    public void clearListener()
    {
        listener = null;
    }
    
    /**
     * Builds a name-to-value map from the link's query string. With a repeated name such as
     * ?a=1&a=2, getQueryParameter yields only the first value, so the map holds a=1. A link with
     * no query still dispatches an empty map, and with no listener the map is dropped.
     */
    public void dispatchIntent(Intent intent)
    {
        if (intent != null)
        {
            // 获取链接
            Uri uri = intent.getData();
            if (uri != null)
            {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                // 获取查询参数名称
                Set<String> queryParamsName = uri.getQueryParameterNames();
                // 收集查询参数
                Map<String, String> params = new HashMap<>(5);
                for (String name : queryParamsName)
                {
                    params.put(name, uri.getQueryParameter(name));
                }
                // 分发参数
                if (listener != null)
                {
                    listener.dispatchParams(params);
                }
            }
        }
    }
}
