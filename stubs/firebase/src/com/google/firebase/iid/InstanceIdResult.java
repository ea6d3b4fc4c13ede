// Stand-in for Firebase Instance ID (Google's push-token service, not reachable here): the token of this install.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
