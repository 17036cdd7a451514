/*
 * Describes a service offered in an area: its place, service type, which booking and payment
 * options it allows, pickup timeout, status flags, and separate pricing for on-demand and
 * pre-booked rides. The static from method builds it from a Parse record and hands nested records
 * to Location.from, ServiceType.from and ServicePricing.from. Equality and hashing use only the
 * record id, so two copies of the same record loaded at different times are equal even when their
 * other fields differ. The deprecated lazyLoadPricingInfo can replace the on-demand pricing later
 * through the pricing manager.
 */
package be.draletor.model.api;

import be.draletor.R;
import be.draletor.TaxiSingleton;

import bolts.Continuation;
import bolts.Task;

import com.parse.ParseObject;

public class ServiceLocation {

    private String id;
    private String description;
    private Location location;
    private boolean active;
    private boolean debug;

    private ServiceType type;
    private int pickupTimeoutInSeconds;
    private boolean canOnDemand;
    private boolean canPreBook;
    private boolean canPayCash;
    private boolean canEnterMeterPrice;
    private ServicePricing servicePricingOnDemand;
    private ServicePricing servicePricingPreBook;

    /**
     * canEnterMeterPrice comes before canPayCash in the parameter list, and callers must pass them
     * in that order.
     */
    public ServiceLocation(String id, String description, Location location, ServiceType type, boolean canOnDemand, boolean canPreBook, boolean canEnterMeterPrice,
            boolean canPayCash, int pickupTimeoutInSeconds, boolean active, boolean debug, ServicePricing servicePricingOnDemand, ServicePricing servicePricingPrebook) {
        this.id = id;
        this.description = description;
        this.location = location;
        this.type = type;
        this.canOnDemand = canOnDemand;
        this.canPreBook = canPreBook;
        this.canPayCash = canPayCash;
        this.canEnterMeterPrice = canEnterMeterPrice;
        this.pickupTimeoutInSeconds = pickupTimeoutInSeconds;
        this.active = active;
        this.debug = debug;
        this.servicePricingOnDemand = servicePricingOnDemand;
        this.servicePricingPreBook = servicePricingPrebook;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public ServiceType getType() {
        return type;
    }

    public void setType(ServiceType type) {
        this.type = type;
    }

    public int getPickupTimeoutInSeconds() {
        return pickupTimeoutInSeconds;
    }

    public void setPickupTimeoutInSeconds(int pickupTimeoutInSeconds) {
        this.pickupTimeoutInSeconds = pickupTimeoutInSeconds;
    }

    public static ServiceLocation from(ParseObject parseObject) {
        ServiceLocation serviceLocation = null;
        // Returns null for a null or unfetched record. Missing boolean keys read as false and a
        // missing pickup timeout reads as 0.
        if (parseObject != null && parseObject.isDataAvailable()) {
            String description = parseObject.getString("description");
            Location place = Location.from(parseObject.getParseObject("location"));
            ServiceType serviceType = ServiceType.from(parseObject.getParseObject("serviceType"));

            boolean canOnDemand = parseObject.getBoolean("canOnDemand");
            boolean canPreBook = parseObject.getBoolean("canPreBook");
            boolean canPayCash = parseObject.getBoolean("canPayCash");
            boolean canEnterMeterPrice = parseObject.getBoolean("canEnterMeterPrice");

            int pickupTimeoutInSeconds = parseObject.getInt("pickupTimeoutInSeconds");
            boolean active = parseObject.getBoolean("active");
            boolean debug = parseObject.getBoolean("debug");
            ServicePricing servicePricingOnDemand = null;
            // Each pricing stays null when its key is absent. A pricing pointer that is present
            // but not fetched also gives null, through ServicePricing.from.
            if (parseObject.get("servicePricingOnDemand") != null) {
                servicePricingOnDemand = ServicePricing.from(parseObject.getParseObject("servicePricingOnDemand"));
            }
            ServicePricing servicePricingPreBook = null;
            if (parseObject.get("servicePricingPreBook") != null) {
                servicePricingPreBook = ServicePricing.from(parseObject.getParseObject("servicePricingPreBook"));
            }

            // The Parse object id becomes the id that equals and hashCode depend on.
            serviceLocation = new ServiceLocation(parseObject.getObjectId(), description, place, serviceType, canOnDemand, canPreBook, canEnterMeterPrice, canPayCash,
                    pickupTimeoutInSeconds, active, debug, servicePricingOnDemand, servicePricingPreBook);
        }
        return serviceLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ServiceLocation service = (ServiceLocation) o;

        // Only the id is compared, and this instance's id must be non-null or a
        // NullPointerException is thrown.
        return id.equals(service.id);
    }

    public boolean canOnDemand() {
        return canOnDemand;
    }

    public boolean canPreBook() {
        return canPreBook;
    }

    public boolean canPayCash() {
        return canPayCash;
    }

    public boolean isCanEnterMeterPrice() {
        return canEnterMeterPrice;
    }

    public String getOnDemandLabel() {
        // These labels come from Android string resources through the singleton's context, not
        // from the localization manager that Location uses.
        return TaxiSingleton.getInstance().getContext().getString(R.string.KEY_ONDEMAND_SEARCH_BUTTON);
    }

    public String getPreBookLabel() {
        return TaxiSingleton.getInstance().getContext().getString(R.string.KEY_BOOK_BUTTON);
    }

    @Override
    public int hashCode() {
        // Uses the id only, to stay consistent with equals. Changing the id through setId while
        // the instance sits in a hash-based collection will make it unreachable there.
        return id.hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ServicePricing getServicePricingOnDemand() {
        return servicePricingOnDemand;
    }

    public void setServicePricingOnDemand(ServicePricing servicePricingOnDemand) {
        this.servicePricingOnDemand = servicePricingOnDemand;
    }

    public ServicePricing getServicePricingPreBook() {
        return servicePricingPreBook;
    }

    public void setServicePricingPreBook(ServicePricing servicePricingPreBook) {
        this.servicePricingPreBook = servicePricingPreBook;
    }

    /**
     * Loads the pricing for this location and stores it as the on-demand pricing.
     */
    @Deprecated
    public Task<Object> lazyLoadPricingInfo() {
        // Bolts runs the continuation whether the pricing task succeeds or not. getResult is null
        // after a fault or cancellation, so the earlier on-demand pricing is overwritten with null
        // in that case. The returned task completes with null once the assignment is done.
        return TaxiSingleton.getInstance().getPricingManager().getPricing(this)
                .continueWith(new Continuation<ServicePricing, Object>() {
                          @Override
                          public Object then(Task<ServicePricing> task) throws Exception {
                              servicePricingOnDemand = task.getResult();
                              return null;
                          }
                      }
                );
    }
}
