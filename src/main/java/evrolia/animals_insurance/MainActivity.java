/*
 * Checks a typed user id against the local registration table. If the id is found, it records the
 * user and the device id in HomeData, opens InsActivity and closes itself. A new DBAdapter is
 * built, opened, queried and closed on every tap, on the main thread.
 */
package evrolia.animals_insurance;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import evrolia.animals_insurance.database.DBAdapter;

/** The login screen: the app's start, and where logout returns to. */
public class MainActivity extends AppCompatActivity {

    TextInputEditText userId_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userId_et = findViewById(R.id.userId_et);

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = userId_et.getText().toString().trim();
                // trim runs first, so an id made only of spaces is refused here as well.
                if (userId.equalsIgnoreCase("")) {
                    userId_et.setError("Enter User ID");
                    userId_et.requestFocus();
                    return;
                }
                DBAdapter db = new DBAdapter(MainActivity.this);
                try {
                    // Only the first call builds the database; later calls return at once because
                    // the file already exists.
                    db.createDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                db.open();
                // The typed id is passed as a bound argument, and null means no row matched.
                String knownId = db.getSingleValue("select UserID from Department_User_Registration where UserID=?", userId);
                db.close();
                if (knownId == null) {
                    Toast toast = Toast.makeText(MainActivity.this, "User ID not registered", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Both values are stored before InsActivity starts, so they are in place for
                    // the claim screen and the calls it makes.
                    HomeData.UserID = knownId;
                    HomeData.sDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    startActivity(new Intent(MainActivity.this, InsActivity.class));
                    // finish removes the login screen, so back from InsActivity does not return
                    // here; logout starts a new MainActivity instead.
                    finish();
                }
            }
        });
    }
}
