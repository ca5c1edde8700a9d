/*
 * Runs on the activity's handler after a further page loads, updating the activity first and then
 * re-enabling scroll-triggered loading.
 */
package com.dorvarex.escore.recommendwall;

final class WallLoadCompleteTask implements Runnable {
    final WallLoader loader;

    WallLoadCompleteTask(WallLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.activity.afterPageLoaded();
        loader.activity.canLoadMore = true;
    }
}
