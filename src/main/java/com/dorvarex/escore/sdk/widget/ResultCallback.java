/*
 * Callback with separate no-argument success and failure notifications, for operations that report
 * only whether they succeeded.
 */
package com.dorvarex.escore.sdk.widget;

public interface ResultCallback {

    void onSuccess();

    void onFailure();
}
