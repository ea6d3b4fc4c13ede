// Stand-in for Firebase Auth (a sign-in service, not served by any registry here): the outcome of a successful sign-in.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
