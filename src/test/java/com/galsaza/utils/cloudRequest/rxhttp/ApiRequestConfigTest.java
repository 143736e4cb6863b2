package com.galsaza.utils.cloudRequest.rxhttp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.param.RxHttp;
import standin.cloud.StandInCloud;

/** The start-up config request, made as WAApplication makes it, reaches the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestConfigTest {

    @Test
    public void configReplyPointsUpdateChecksAtTheCloud() throws Exception {
        StandInCloud cloud = StandInCloud.start("127.0.0.1", 0);
        try {
            cloud.pointAppAtIt();
            RxHttp.otaDomain = "";
            ApiRequest apiRequest = ApiRequest.instance;
            RxHttpPlugins.init(apiRequest.getOkHttpClient()).setDebug(false).setOnParamAssembly(apiRequest::addCommonHeaders);
            apiRequest.onConfigResult(RxHttp.get(apiRequest.getConfigUrl()).setAssemblyEnabled(false).asString().blockingFirst());
            assertEquals(cloud.baseUrl() + "ota/", RxHttp.otaDomain);
        } finally {
            cloud.stop();
            // the base URLs are JVM-wide: the next app start picks its own cloud again
            for (String key : new String[]{"cloud.api.base", "cloud.api.us.base", "freshdesk.api.base", "rxhttp.domain.ota"}) {
                System.clearProperty(key);
            }
        }
    }
}
