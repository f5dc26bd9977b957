/*
 * Robolectric tests that log in through OlahTestCase, open ActivityFindFriends or
 * ActivityAddInviteFriends, and check list contents, tabs, toasts and started intents. Lists fill
 * in background tasks, so each check polls with waitFor instead of reading once. page and row
 * fetch a page's fragment and build a row view from its adapter. waitForListCopies drains the
 * AsyncTask serial queue and advances the main looper for the delayed copy.
 */
package br.com.norbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityFindFriendsTest extends OlahTestCase {

    /**
     * Always logs in the same fixture account first; a null type leaves the typeListFriends extra
     * out, so the activity shows its default lists.
     */
    private ActivityFindFriends open(ETypeListFriends type) {
        loginAs("token-ana", "ana@example.com");
        Intent intent = new Intent();
        if (type != null) {
            intent.putExtra("typeListFriends", type);
        }
        return Robolectric.buildActivity(ActivityFindFriends.class, intent).setup().get();
    }

    private static FragmentFriends page(ActivityFindFriends activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPagerFriends);
        pager.setCurrentItem(position);
        FragmentFriends fragment = (FragmentFriends) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> fragment.getView() != null);
        return fragment;
    }

    private static View row(FragmentFriends fragment, int position) {
        // Builds a fresh row with no convertView, so it reflects the adapter's data even when the
        // ListView has not laid that row out.
        return fragment.getListAdapter().getView(position, null, fragment.getListView());
    }

    /** A text of a row, once the list has been drawn in its order. */
    private static void waitForRowText(FragmentFriends fragment, int position, int id, String expected) {
        waitFor(() -> {
            try {
                // Any runtime failure, such as a position past the end while the list is still
                // loading, counts as not yet and keeps the poll going.
                return expected.equals(((TextView) row(fragment, position).findViewById(id)).getText().toString());
            } catch (RuntimeException notYet) {
                return false;
            }
        });
    }

    /**
     * Waits for the lists' own copies, which land 100 ms after their background task
     * (FriendListAdapter.setUserList); the search box's empty filter may show a list before that.
     */
    private static void waitForListCopies() {
        CountDownLatch earlierTasksDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this latch drops only after
        // every AsyncTask queued earlier has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(earlierTasksDone::countDown);
        waitFor(() -> earlierTasksDone.getCount() == 0);
        // Then moves the main looper's clock 100 ms ahead, so the copies those tasks posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void friendsContactsAndFacebookTabsAddAFacebookFriend() {
        ActivityFindFriends activity = open(null);
        LinearLayout tabs = (LinearLayout) ((ViewGroup) activity.findViewById(R.id.slidingTabsFriends)).getChildAt(0);
        // Tab titles come from the pager's page titles; the third one holds a line break.
        assertEquals("Adicionar via\nFacebook", ((TextView) tabs.getChildAt(2)).getText().toString());

        waitFor(() -> names(page(activity, 0)).equals(Collections.singletonList("Bruno")));
        // Someone who is already a friend shows no add button.
        assertEquals(View.GONE, row(page(activity, 0), 0).findViewById(R.id.buttonAddUser).getVisibility());
        waitFor(() -> names(page(activity, 1)).equals(Collections.singletonList("Carla")));
        FragmentFriends facebook = page(activity, 2);
        waitFor(() -> names(facebook).equals(Collections.singletonList("Gabriela")));
        // The copies must land before the click, so the lists checked afterwards change only
        // through the add.
        waitForListCopies();

        View add = row(facebook, 0).findViewById(R.id.buttonAddUser);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Adding the person moves them from the Facebook page to the contacts page, next to the
        // contact already there, and shows the addedFriend toast.
        add.performClick();

        waitFor(() -> names(facebook).isEmpty());
        waitFor(() -> names(page(activity, 1)).equals(Arrays.asList("Carla", "Gabriela")));
        assertEquals(activity.getString(R.string.addedFriend), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedBeforeAnyLoginSendsToTheLoginScreen() {
        // No loginAs here, so nobody is logged and the first intent started for result is the
        // login screen.
        ActivityFindFriends activity = Robolectric.buildActivity(ActivityFindFriends.class).setup().get();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void searchInTheMenuFiltersFriendsByName() {
        ActivityFindFriends activity = open(null);
        FragmentFriends friends = page(activity, 0);
        waitFor(() -> names(friends).size() == 1);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_find_friends);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search_friend));
        // A query matching no name empties the list; an upper-case prefix of the friend's name
        // then brings that friend back, so the filter ignores case.
        search.setQuery("zz", false);
        waitFor(() -> names(friends).isEmpty());
        search.setQuery("BRU", false);
        waitFor(() -> names(friends).equals(Collections.singletonList("Bruno")));
    }

    @Test
    public void tappingAFriendOpensTheMeetingScreenForThatUser() {
        ActivityFindFriends activity = open(null);
        FragmentFriends friends = page(activity, 0);
        waitFor(() -> names(friends).size() == 1);
        ListView list = friends.getListView();
        // A click on the only friend starts ActivityUserClose for result with that user's id, 3 in
        // the fixture, and the originUserList origin.
        list.performItemClick(row(friends, 0), 0, 0);

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityUserClose.class.getName(), intent.getComponent().getClassName());
        assertEquals(3L, intent.getLongExtra("userId", 0));
        assertEquals("originUserList", intent.getStringExtra("originTamoJunto"));
    }

    @Test
    public void rankingTabsSortByPointsAndByRealFriendsWithPositions() {
        ActivityFindFriends activity = open(ETypeListFriends.LIST_RANKING);
        FragmentFriends byPoints = page(activity, 0);
        // Waits until row 1 shows position "2." before reading the order by points; ranking rows
        // hide the add button.
        waitForRowText(byPoints, 1, R.id.textViewPosition, "2.");
        assertEquals(Arrays.asList("Bruno", "Ana", "Carla"), names(byPoints));
        assertEquals(View.GONE, row(byPoints, 1).findViewById(R.id.buttonAddUser).getVisibility());

        FragmentFriends byFriends = page(activity, 1);
        // The friend-count tab numbers its rows the same way; its third row is checked by name.
        waitForRowText(byFriends, 2, R.id.textViewPosition, "3.");
        assertEquals("Carla", names(byFriends).get(2));
    }

    @Test
    public void rankingPutsAUserWithoutPointsOrFriendCountLast() {
        loginAs("token-ana", "ana@example.com");
        // Clearing user 3's points and friend count before the activity starts puts that user last
        // on the points tab, and the friend-count tab then starts with the logged account.
        ControlPrincipal.newInstance().getUser(3L).setOlahPoints(null).setRealFriendCount(null);
        ActivityFindFriends activity = Robolectric.buildActivity(ActivityFindFriends.class,
                new Intent().putExtra("typeListFriends", ETypeListFriends.LIST_RANKING)).setup().get();
        FragmentFriends byPoints = page(activity, 0);
        waitForRowText(byPoints, 2, R.id.textViewPosition, "3.");
        assertEquals(Arrays.asList("Ana", "Carla", "Bruno"), names(byPoints));
        FragmentFriends byFriends = page(activity, 1);
        waitForRowText(byFriends, 2, R.id.textViewPosition, "3.");
        assertEquals("Ana", names(byFriends).get(0));
    }

    @Test
    public void findPeopleByNameAddsThemAndRefreshesTheContacts() {
        ActivityFindFriends activity = open(null);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_find_friends);
        // The find-new-friends menu action starts ActivityAddInviteFriends for result; that intent
        // is replayed into a second activity built by hand.
        toolbar.getMenu().performIdentifierAction(R.id.action_find_new_friends, 0);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;

        ActivityAddInviteFriends add = Robolectric.buildActivity(ActivityAddInviteFriends.class, intent).setup().get();
        EditText text = (EditText) add.findViewById(R.id.editTextFindUsers);
        // Three characters ending in a space are refused with the filter_search_friend toast,
        // while "fer" runs the search.
        text.setText("fe ");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(add.getString(R.string.filter_search_friend), ShadowToast.getTextOfLatestToast());

        text.setText("fer");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FragmentFriends results = (FragmentFriends) add.getSupportFragmentManager().findFragmentById(R.id.layoutFragmentAddUser);
        waitFor(() -> names(results).equals(Collections.singletonList("Fernanda")));
        // Adding the one result removes it from the results list.
        row(results, 0).findViewById(R.id.buttonAddUser).performClick();
        waitFor(() -> names(results).isEmpty());

        // Back sets a result carrying addedNewUser true; feeding it to the first activity makes it
        // refresh the contacts, which then include the new person.
        add.onBackPressed();
        Intent result = shadowOf(add).getResultIntent();
        assertTrue(result.getBooleanExtra("addedNewUser", false));
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result);
        waitFor(() -> names(page(activity, 1)).equals(Arrays.asList("Carla", "Fernanda")));
    }

    @Test
    public void searchOffersNobodyWhoIsAlreadyAFriendAndSaysNoneWasFound() {
        loginAs("token-ana", "ana@example.com");
        ActivityAddInviteFriends add = Robolectric.buildActivity(ActivityAddInviteFriends.class).setup().get();
        EditText text = (EditText) add.findViewById(R.id.editTextFindUsers);
        // The text matches only someone already a friend, who is left out, so the nobody-found
        // toast shows.
        text.setText("bru");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> add.getString(R.string.nenhum_amigo_encontrado).equals(ShadowToast.getTextOfLatestToast()));
    }
}
