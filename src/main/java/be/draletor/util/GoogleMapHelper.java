package be.draletor.util;

import be.draletor.TaxiSingleton;

import bolts.Task;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.DirectionsApi;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class GoogleMapHelper {

    public static class Result {
        /**
         * The decoded overview polyline of the first route.
         */
        public ArrayList<LatLng> points = new ArrayList<>();
        /**
         * Length of the first route in meters, summed over its legs.
         */
        public long distance;
    }

    /**
     * Asks the Directions API for a route between the two points, in the background. The task
     * fails when the request fails or no route is found.
     */
    public static Task<Result> getPoints(final LatLng from, final LatLng to) {
        return Task.callInBackground(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                DirectionsResult directions = DirectionsApi.newRequest(TaxiSingleton.getInstance().getGeoContext())
                        .origin(new com.google.maps.model.LatLng(from.latitude, from.longitude))
                        .destination(new com.google.maps.model.LatLng(to.latitude, to.longitude))
                        .await();

                if (directions == null || directions.routes == null || directions.routes.length == 0) {
                    throw new Exception("No route found");
                }
                DirectionsRoute route = directions.routes[0];

                Result result = new Result();
                if (route.overviewPolyline != null) {
                    for (com.google.maps.model.LatLng point : route.overviewPolyline.decodePath()) {
                        result.points.add(new LatLng(point.lat, point.lng));
                    }
                }
                if (route.legs != null) {
                    for (DirectionsLeg leg : route.legs) {
                        if (leg.distance != null) {
                            result.distance += leg.distance.inMeters;
                        }
                    }
                }
                Log.i("Client", "Route with " + result.points.size() + " points");
                return result;
            }
        });
    }
}
