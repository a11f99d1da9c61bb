// Stand-in for com.androidnetworking.common.Priority (android-networking, not served by Maven Central).
// Priority of a request; kept on the request only (OkHttp has no request priorities).
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
