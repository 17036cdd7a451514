/*
 * Payment outcome that ParseHelper.payAmount posts from its cloud-call callback.
 */
package be.draletor.listener;

public class PaymentEventLoader {

    public enum DataState{
        SUCCESSFUL,
        ERROR
    }

    public DataState dataState;
    public String error;

    public PaymentEventLoader(DataState state){
        dataState = state;
    }

    /**
     * Used when the failed cloud call returns a String; the text goes into error and the state is
     * ERROR.
     */
    public PaymentEventLoader(String _error){
        dataState =DataState.ERROR;
        error = _error;
    }

}
