/*
 * Bus event for a promo code result; a success can carry the PromoCode, and a failure can carry a
 * numeric code.
 */
package be.draletor.listener;

import be.draletor.model.PromoCode;

public class PromoCodeEvent {

    public enum DataState{
        SUCCESSFUL,
        ERROR
    }

    public DataState dataState;
    public boolean moveToTop = false;
    public int errorCode;
    public PromoCode promoCode;

    public PromoCodeEvent(DataState state){
        dataState = state;
    }

    public PromoCodeEvent(DataState state, PromoCode promoCode){
        dataState = state;
        this.promoCode = promoCode;
    }

    /**
     * A code alone always sets the state to ERROR and leaves promoCode null.
     */
    public PromoCodeEvent(int _errorCode){
        dataState =DataState.ERROR;
        errorCode = _errorCode;
    }
}
