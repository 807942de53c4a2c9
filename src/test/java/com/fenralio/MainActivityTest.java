package com.fenralio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenralio.activity.MainActivity;
import com.fenralio.adapter.VisitAdapter;
import com.fenralio.app.VisitApp;
import com.fenralio.dto.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void publicProfileListsVisitorsByRankWithLockedSlots() throws Exception {
        MainActivity activity = TestPages.showVisitors(TestPages.RANKED);

        assertEquals(Arrays.asList(activity.getString(R.string.title_1), activity.getString(R.string.desc_1),
                "locked", "locked", "locked",
                activity.getString(R.string.title_2), activity.getString(R.string.desc_2),
                "locked", "Carl", "locked",
                "Emil", "Hana", ""), TestPages.texts(activity));
        assertEquals("", TestPages.loadingText(activity));
    }

    @Test
    public void profileErrorsShowTheirMessage() throws Exception {
        TestPages.put("secret", TestPages.profile(true, "secretPost"));
        MainActivity activity = TestPages.showVisitors("secret");
        assertEquals(activity.getString(R.string.private_user), TestPages.loadingText(activity));

        activity = TestPages.showVisitors("nobody.here");
        assertEquals(activity.getString(R.string.connection_error), TestPages.loadingText(activity));
    }

    @Test
    public void emptyUsernameLoadsNothing() throws Exception {
        MainActivity activity = TestPages.showVisitors("");

        assertEquals(activity.getString(R.string.enter_username), ShadowToast.getTextOfLatestToast());
        assertEquals("", TestPages.loadingText(activity));
    }

    @Test
    public void savedUsernameComesBackOnNextStart() throws Exception {
        TestPages.showVisitors(TestPages.RANKED);

        EditText usernameEdit = (EditText) TestPages.launch().findViewById(R.id.usernameEdit);
        assertEquals(TestPages.RANKED, usernameEdit.getText().toString());
    }

    @Test
    public void adapterCountsRowsAndAlternatesLocks() throws Exception {
        MainActivity activity = TestPages.launch();
        List<User> users = new ArrayList<User>();
        VisitAdapter adapter = new VisitAdapter(activity, users);
        ((ListView) activity.findViewById(R.id.listView)).setAdapter(adapter);
        assertEquals(0, adapter.getCount());

        for (int i = 0; i < 12; i++) {
            User user = new User();
            user.name = "user" + i;
            users.add(user);
            if (i == 8) {
                assertEquals(5, adapter.getCount());
            } else if (i == 9) {
                assertEquals(6, adapter.getCount());
            }
        }
        List<String> open = new ArrayList<String>();
        List<Integer> locks = new ArrayList<Integer>();
        for (int index = 0; index < 12; index++) {
            View slot = TestPages.slot(activity, index);
            String name = ((TextView) slot.findViewById(R.id.visitorName)).getText().toString();
            if (name.equals("locked")) {
                locks.add(shadowOf(((ImageView) slot.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId());
            } else {
                open.add(name);
            }
        }
        assertEquals(Arrays.asList("user4", "user6", "user7", "user8", "user10"), open);
        assertEquals(Arrays.asList(R.drawable.lock_1, R.drawable.lock_2, R.drawable.lock_1, R.drawable.lock_2,
                R.drawable.lock_1, R.drawable.lock_2, R.drawable.lock_1), locks);
    }

    @Test
    public void brokenPostsAndNodesAreSkipped() throws Exception {
        TestPages.put("broken", TestPages.profile(false, "goodPost", null, "missingPost", "noDataPost"));
        TestPages.put("p/goodPost", TestPages.post(new String[] {"11 xena Xena", "12 yuri"}, "13 zoe"));
        TestPages.put("p/noDataPost", "<html><body>Please log in</body></html>");
        MainActivity activity = TestPages.showVisitors("broken");
        activity.onProductPurchased(VisitApp.SKU_SUBSCRIPTION_WEEK);

        assertEquals(Arrays.asList("Xena", "yuri", "zoe"), TestPages.texts(activity).subList(2, 5));
        assertEquals("", TestPages.loadingText(activity));
    }

}
