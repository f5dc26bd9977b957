package br.com.norbenor;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ManageAnalyticsTest extends OlahTestCase {

    @Test
    public void openingAScreenSendsItsScreenView() {
        Application application = RuntimeEnvironment.getApplication();
        GoogleAnalytics.getInstance(application).setDryRun(true);

        Robolectric.buildActivity(ActivityLogin.class).setup();

        waitFor(() -> ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log ->
                log.msg.contains("Would have sent hit") && log.msg.contains("Login")));
    }
}
