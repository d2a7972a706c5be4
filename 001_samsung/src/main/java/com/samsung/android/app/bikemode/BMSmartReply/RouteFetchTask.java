/*
 * Fetches route JSON through the service on a worker thread, then on the UI thread pulls out the
 * status and the first duration text by plain string search. An OK status with a duration sends
 * the reply with that arrival time. Any other status adds one to a failure counter kept on the
 * service, then either asks for a new location or, once the counter reaches ten, sends the reply
 * without the time.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.os.AsyncTask;
import android.util.Log;

class RouteFetchTask extends AsyncTask<Void, Void, String> {

    final RealTimeUpdateService service;
    String url;

    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(RealTimeUpdateService.TAG, "FindPath: PreExecute: url : " + url
                + "\n show dialog");

    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs on the worker thread; AsyncTask hands its result to onPostExecute on the UI thread.
        return fetchRoute(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleRouteResult(result);
    }

    RouteFetchTask(RealTimeUpdateService svc, String targetUrl) {
        this.service = svc;
        this.url = targetUrl;
    }

    protected String fetchRoute(Void... params) {
        return service.fetchJson(url);
    }

    protected void handleRouteResult(String route) {
        super.onPostExecute(route);
        Log.d(RealTimeUpdateService.TAG, "FindPath: PostExecute");
        if (route != null) {
            String statusIndication = "\"status";
            String statusText = "\"";
            // Example: in "status" : "OK" the offset is 7 + 2 + 3 = 12, which passes the key, its
            // closing quote, the " : " and the value's opening quote. The substring then ends at
            // the next quote, giving OK. Different spacing shifts the cut.
            int statOffset = statusIndication.length() + 2 + 3;
            String traStatus = null;
            if (route.contains(statusIndication)) {
                traStatus = route.substring(
                        route.indexOf(statusIndication) + statOffset,
                        route.indexOf(statusText,
                                route.indexOf(statusIndication) + statOffset));
            }
            // Calling equals on the literal handles a null traStatus, so a response with no status
            // key takes the failure branch.
            if ("OK".equals(traStatus)) {
                Log.d(RealTimeUpdateService.TAG, "Result Status is OK");
                String timeDuration = "text";
                String timeNumber = "\"";
                String timeToReachText = null;
                // An OK response must contain "duration"; the search for the time text starts at
                // its first occurrence.
                String newRoute = route.substring(route.indexOf("duration"));
                if (newRoute.contains(timeDuration)) {
                    // Same layout as the status, but the key has no leading quote. Example: for
                    // text" : "12 mins" the offset is 4 + 2 + 3 = 9, which lands on the first
                    // character of 12 mins.
                    int tinOffset = timeDuration.length() + 2 + 3;
                    timeToReachText = newRoute.substring(
                            newRoute.indexOf(timeDuration) + tinOffset,
                            newRoute.indexOf(timeNumber, newRoute
                                    .indexOf(timeDuration) + tinOffset));
                }
                if (timeToReachText != null) {
                    Log.d(RealTimeUpdateService.TAG,
                            "Time to reach Destination : " + timeToReachText);
                    // true together with the text marks a reply that carries the arrival time.
                    service.sendRealTimeSms(true, timeToReachText);

                } else {
                    Log.d(RealTimeUpdateService.TAG, "timeToReachText has not come");
                }
            } else {
                // Only a non-OK status counts as a failure; a null route does not. Below 10
                // failures the route is requested again from the last location fix. The tenth failure
                // sends the reply without the arrival time.
                Log.d(RealTimeUpdateService.TAG, "Route is not correct");
                service.failedAttempts++;
                Log.d(RealTimeUpdateService.TAG, "Failed attempt counter is "
                        + service.failedAttempts);
                if (service.failedAttempts < 10) {
                    service.requestLocation();
                } else {
                    service.sendRealTimeSms(false, null);
                }
            }
        } else {
            // A null result only logs: no retry is requested and the counter is unchanged.
            Log.d(RealTimeUpdateService.TAG, "route has not come");
        }
    }

}
