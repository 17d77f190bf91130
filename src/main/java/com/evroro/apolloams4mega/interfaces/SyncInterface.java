/*
 * Callbacks that report whether a sync finished or failed, without carrying any further detail.
 */
package com.evroro.apolloams4mega.interfaces;

public interface SyncInterface {

    void onSync();

    void onSyncFail();
}
