/*
 * Checks that opening the login screen makes Google Analytics log, under the GAv4 tag, a hit it
 * would have sent for a Login screen view.
 */
package br.com.norbenor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ManageAnalyticsTest extends OlahTestCase {

    @Test
    public void openingAScreenSendsItsScreenView() {
        Robolectric.buildActivity(ActivityLogin.class).setup();

        waitFor(() -> ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log ->
                log.msg.contains("Would have sent hit") && log.msg.contains("Login")));
    }
}
