package com.fenralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fenralio.activity.MainActivity;
import com.fenralio.app.VisitApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuyProTest {

    @Test
    public void lockedSlotOpensDialogAndBuyingFailsWithoutStore() throws Exception {
        MainActivity activity = TestPages.showVisitors(TestPages.RANKED);

        TestPages.slot(activity, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.buyWeek).performClick();
        assertFalse(VisitApp.isPro);
        assertEquals(activity.getString(R.string.billing_not_set_up), ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void purchaseUnlocksEverySlot() throws Exception {
        MainActivity activity = TestPages.showVisitors(TestPages.RANKED);
        TestPages.slot(activity, 3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        activity.onProductPurchased(VisitApp.SKU_SUBSCRIPTION_YEAR);

        assertTrue(VisitApp.isPro);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(activity.getString(R.string.title_1), activity.getString(R.string.desc_1),
                "Gus", "Fay", "Anna",
                activity.getString(R.string.title_2), activity.getString(R.string.desc_2),
                "Ben", "Carl", "Dora",
                "Emil", "Hana", ""), TestPages.texts(activity));
    }

}
