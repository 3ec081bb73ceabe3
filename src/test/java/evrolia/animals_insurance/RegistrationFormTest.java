/*
 * Exercises the registration form opened from a claim screen logged in as VAS1001. It covers the
 * lists loaded from the local database, Aadhaar grouping and checking as typed, and the name
 * filter. It also covers the order of submit's checks, the photo's need for a location fix, and
 * what back does on each screen.
 */
package evrolia.animals_insurance;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The registration form's local rules: lists, Aadhaar and name fields, photo, back and logout. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFormTest {

    /**
     * Twelve digits whose last digit is their Verhoeff check digit; changing either end, as the
     * other cases do, breaks it.
     */
    static final String VALID_AADHAAR = "234567890124";

    private InsActivity openForm() {
        InsActivity ins = TestSupport.login("VAS1001");
        ins.notReg_tv.performClick();
        TestSupport.settle();
        return ins;
    }

    @Test
    public void linkOpensFormWithUsersVillagesAndBreedsOfChosenAnimal() {
        InsActivity ins = openForm();

        assertEquals("Animal Registration", ins.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, ins.reg_ll.getVisibility());
        assertEquals(View.GONE, ins.check_ll.getVisibility());
        // Every list starts with the placeholder from DBAdapter.getSpinnerData, followed by the
        // rows in the order shown.
        assertEquals(Arrays.asList("--Select--", "Allur", "Kondapuram", "Pedapalli"), TestSupport.items(ins.village_sp));
        assertEquals(Arrays.asList("--Select--", "Buffalo", "Cow", "Sheep"), TestSupport.items(ins.animal_sp));

        // The breed list follows the chosen animal and is replaced, not appended to, when the
        // animal changes: Cow's three breeds give way to Buffalo's two.
        TestSupport.choose(ins.animal_sp, "Cow");
        assertEquals(Arrays.asList("--Select--", "Gir", "Ongole", "Punganur"), TestSupport.items(ins.breed_sp));
        TestSupport.choose(ins.animal_sp, "Buffalo");
        assertEquals(Arrays.asList("--Select--", "Godavari", "Murrah"), TestSupport.items(ins.breed_sp));
    }

    @Test
    public void aadhaarIsGroupedAndVerhoeffCheckedAsTyped() {
        InsActivity ins = openForm();

        // Appending one digit at a time runs the field's watcher after each keystroke, as typing
        // would. Dashes go in after every fourth digit, and the check passes with no error.
        for (char digit : VALID_AADHAAR.toCharArray()) {
            ins.farmer_aadhar_reg.append(String.valueOf(digit));
        }
        assertEquals("2345-6789-0124", ins.farmer_aadhar_reg.getText().toString());
        assertNull(ins.farmer_aadhar_reg.getError());

        // Setting all twelve digits at once is grouped the same way, and a wrong last digit sets
        // the error.
        ins.farmer_aadhar_reg.setText("234567890125");
        assertEquals("2345-6789-0125", ins.farmer_aadhar_reg.getText().toString());
        assertEquals("Enter Valid Aadhaar No.", ins.farmer_aadhar_reg.getError().toString());
    }

    @Test
    public void validateAadharNumberTakesTwelveDigitsWithRightCheckDigit() {
        // validateAadharNumber wants exactly twelve plain digits. A wrong check digit, a changed
        // first digit, eleven digits and the dashed form all fail.
        assertTrue(InsActivity.validateAadharNumber(VALID_AADHAAR));
        assertFalse(InsActivity.validateAadharNumber("234567890125"));
        assertFalse(InsActivity.validateAadharNumber("334567890124"));
        assertFalse(InsActivity.validateAadharNumber("23456789012"));
        assertFalse(InsActivity.validateAadharNumber("2345-6789-0124"));
    }

    @Test
    public void nameFieldKeepsLettersAndSpaces() {
        InsActivity ins = openForm();
        // The digit and the exclamation mark are removed, and the space between the words remains.
        ins.farmer_name_reg.setText("Ramu2 Naidu!");
        assertEquals("Ramu Naidu", ins.farmer_name_reg.getText().toString());
    }

    @Test
    public void submitRefusesEachMissingOrWrongField() {
        InsActivity ins = openForm();

        // Each click stops at the first failing field, so the fields are filled in the order
        // submit checks them: tag, name, empty Aadhaar, invalid Aadhaar and, once all those are
        // set, the photo.
        ins.submit_reg.performClick();
        assertEquals("Please Enter  TAG Number", ins.Tag_no_reg.getError().toString());
        ins.Tag_no_reg.setText("TAG-5001");
        ins.submit_reg.performClick();
        assertEquals("Please Enter  Farmer Name", ins.farmer_name_reg.getError().toString());
        ins.farmer_name_reg.setText("Ramu Naidu");
        ins.submit_reg.performClick();
        assertEquals("Please Enter  Aafhar Number", ins.farmer_aadhar_reg.getError().toString());
        ins.farmer_aadhar_reg.setText("234567890125");
        ins.submit_reg.performClick();
        assertEquals("Enter Valid Aadhar No.", ins.farmer_aadhar_reg.getError().toString());

        ins.farmer_aadhar_reg.setText(VALID_AADHAAR);
        TestSupport.choose(ins.village_sp, "Allur");
        TestSupport.choose(ins.animal_sp, "Sheep");
        TestSupport.choose(ins.breed_sp, "Nellore");
        ins.submit_reg.performClick();
        assertEquals("Capture Animal Photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoWaitsForLocationFixThenKeepsCameraBitmap() {
        InsActivity ins = openForm();
        ShadowActivity shadow = shadowOf(ins);

        // Before the location client reports a fix, a photo tap only shows a toast and starts no
        // camera.
        ins.img_farmer_details_reg.performClick();
        assertEquals("Device Location not ready,plz wait for gps connection ", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // Calling onConnected directly makes the activity request fine location permission.
        ins.onConnected(null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Once a fix arrives, the tap starts the camera intent. The picture comes back in the
        // result's data extra, is shown in the view and is kept Base64-encoded in Photodata_reg,
        // while the claim photo field stays empty.
        TestSupport.deliverFix(ins);
        ins.img_farmer_details_reg.performClick();
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF8B4513);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, TestSupport.answerCamera(ins, picture).getAction());
        assertEquals(picture, ((BitmapDrawable) ins.img_farmer_details_reg.getDrawable()).getBitmap());
        // Decoding the stored string gives back the painted pixel colour, so the saved image
        // matches what the camera returned.
        byte[] png = Base64.decode(ins.Photodata_reg, Base64.DEFAULT);
        Bitmap kept = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(0xFF8B4513, kept.getPixel(3, 2));
        assertEquals("", ins.Photodata_notreg);
    }

    @Test
    public void photoTapsBeforeFixKeepOnlyLatestLocationClientUntilDestroy() throws Exception {
        // The controller is kept so the test can destroy the activity itself, and the private
        // googleApiClient field is read by reflection after each tap.
        ActivityController<InsActivity> controller = TestSupport.loginController("VAS1001");
        InsActivity ins = controller.get();
        ins.notReg_tv.performClick();
        Field client = InsActivity.class.getDeclaredField("googleApiClient");
        client.setAccessible(true);

        // Each tap before a fix builds a new location client and disconnects the previous one, so
        // only the latest is connecting.
        ins.img_farmer_details_reg.performClick();
        GoogleApiClient first = (GoogleApiClient) client.get(ins);
        ins.img_farmer_details_reg.performClick();
        GoogleApiClient latest = (GoogleApiClient) client.get(ins);
        assertFalse(first.isConnecting() || first.isConnected());
        assertTrue(latest.isConnecting());

        // Destroying the activity disconnects the remaining client too.
        controller.destroy();
        assertFalse(latest.isConnecting() || latest.isConnected());
    }

    @Test
    public void backFromFormReturnsToClaimScreenCleared() {
        InsActivity ins = openForm();
        ins.Tag_no_reg.setText("TAG-5001");

        // Back on the form closes it without a dialog: the claim screen returns, the typed tag is
        // cleared and the title is restored.
        ins.onBackPressed();
        assertEquals(View.GONE, ins.reg_ll.getVisibility());
        assertEquals(View.VISIBLE, ins.check_ll.getVisibility());
        assertEquals("", ins.Tag_no_reg.getText().toString());
        assertEquals("Animal Insurance Claim", ins.getSupportActionBar().getTitle());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backAndHomeArrowOnClaimScreenAskToLogout() {
        InsActivity ins = TestSupport.login("VAS1001");

        // Back on the claim screen asks whether to log out; No just closes the dialog and leaves
        // the activity running.
        ins.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Logout?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertFalse(ask.isShowing());
        assertFalse(ins.isFinishing());

        // The action bar's home arrow asks again with a new dialog; Yes starts MainActivity and
        // finishes the claim screen.
        shadowOf(ins).clickMenuItem(android.R.id.home);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != ask && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(MainActivity.class.getName(), shadowOf(ins).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ins.isFinishing());
    }
}
