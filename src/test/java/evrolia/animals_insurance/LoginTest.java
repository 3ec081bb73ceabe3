/*
 * Checks login from MainActivity. A known id fills HomeData and opens the claim screen, while an
 * empty or unregistered id keeps the user on the login screen.
 */
package evrolia.animals_insurance;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void knownUserOpensClaimScreenWithWelcomeAndRegisterLink() {
        InsActivity ins = TestSupport.login("VAS1001");

        assertEquals("VAS1001", HomeData.UserID);
        assertEquals(TestSupport.DEVICE_ID, HomeData.sDeviceId);
        assertEquals("Welcome to : Ravi Kumar", ((TextView) ins.findViewById(R.id.userName_tv)).getText().toString());
        assertEquals("Animal Insurance Claim", ins.getSupportActionBar().getTitle());
        // The claim screen starts with the check section and the register link shown and the
        // registration section hidden.
        assertEquals(View.VISIBLE, ins.notReg_tv.getVisibility());
        assertEquals(View.VISIBLE, ins.check_ll.getVisibility());
        assertEquals(View.GONE, ins.reg_ll.getVisibility());
    }

    @Test
    public void registerLinkOnlyForDesignationsSixAndSeven() {
        // Each call logs in afresh through MainActivity, so the two users get separate claim
        // screens.
        assertEquals(View.VISIBLE, TestSupport.login("VAS1002").notReg_tv.getVisibility());
        assertEquals(View.GONE, TestSupport.login("AD2001").notReg_tv.getVisibility());
    }

    @Test
    public void emptyAndUnknownIdsAreRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View login = main.findViewById(R.id.login_btn);

        // The first click has an empty field and sets the error. The second click, with an id
        // missing from the table, shows the toast instead.
        login.performClick();
        assertEquals("Enter User ID", main.userId_et.getError().toString());

        main.userId_et.setText("VAS9999");
        login.performClick();
        assertEquals("User ID not registered", ShadowToast.getTextOfLatestToast());

        // No intent is queued and the activity is not finishing, so neither refusal left the login
        // screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
