/*
 * Bus event about an incoming taxi, carrying either timing data or the fetched taxi, its taxidata
 * and a rating.
 */
package be.draletor.listener;

import com.parse.ParseObject;

public class TaxiIncomingEvent {

    public enum DataState{
        ERROR,
        NONEFOUND,
        CHANGED,
        CANCELLED,
        STARTED,
        INCOMING
    }

    public DataState dataState;
    public int time;
    public boolean isClose;
    public ParseObject taxidata;
    public ParseObject taxi;
    public float rating;

    public TaxiIncomingEvent(DataState state, int _time, boolean _isClose){
        dataState = state;
        time = _time;
        isClose = _isClose;
    }

    public TaxiIncomingEvent(DataState state){
        dataState = state;
    }

    /**
     * ParseHelper.getTaxiWithRating uses this form, always with state STARTED; rating is the
     * rounded mean, so ratings 4 and 5 average 4.5, which rounds to 5.
     */
    public TaxiIncomingEvent(ParseObject _taxi, ParseObject _taxidata,float _rating){
        dataState = DataState.STARTED;
        taxi = _taxi;
        taxidata = _taxidata;
        rating = _rating;
    }

}
