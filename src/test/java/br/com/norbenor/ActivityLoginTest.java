package br.com.norbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActivityLoginTest extends OlahTestCase {

    @Test
    public void loginWithFacebookButtonLoadsUserFriendsAndConfig() {
        ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class).setup();
        ActivityLogin activity = controller.get();
        View button = activity.findViewById(R.id.login_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutButtonLogin).getVisibility());

        button.performClick();
        waitFor(activity::isFinishing);

        assertEquals("Ana", ControlPrincipal.newInstance().getUserLogged().getName());
        assertEquals(1, ControlPrincipal.newInstance().getFriends().size());
        assertTrue(ControlPrincipal.newInstance().getConfigApp().getListPopularity().size() > 0);
    }
}
