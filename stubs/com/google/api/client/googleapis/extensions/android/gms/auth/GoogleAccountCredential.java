// Stand-in for the Google API client's Android credential (google-api-client-android), which
// fetches an OAuth token for the signed-in account through Play services. Here it only names the
// account on each request: the Drive stand-in (stubs/transport/DriveTransport) asks for no token.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private String selectedAccountName;

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public String getSelectedAccountName() {
        return selectedAccountName;
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.selectedAccountName = accountName;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        if (selectedAccountName != null) {
            request.getHeaders().set("X-Account", selectedAccountName);
        }
    }
}
