/*
 * Builds a one-line text form of the token parameters behind the device's command URL.
 */
package com.galsaza.view.pagesmsccontent.alexaauth;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.utils.http.HttpClient;

public class TokenParamsFormatter {


    /**
     * Produces "<command
     * url>setTokenParams:code=...:redirect_uri=...:client_id=...:code_verifier=..."; values are
     * appended as they are, without encoding, and a null value appears as the text "null".
     */
    public static String describeTokenParams(DeviceInfoParam param, TokenParams tokenParams) {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpClient.buildCommandUrl(param));
        sb.append("setTokenParams");
        sb.append(":").append("code=").append(tokenParams.getCode());
        sb.append(":").append("redirect_uri=").append(tokenParams.getRedirectUri());
        sb.append(":").append("client_id=").append(tokenParams.getClientId());
        sb.append(":").append("code_verifier=").append(tokenParams.getCodeVerifier());
        return sb.toString();
    }


}
