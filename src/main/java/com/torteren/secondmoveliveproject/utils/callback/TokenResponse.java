/*
 * Gson model for the token response body: only the data object is mapped, holding three credential
 * strings bound by their JSON key names, and other keys are ignored.
 */
package com.torteren.secondmoveliveproject.utils.callback;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @SerializedName("data")
    public OssCredentials data;

    public static class OssCredentials{
        @SerializedName("securityToken")
        public String securityToken;

        @SerializedName("accessKeyId")
        public  String accessKeyId;

        @SerializedName("accessKeySecret")
        public  String accessKeySecret;
    }
}
