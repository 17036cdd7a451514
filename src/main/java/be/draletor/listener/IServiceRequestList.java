package be.draletor.listener;

import be.draletor.model.api.ServiceRequest;

/**
 * Contains a list of the methods to commnunicate the interface between
 * views
 */
public interface IServiceRequestList {

    /**
     * Same four loading methods as ILoadingIndicator, declared here separately.
     */
    public void showProgressBar();
    public void hideProgressBar();
    public void showLoading();
    public void hideLoading();

    public String getDefaultTitle();

    public void showDetail(ServiceRequest sr);

}
