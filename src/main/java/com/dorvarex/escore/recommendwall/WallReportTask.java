/*
 * Reads the activity and reportParam through the handler at run time, not when built, so the value
 * current when the job runs is the one sent.
 */
package com.dorvarex.escore.recommendwall;

import com.dorvarex.escore.sdk.service.StatReporter;

/**
 * Background job that sends one report with the activity's reportParam; it is started after each
 * page is shown.
 */
final class WallReportTask implements Runnable {
    final WallMessageHandler handler;

    WallReportTask(WallMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        StatReporter.report(handler.activity, 6, 0, 1, 0, handler.activity.reportParam);
    }
}
