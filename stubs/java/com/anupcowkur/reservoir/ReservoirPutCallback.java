// Stand-in for the Reservoir disk cache: result of Reservoir.putAsync, delivered on the main
// thread.
package com.anupcowkur.reservoir;

public interface ReservoirPutCallback {
    void onSuccess();

    void onFailure(Exception e);
}
