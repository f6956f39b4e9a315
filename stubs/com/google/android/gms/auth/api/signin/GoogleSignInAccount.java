/*
 * Stand-in for Google sign-in's account: made from the device account's address and the client
 * the ID token is for. The ID token is the URL-safe Base64 of {aud, sub, email}.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.Collections;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount implements Parcelable {
    private final String email;
    private final String clientId;
    private final boolean withEmail;

    GoogleSignInAccount(String email, String clientId, boolean withEmail) {
        this.email = email;
        this.clientId = clientId;
        this.withEmail = withEmail;
    }

    public String getId() {
        return Long.toString(email.hashCode() & 0xffffffffL);
    }

    public String getDisplayName() {
        return email.substring(0, Math.max(0, email.indexOf('@')));
    }

    public String getEmail() {
        return withEmail ? email : null;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }

    public Set<String> getGrantedScopes() {
        return withEmail ? Collections.singleton("email") : Collections.<String>emptySet();
    }

    public Set<String> getRequestedScopes() {
        return getGrantedScopes();
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** Null unless the options asked for an ID token. */
    public String getIdToken() {
        if (clientId == null) {
            return null;
        }
        try {
            String claims = new JSONObject().put("aud", clientId).put("sub", getId()).put("email", email).toString();
            // Only the Base64 claims, with no header or signature; a real ID token is a signed
            // three-part JWT.
            return Base64.encodeToString(claims.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeString(clientId);
        out.writeInt(withEmail ? 1 : 0);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
