/*
 * Checks the repeating alarms that PolicyMgr sets to start UpdateService, and how their first
 * trigger follows from the Trriger time that UpdatePolicy keeps. Each test writes a trigger
 * through a fresh UpdatePolicy, calls startWork on the PolicyMgr singleton, and reads the
 * scheduled alarms back from Robolectric's shadow AlarmManager, keyed by the action of the intent
 * each alarm would send. The first test also checks that stopWork leaves no alarm scheduled. The
 * second checks that a zero trigger time is replaced by the current time and saved.
 */
package com.lorlenix.browser.controller.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The refresh schedule: alarms that start UpdateService with the half-hour action (first at start)
 * and the three-hour one in phase with the saved trigger, which a reset restarts from now.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyMgrTest {
    /**
     * Application handed to BaseApplication.init in setUp, before any test body uses PolicyMgr or
     * UpdatePolicy.
     */
    private Application mApp;
    /**
     * Shadow of the system AlarmManager, which records each alarm set and drops those cancelled;
     * every assertion reads from it.
     */
    private ShadowAlarmManager mAlarms;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        com.news.BaseApplication.init(mApp);
        mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void schedulesBothActionsKeepingThePhaseOfTheSavedTrigger() {
        long now = System.currentTimeMillis();
        UpdatePolicy policy = new UpdatePolicy(mApp);
        policy.resetTrrigerPolicy(new Trriger(now - PolicyMgr.THREE_HOURS - 3600000L)); // 4 h ago

        PolicyMgr.getInstance(mApp).startWork(mApp);

        Map<String, ShadowAlarmManager.ScheduledAlarm> byAction = alarms();
        ShadowAlarmManager.ScheduledAlarm three = byAction.get(PolicyMgr.ACTION_UPDATE_THREE_HOURS);
        ShadowAlarmManager.ScheduledAlarm half = byAction.get(PolicyMgr.ACTION_UPDATE_HALF_HOUR);
        assertEquals(PolicyMgr.THREE_HOURS, three.getIntervalMs());
        assertEquals(PolicyMgr.HALF_HOUR, half.getIntervalMs());
        // Timing checks allow a minute either way, because now is read before startWork runs.
        assertTrue(Math.abs(half.getTriggerAtMs() - now) < 60000); // first at start
        // The next slot two periods after the saved start: in about 2 hours.
        long inTwoHours = now + 2 * 3600000L;
        // Worked example: saved = now − 4 h, so the slots fall at saved + 3 h = now − 1 h, already
        // passed, and at saved + 6 h = now + 2 h, the first one still ahead.
        assertTrue(Math.abs(three.getTriggerAtMs() - inTwoHours) < 60000);
        // The PendingIntent's saved intent names the component the alarm will start.
        Intent sent = shadowOf(three.operation).getSavedIntent();
        assertEquals("com.lorlenix.browser.activity.UpdateService", sent.getComponent().getClassName());

        PolicyMgr.getInstance(mApp).stopWork(mApp);
        // An empty list after stopWork means both alarms were cancelled, not just one.
        assertTrue(mAlarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void resetTriggerRestartsTheScheduleFromNow() {
        UpdatePolicy policy = new UpdatePolicy(mApp);
        Trriger trriger = policy.getTrrigerPolicy();
        // A zero trigger time is the reset state, which startWork is expected to treat as unset.
        trriger.setTrrigerTime(0);
        policy.resetTrrigerPolicy(trriger); // as BrowserApplication.resetUpdatePolocy does
        long now = System.currentTimeMillis();

        PolicyMgr.getInstance(mApp).startWork(mApp);

        // A new UpdatePolicy is read here, so the check sees what startWork saved rather than
        // state held by the earlier object.
        assertTrue(Math.abs(new UpdatePolicy(mApp).getTrrigerPolicy().getTrrigerTime() - now) < 60000);
        long next = alarms().get(PolicyMgr.ACTION_UPDATE_THREE_HOURS).getTriggerAtMs();
        // With the trigger at about now, the first three-hour slot is now + 3 h.
        assertTrue(Math.abs(next - (now + PolicyMgr.THREE_HOURS)) < 60000);
    }

    /**
     * Maps each scheduled alarm by the action of its saved intent; if two alarms shared an action,
     * only the last one listed would be kept.
     */
    private Map<String, ShadowAlarmManager.ScheduledAlarm> alarms() {
        Map<String, ShadowAlarmManager.ScheduledAlarm> byAction = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm a : mAlarms.getScheduledAlarms()) {
            byAction.put(shadowOf(a.operation).getSavedIntent().getAction(), a);
        }
        return byAction;
    }
}
