package com.seltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.DialogInterface;
import android.os.Binder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import appserver.AppServer;
import com.seltevex.englandweather.R;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.acra.ACRA;
import org.acra.dialog.CrashReportDialog;
import org.acra.sender.SenderService;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;

/** ACRA as MeteoMaroc sets it up: a handled exception, its dialog, and the report at the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashReportTest.JobHost.class)
public class CrashReportTest {

	/** Robolectric's job scheduler, keeping the work enqueued with a job as the host does. */
	@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
	public static class JobHost extends ShadowJobScheduler.ShadowJobSchedulerImpl {
		/**
		 * Static, so it keeps items across every test in one JVM and is never cleared here. A
		 * concurrent queue, because the sender may poll it off the test thread.
		 */
		static final Queue<JobWorkItem> work = new ConcurrentLinkedQueue<>();

		@Implementation
		@Override
		public int enqueue(JobInfo job, JobWorkItem item) {
			// Recorded before the default handling, so dequeueWork below can hand this item to the
			// sender.
			work.add(item);
			return super.enqueue(job, item);
		}
	}

	@Test
	public void handledExceptionIsReportedWithTheDialogsComment() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppServer server = AppHost.server();
		// ACRA's start-up pass, once the main looper turns, drops the reports of an older app version
		// (none installed before): the exception comes after it, as in a running app.
		AppHost.idleUntil(5000, () -> PreferenceManager.getDefaultSharedPreferences(app).getInt(ACRA.PREF_LAST_VERSION_NR, 0) > 0);
		ACRA.getErrorReporter().handleException(new IllegalStateException("crash report test"));

		// The dialog is built from the intent ACRA started, so it carries the pending report.
		Robolectric.buildActivity(CrashReportDialog.class, shadowOf(app).getNextStartedActivity()).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ArrayList<View> shown = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(shown, app.getString(R.string.acra_dialog_text), View.FIND_VIEWS_WITH_TEXT);
		assertFalse(shown.isEmpty());
		// The dialog's first EditText is the comment field, and its text must come back as
		// USER_COMMENT.
		AppHost.first(dialog.getWindow().getDecorView(), EditText.class).setText("Opened the map");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("sender job enqueued", AppHost.idleUntil(5000, () -> !JobHost.work.isEmpty()));

		// The host's part: the job's service, declared for jobs, runs with the enqueued work; the report's URL
		// (the annotation's fixed address) is reached through the stand-in as the JVM's HTTP proxy.
		JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
		// The platform binds a job service only under this permission, so the sender must be
		// declared with it.
		assertEquals("android.permission.BIND_JOB_SERVICE", app.getPackageManager().getServiceInfo(job.getService(), 0).permission);
		Binder callback = new Binder();
		// attachInterface makes asInterface on this binder return the local object, so the
		// sender's calls never go through a transaction.
		callback.attachInterface(new IJobCallback.Default() {
			@Override
			public JobWorkItem dequeueWork(int jobId) {
				// Once the queue is empty this returns null, which tells the job there is no more
				// work.
				return JobHost.work.poll();
			}

			@Override
			public boolean completeWork(int jobId, int workId) {
				return true;
			}
		}, IJobCallback.Stub.DESCRIPTOR);
		// These properties cover only http URLs.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			SenderService sender = Robolectric.buildService(SenderService.class).create().get();
			IJobService.Stub.asInterface(sender.onBind(null)).startJob(new JobParameters(callback, null, job.getId(),
					job.getExtras(), null, null, 0, false, false, false, null, null, null));
			assertTrue("report received", AppHost.idleUntil(10000, () -> !server.crashReports().isEmpty()));
		} finally {
			// Cleared so that later tests in the same JVM do not route HTTP through this port.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}

		JSONObject report = new JSONObject(server.crashReports().get(0));
		assertTrue(report.getString("STACK_TRACE").contains("IllegalStateException: crash report test"));
		assertEquals("UKWeather", report.getJSONObject("CUSTOM_DATA").getString("appname"));
		assertEquals("Opened the map", report.getString("USER_COMMENT"));
	}
}
