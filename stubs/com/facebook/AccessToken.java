/* Stand-in for the Facebook SDK's AccessToken: the token of the current Facebook login. */
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String applicationId;
    private final String token;

    /**
     * Unlike the SDK's constructor, the application id comes before the token.
     */
    public AccessToken(String applicationId, String token) {
        this.applicationId = applicationId;
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getToken() {
        return token;
    }
}
