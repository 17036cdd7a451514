/*
 * Result of saving a problem report; ParseHelper.submitProblem posts SUCCESSFUL or ERROR from its
 * save callback.
 */
package be.draletor.listener;

import be.draletor.model.TaxiEntity;

public class ProblemSubmissionEvent {

    public enum DataState{
        SUCCESSFUL,
        ERROR
    }

    public DataState dataState;

    public ProblemSubmissionEvent(DataState state){
        dataState = state;
    }

    public ProblemSubmissionEvent(TaxiEntity data, ProblemSubmissionEvent.DataState event){
        dataState = event;
    }
}
