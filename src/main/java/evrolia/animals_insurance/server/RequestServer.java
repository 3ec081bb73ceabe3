/*
 * Gathers form parameters and checks for a connected network on the calling thread. It then runs
 * WebserviceCall on an AsyncTask and routes the reply's status to one listener callback on the
 * main thread. Call addParam for every field before ProccessRequest, because the background thread
 * reads the map.
 */
package evrolia.animals_insurance.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import evrolia.animals_insurance.R;

/** Collects the parameters of one service call and makes it off the main thread. */
public class RequestServer {

    private final Context context;
    /**
     * Insertion order is kept, so fields are sent in the order they were added; a repeated name
     * replaces the earlier value.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestServer(Context context) {
        this.context = context;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void ProccessRequest(final ServerResponseListener listener, final String methodName) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no connected network, the listener gets NetworkNotAvail at once, synchronously, and
        // nothing is sent.
        if (network == null || !network.isConnected()) {
            listener.NetworkNotAvail();
            return;
        }
        final String address = context.getString(R.string.service_url);
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... none) {
                try {
                    return WebserviceCall.call(address, methodName, params);
                } catch (IOException e) {
                    // An I/O failure becomes a FAIL reply with the exception text as its reason,
                    // so the listener sees a single failure path.
                    return new String[]{WebserviceCall.FAIL, e.toString()};
                }
            }

            @Override
            protected void onPostExecute(String[] reply) {
                if (reply[0].equals(WebserviceCall.UPDATE)) {
                    listener.AppUpdate();
                } else if (reply[0].equals(WebserviceCall.SUCCESS)) {
                    listener.Success(reply[1], methodName);
                } else {
                    // Any status other than UPDATE or SUCCESS, an empty one included, lands here,
                    // and Error is set before Fail runs.
                    WebserviceCall.Error = reply[1];
                    listener.Fail(reply[1], methodName);
                }
            }
        }.execute();
    }
}
