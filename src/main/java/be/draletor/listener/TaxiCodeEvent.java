/*
 * Result of a taxi registration code check; ParseHelper.checkTaxiRegistrationCode posts SUCCESSFUL
 * after storing the matched object in TaxiSingleton, or ERROR when nothing matches or the query
 * fails.
 */
package be.draletor.listener;

public class TaxiCodeEvent {

    public enum DataState{
        SUCCESSFUL,
        ERROR
    }

    public DataState dataState;
    public boolean moveToTop = false;
    public int errorCode;
    public String codeObjectID;

    public TaxiCodeEvent(DataState state){
        dataState = state;
    }

    public TaxiCodeEvent(DataState state,String _code){
        dataState = state;
        codeObjectID = _code;
    }

    public TaxiCodeEvent(int _errorCode){
        dataState =DataState.ERROR;
        errorCode = _errorCode;
    }
}
