/*
 * Fetches a JSON array of version records over HTTP with Volley, picks the record for this Android
 * package and checks whether the installed build meets its minimum. verifyVersion is lazy: each
 * subscription builds its own request queue, sends one GET, and emits the matching Version (null
 * when none matches) followed by completion, or emits the Volley error; isCompatible then judges
 * that result.
 */
package be.draletor.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import be.draletor.model.api.Version;
import be.draletor.util.Log;
import be.draletor.util.TaxiConstants;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;

public class VersionManager {
    private final Context mContext;

    public VersionManager(Context context) {
        mContext = context;
    }

    /**
     * Nothing is sent until subscription, and each subscriber triggers a separate request.
     */
    public Observable<Version> verifyVersion() {
        return Observable.create(new Observable.OnSubscribe<Version>() {
            @Override
            public void call(final Subscriber<? super Version> subscriber) {
                final RequestQueue queue = Volley.newRequestQueue(mContext);
                String url = TaxiConstants.VERSION_URL;

                JsonArrayRequest versionRequest = new JsonArrayRequest(Request.Method.GET, url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray array) {
                                // Each queue serves a single request, so it is stopped in both the
                                // success and error callbacks.
                                queue.stop();
                                //It worked, the request is OK.
                                Log.i("Client", array.toString());
                                Type listType = new TypeToken<List<Version>>() {
                                }.getType();
                                // Gson maps the array onto a list of Version; the TypeToken keeps
                                // the element type that erasure would otherwise lose.
                                final List<Version> versions = new Gson().fromJson(array.toString(), listType);
                                final Version version = findVersion(versions);
                                subscriber.onNext(version);
                                subscriber.onCompleted();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        subscriber.onError(error);
                    }
                });
                queue.add(versionRequest);
            }
        });
    }

    /**
     * A null version counts as compatible. If the package lookup fails, code stays 0 and any
     * minimum above 0 fails. For example, minimum 12 with installed 11 gives false, and with 12
     * gives true.
     */
    public static boolean isCompatible(Context context, Version version) {
        boolean compatible = true;

        if (version != null) {
            int code = 0;
            try {
                code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {}

            if (version.getMinVersion() > code) {
                compatible = false;
            }
        }

        return compatible;
    }

    /**
     * Returns the first record whose platform is "android" and whose applicationId equals this
     * app's package; later matches are ignored, and null means no record matched.
     */
    private Version findVersion(List<Version> versions) {
        Version res = null;
        String packageName = mContext.getPackageName();

        for (Version version : versions) {
            if ("android".equals(version.getPlatform()) && packageName.equals(version.getApplicationId())) {
                res = version;
                break;
            }
        }
        return res;
    }



}
