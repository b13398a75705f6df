package com.google.firebase.auth;

import java.util.List;

/**
 * Stand-in for the Firebase Authentication provider query result: "password" for a known email,
 * none for another.
 */
public class ProviderQueryResult {
    private final List<String> providers;

    ProviderQueryResult(List<String> providers) {
        this.providers = providers;
    }

    public List<String> getProviders() {
        return providers;
    }
}
