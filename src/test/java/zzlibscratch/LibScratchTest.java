package zzlibscratch;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.views.view.blur.BlurUtils;
import com.views.view.slideuplayout.SlidingUpPanelLayout;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.*;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LibScratchTest {
    @Test
    public void scratch() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PTRListView ptr = new PTRListView(a, null);
        ptr.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        final int[] fired = {0};
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> r) { fired[0]++; }
            public void onPullUpToRefresh(PullToRefreshBase<ListView> r) { fired[0] += 10; }
        });
        FrameLayout root = new FrameLayout(a);
        root.addView(ptr, 400, 800);
        a.setContentView(root);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 150, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        System.out.println("PTR fired=" + fired[0]);

        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFF0000);
        Bitmap out = BlurUtils.blur(b, a);
        System.out.println("blur " + out.getWidth() + " px=" + Integer.toHexString(out.getPixel(4, 4)));

        SlidingUpPanelLayout s = new SlidingUpPanelLayout(a, null);
        s.addView(new View(a)); s.addView(new View(a));
        final String[] st = {""};
        s.setPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            public void onPanelExpanded(View p) { st[0] += "E"; }
            public void onPanelCollapsed(View p) { st[0] += "C"; }
        });
        root.addView(s, 400, 800);
        s.setPanelHeight(0);
        s.expandPanel();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        s.collapsePanel();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("panel " + st[0]);

        RequestContext rc = RequestContext.create(a);
        final String[] code = {null};
        rc.registerListener(new AuthorizeListener() {
            public void onSuccess(AuthorizeResult r) { code[0] = r.getAuthorizationCode() + " " + r.getClientId() + " " + r.getRedirectURI(); }
            public void onError(AuthError e) { code[0] = "err"; }
            public void onCancel(AuthCancellation c) { }
        });
        AuthorizationManager.authorize(new AuthorizeRequest.Builder(rc).addScopes(ScopeFactory.scopeNamed("alexa:all", null))
                .forGrantType(AuthorizeRequest.GrantType.AUTHORIZATION_CODE).withProofKeyParameters("c", "S256").build());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("lwa " + code[0]);
        assertEquals(1, fired[0]);
        assertEquals("EC", st[0]);
    }
}
