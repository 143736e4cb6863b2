/*
 * Acts as a pass-through screen for an incoming link. It launches the router's target screen,
 * hands the link's query parameters to the router's listener, then closes itself without any
 * transition.
 */
package com.zentalia.wiimu.common.view.deeplink;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.core.base.Layouts;

public class DeepLinkActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(Layouts.deepLink);
        
        // 启动跳转后的页面
        DeepLinkRouter deepLinkHelper = DeepLinkRouter.getInstance();
        deepLinkHelper.startTargetActivity(this);
        
        // 分发链接中的查询参数
        deepLinkHelper.dispatchIntent(getIntent());
        
        // 关闭切换动画
        overridePendingTransition(0, 0);
        // Clearing after dispatch makes each registered listener serve one link only; a later link
        // reaches no one until a listener is set again.
        deepLinkHelper.clearListener();
        finish();
    }
}
