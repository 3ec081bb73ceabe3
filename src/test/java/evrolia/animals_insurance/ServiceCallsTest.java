/*
 * Runs the full request paths against an InsuranceService served over HTTP on the port named in
 * service_url, so the app's requests reach it. Each test starts a fresh service in @Before and
 * stops it in @After, and the update test restarts it at a newer version. Replies arrive
 * asynchronously, so tests wait with TestSupport.until and awaitDialog.
 */
package evrolia.animals_insurance;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import stubs.InsuranceService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tag check, claim, registration and update, against the stand-in service on the setting's port. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {

    private InsuranceService service;
    private HttpServer server;

    @Before
    public void startService() throws IOException {
        // Version 1 matches HomeData.sAppVersion, so ordinary calls are not answered with UPDATE.
        startService(1);
    }

    private void startService(int currentVersion) throws IOException {
        // Only the port of the configured address is used, and the server listens on it locally.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.service_url)).getPort();
        service = new InsuranceService(currentVersion);
        server = service.serve(port);
    }

    @After
    public void stopService() {
        // stop(0) closes the server without waiting, which frees the port for the next test's
        // service.
        server.stop(0);
    }

    /** A registration that the stand-in already holds, as if filed from another device. */
    private void registered(String tag) {
        Map<String, String> registration = new HashMap<>();
        for (String field : InsuranceService.REGISTRATION_FIELDS) {
            registration.put(field, "1");
        }
        registration.put("TAGNo", tag);
        registration.put("VersionID", "1");
        service.answer("AnimalInsurance_FarmerRegistration", registration);
    }

    /** Fills the registration form, photo included, and submits it. */
    private static void register(InsActivity ins, String tag) {
        // Needs the claim screen to be showing, since it begins by tapping the register link.
        ins.notReg_tv.performClick();
        TestSupport.settle();
        ins.Tag_no_reg.setText(tag);
        ins.farmer_name_reg.setText("Ramu Naidu");
        ins.farmer_aadhar_reg.setText(RegistrationFormTest.VALID_AADHAAR);
        TestSupport.choose(ins.village_sp, "Kondapuram");
        TestSupport.choose(ins.animal_sp, "Cow");
        TestSupport.choose(ins.breed_sp, "Ongole");
        TestSupport.takePhoto(ins, ins.img_farmer_details_reg);
        ins.submit_reg.performClick();
    }

    @Test
    public void registrationIsFiledOnceForATag() throws Exception {
        InsActivity ins = TestSupport.login("VAS1001");
        register(ins, "TAG-5001");

        // awaitDialog(null) takes the first dialog; by then the form is closed and cleared.
        Dialog done = TestSupport.awaitDialog(null);
        assertEquals("Succesfully Sumbitted", TestSupport.message(done));
        assertEquals(View.GONE, ins.reg_ll.getVisibility());
        assertEquals("", ins.Tag_no_reg.getText().toString());
        // The filed registration holds ids rather than names: Kondapuram, Cow and Ongole arrive as
        // 5102, 1 and 11.
        Map<String, String> filed = service.registrations.get("TAG-5001");
        assertEquals(RegistrationFormTest.VALID_AADHAAR, filed.get("FarmerAadharNo"));
        assertEquals("5102", filed.get("villageId"));
        assertEquals("1", filed.get("AnimalID"));
        assertEquals("11", filed.get("AnimalbreedID"));

        // Passing done makes the wait skip the success dialog that is still the latest, so the
        // refusal for the repeated tag is the one read.
        register(ins, "TAG-5001");
        assertEquals("TAG Number TAG-5001 is already registered", TestSupport.message(TestSupport.awaitDialog(done)));
    }

    @Test
    public void tagCheckLocksValidatedTagAndEditReopensIt() throws Exception {
        registered("TAG-7001");
        InsActivity ins = TestSupport.login("VAS1001");

        // An empty tag fails locally without a request. An unknown tag gets a refusal dialog, and
        // the photo section stays hidden.
        ins.check_details.performClick();
        assertEquals("Enter Tag No.", ins.Tag_no_checkdetails.getError().toString());

        ins.Tag_no_checkdetails.setText("TAG-0404");
        ins.check_details.performClick();
        Dialog refused = TestSupport.awaitDialog(null);
        assertEquals("TAG Number TAG-0404 is not registered", TestSupport.message(refused));
        assertEquals(View.GONE, ins.farmer_img_notReg_ll.getVisibility());

        ins.Tag_no_checkdetails.setText("TAG-7001");
        ins.check_details.performClick();
        // Success shows no dialog, so the wait polls for the edit button. After that the tag field
        // is locked, the photo section is shown and the check button is hidden.
        TestSupport.until(() -> ins.edit_btn.getVisibility() == View.VISIBLE);
        assertFalse(ins.Tag_no_checkdetails.isEnabled());
        assertEquals(View.VISIBLE, ins.farmer_img_notReg_ll.getVisibility());
        assertEquals(View.GONE, ins.check_details.getVisibility());

        // Edit unlocks the field, and any change to the tag hides the photo section and brings the
        // check button back, so a new tag must be checked again.
        ins.edit_btn.performClick();
        assertTrue(ins.Tag_no_checkdetails.isEnabled());
        ins.Tag_no_checkdetails.append("1");
        assertEquals(View.GONE, ins.farmer_img_notReg_ll.getVisibility());
        assertEquals(View.VISIBLE, ins.check_details.getVisibility());
    }

    @Test
    public void claimWithPhotoAndPositionIsFiledAndOkRestartsScreen() throws Exception {
        registered("TAG-7001");
        InsActivity ins = TestSupport.login("VAS1001");
        ins.Tag_no_checkdetails.setText("TAG-7001");
        ins.check_details.performClick();
        TestSupport.until(() -> ins.edit_btn.getVisibility() == View.VISIBLE);

        // Submitting before a photo is refused locally with a toast.
        ins.submit_claim_details_btn.performClick();
        assertEquals("Capture Animal Photo", ShadowToast.getTextOfLatestToast());

        // The claim photo goes to Photodata_notreg, and the registration photo field stays empty.
        TestSupport.takePhoto(ins, ins.img_farmer_details_notreg);
        assertEquals("", ins.Photodata_reg);
        ins.submit_claim_details_btn.performClick();
        Dialog done = TestSupport.awaitDialog(null);
        assertEquals("Succesfully Sumbitted", TestSupport.message(done));
        // The claim carries the fix from deliverFix, the device id as SystemIP and the same Base64
        // image the activity holds.
        Map<String, String> claim = service.claims.get(0);
        assertEquals("TAG-7001", claim.get("TAGNo"));
        assertEquals("14.4426", claim.get("Latitude"));
        assertEquals("79.9865", claim.get("Longitude"));
        assertEquals(TestSupport.DEVICE_ID, claim.get("SystemIP"));
        assertEquals(ins.Photodata_notreg, claim.get("Image"));

        // OK on the success dialog restarts InsActivity and finishes the current one.
        done.findViewById(R.id.ok_button).performClick();
        assertEquals(InsActivity.class.getName(), shadowOf(ins).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ins.isFinishing());
    }

    @Test
    public void outdatedVersionAsksForUpdateAndOpensStoreListing() throws Exception {
        // The service is restarted at version 2 while the app still sends 1, so the first call is
        // answered with UPDATE.
        server.stop(0);
        startService(2);
        InsActivity ins = TestSupport.login("VAS1001");
        ins.Tag_no_checkdetails.setText("TAG-7001");
        ins.check_details.performClick();

        Dialog update = TestSupport.awaitDialog(null);
        assertEquals("Please Updarte to Latest Version", TestSupport.message(update));
        // OK opens the store listing for the app's package and finishes the activity.
        update.findViewById(R.id.ok_button).performClick();
        assertEquals(Uri.parse("market://details?id=evrolia.animals_insurance"), shadowOf(ins).getNextStartedActivity().getData());
        assertTrue(ins.isFinishing());
    }
}
