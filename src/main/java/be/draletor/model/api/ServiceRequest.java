/*
 * Holds one ride request on the client side: who asked for it, who serves it, where it goes, when,
 * at what price and in what state, usually filled from a Parse row by from(). from() starts with a
 * default instance and then overwrites each field the row carries, so absent fields keep their
 * defaults: price -1, the default payment option and an empty history. The price getters turn that
 * state into display strings, preferring an adjusted price, then a promo-discounted price, then
 * zero. Status strings drive isActive, isOpen and isClosed, while the separate history list,
 * filled by setHistory, drives isCancelled. Identity in equals and hashCode rests on
 * serviceRequestId alone.
 */
package be.draletor.model.api;

import be.draletor.TaxiSingleton;
import be.draletor.model.PromoCode;
import be.draletor.model.RidePoint;
import be.draletor.model.User;
import be.draletor.util.CurrencyFormatter;
import be.draletor.util.Log;

import com.google.gson.Gson;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ServiceRequest {

    public static final String TYPE_TAXI = "TAXI";
    public static final String TYPE_VAN = "VAN";
    public static final String TYPE_PRIVATE = "PRIVATE";

    public static final String PAYMENT_REQUEST = "PAYMENT_REQUEST";
    public static final String PAYMENT_CASH_REQUEST = "PAYMENT_CASH_REQUEST";

    public static final String UNDERWAY_TO_PICKUP = "UNDERWAY_TO_PICKUP";
    public static final String UNDERWAY_TO_DROPOFF = "UNDERWAY_TO_DROPOFF";
    public static final String ARRIVED_AT_DROPOFF = "ARRIVED_AT_DROPOFF";
    public static final String ARRIVED_AT_PICKUP = "ARRIVED_AT_PICKUP";

    private User client;
    private User provider;
    private Date createdAt;// Special parse.com field
    private Date pickupDateTime;
    private Location fromLocation;
    private Location toLocation;
    private ServiceType type;
    private PromoCode promocode;
    private UserPaymentOption clientPaymentOption;
    private String serviceRequestId;

    /**
     * -1 marks a price not yet set; every price check in this class treats -1 and null alike as no
     * price.
     */
    private Integer price = -1;
    private Integer adjustedPrice;

    private String status;
    private ServiceLocation serviceLocation;
    private ServicePricing servicePricing;
    private String bookingType;

    /**
     * Starts empty rather than null so isCancelled can iterate before setHistory runs; it holds
     * status strings in the order setHistory received them.
     */
    private LinkedList<String> history = new LinkedList<>();
    /**
     * Stays null unless the row has an itinerary field or setItinerary is called.
     */
    private ArrayList<RidePoint> itinerary;
    private ServiceRequestPayload payload;

    private List<ParseObject> mHistory;
    /**
     * Set only through setPrebook; from() never fills it, so requests read from the server report
     * false until it is set.
     */
    private boolean isPrebook;

    /**
     * Every request built this way, including each one from from(), begins with the payments
     * manager's default option, which from() replaces only when the row names one; the singleton
     * must be ready first.
     */
    public ServiceRequest() {
        // Start with the default payment option
        clientPaymentOption = TaxiSingleton.getInstance().getPaymentsManager().getDefaultPaymentOption();
    }

    /**
     * Does not run the no-arg constructor, so the payment option comes only from other; history
     * starts as a new empty list, and itinerary and isPrebook stay null and false because set()
     * does not copy them.
     */
    public ServiceRequest(ServiceRequest other) {
        this.set(other);
    }

    /**
     * Copies field references, not the objects behind them, so both requests share the same users,
     * locations, payload and pricing; history, itinerary, mHistory and isPrebook keep this
     * object's own values.
     */
    public void set(ServiceRequest others) {
        this.serviceRequestId = others.serviceRequestId;
        this.client = others.client;
        this.provider = others.provider;
        this.fromLocation = others.fromLocation;
        this.toLocation = others.toLocation;
        this.pickupDateTime = others.pickupDateTime;
        this.type = others.type;
        this.serviceLocation = others.serviceLocation;
        this.promocode = others.promocode;
        this.clientPaymentOption = others.clientPaymentOption;
        this.price = others.price;
        this.adjustedPrice = others.adjustedPrice;
        this.status = others.status;
        this.servicePricing = others.servicePricing;
        this.payload = others.payload;
        this.createdAt = others.createdAt;
        this.bookingType = others.bookingType;
    }


    public LinkedList<String> getHistory() {
        return history;
    }

    /**
     * Returns true as soon as any history entry equals CLIENT_CANCELLED ignoring case; an empty
     * history gives false. It reads history rather than status, so it depends on setHistory having
     * been called.
     */
    public boolean isCancelled() {
        boolean cancelled = false;
        for (String status : history) {
            if ("CLIENT_CANCELLED".equalsIgnoreCase(status)) {
                cancelled = true;
                break;
            }else if ("CLIENT_CANCELLED".equalsIgnoreCase(status)) {
                cancelled = false;
                break;
            }
        }
        return cancelled;
    }

    private void lazyLoadType() {
    }



    public ServicePricing getServicePricing() {
        return servicePricing;
    }

    public void setServicePricing(ServicePricing servicePricing) {
        this.servicePricing = servicePricing;
    }

    public Integer getPrice() {
        return price;
    }

    /**
     * Null and -1 both fall back to formatting zero in the pricing country's currency, so
     * servicePricing and its country must be set before calling. For a price of 1250 the call is
     * formatPrice(1250, currency, 1).
     */
    public String getFormattedPrice() {
        ServicePricing pricing = getServicePricing();
        String priceString;
        if (price != null && price != -1) {
            priceString = CurrencyFormatter.formatPrice(price, pricing.getCountry().getISOCurrency(), 1);
        } else {
            priceString = CurrencyFormatter.formatPrice(0, pricing.getCountry().getISOCurrency(), 1);
        }
        return priceString;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getAdjustedPrice() {
        return adjustedPrice;
    }

    public void setAdjustedPrice(Integer adjustedPrice) {
        this.adjustedPrice = adjustedPrice;
    }

    /**
     * Takes the first of three sources: a set adjustedPrice (not null, not -1), else the promo
     * code's discount applied to a set price, else zero. Example: adjustedPrice null, price 2000
     * and a promo code give formatPrice(promocode.getDiscountedPrice(2000), currency, 1).
     */
    public String getFormattedAdjustedPrice() {
        ServicePricing pricing = getServicePricing();
        String priceString;
        if (adjustedPrice != null && adjustedPrice != -1) {
            priceString = CurrencyFormatter.formatPrice(adjustedPrice, pricing.getCountry().getISOCurrency(), 1);
        } else {
            if (promocode != null && price != null && price != -1) {
                int discountedPrice = promocode.getDiscountedPrice(price);
                priceString = CurrencyFormatter.formatPrice(discountedPrice, pricing.getCountry().getISOCurrency(), 1);
            } else {
                priceString = CurrencyFormatter.formatPrice(0, pricing.getCountry().getISOCurrency(), 1);
            }
        }
        return priceString;
    }

    /**
     * Mirrors the first two branches of getFormattedAdjustedPrice, so true means that method shows
     * a real figure rather than the zero fallback; the two conditions have to change together.
     */
    public boolean hasAdjustedPrice() {
        return (adjustedPrice != null && adjustedPrice != -1) || (promocode != null && price != null && price != -1);
    }


    public Location getFromLocation() {
        return fromLocation;
    }

    public void setFromLocation(Location fromLocation) {
        this.fromLocation = fromLocation;
    }

    public Location getToLocation() {
        return toLocation;
    }

    public void setToLocation(Location toLocation) {
        this.toLocation = toLocation;
    }

    public Date getPickupDateTime() {
        return pickupDateTime;
    }

    public void setPickupDateTime(Date pickupDateTime) {
        this.pickupDateTime = pickupDateTime;
    }

    public ServiceType getType() {
        return type;
    }

    public void setType(ServiceType type) {
        this.type = type;
    }

    public void setServiceRequestId(String serviceRequestId) {
        this.serviceRequestId = serviceRequestId;
    }

    public PromoCode getPromocode() {
        return promocode;
    }

    public void setPromocode(PromoCode promocode) {
        this.promocode = promocode;
    }

    public String getServiceRequestId() {
        return serviceRequestId;
    }

    public UserPaymentOption getClientPaymentOption() {
        return clientPaymentOption;
    }

    public void setClientPaymentOption(UserPaymentOption clientPaymentOption) {
        this.clientPaymentOption = clientPaymentOption;
    }

    public ServiceRequestPayload getPayload() {
        return payload;
    }

    public void setPayload(ServiceRequestPayload payload) {
        this.payload = payload;
    }

    /**
     * Parses a JSON string with Gson into a new payload object that replaces the old one; from()
     * passes the row's payload object here as text.
     */
    public void setPayload(String payload) {
        this.payload = new Gson().fromJson(payload, ServiceRequestPayload.class);
    }

    public User getClient() {
        return client;
    }

    public void setClient(User client) {
        this.client = client;
    }

    public User getProvider() {
        return provider;
    }

    public void setProvider(User provider) {
        this.provider = provider;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public ArrayList<RidePoint> getItinerary() {
        return itinerary;
    }

    public void setItinerary(ArrayList<RidePoint> itinerary) {
        this.itinerary = itinerary;
    }

    /**
     * Reads the row field by field into a fresh request; users and optional scalar fields are set
     * only when present, so missing ones keep the constructor defaults. With resolveServiceType
     * true this method waits on a server query before returning.
     */
    public static ServiceRequest from(ParseObject parseObject, boolean resolveServiceType) {
        ServiceRequest serviceRequest = new ServiceRequest();
        if (parseObject.getParseUser("client") != null) {
            serviceRequest.setClient(User.from(parseObject.getParseUser("client")));
        }
        if (parseObject.getParseUser("provider") != null) {
            serviceRequest.setProvider(User.from(parseObject.getParseUser("provider")));
        }
        serviceRequest.setCreatedAt(parseObject.getCreatedAt());// PARSE SPECIAL DATE MANAGEMENT
        serviceRequest.setPickupDateTime(parseObject.getDate("pickupDateTime"));
        serviceRequest.setServiceRequestId(parseObject.getString("serviceRequestId"));
        // Location.from and PromoCode.from receive whatever the row holds, including null when the
        // field is absent.
        serviceRequest.setFromLocation(Location.from(parseObject.getParseObject("fromLocation")));
        serviceRequest.setToLocation(Location.from(parseObject.getParseObject("toLocation")));

        serviceRequest.setPromocode(PromoCode.from(parseObject.getParseObject("promoCode")));

        if (parseObject.has("payload")) {
            serviceRequest.setPayload(parseObject.getJSONObject("payload").toString());
        }

        if (parseObject.has("itinerary")) {
            ArrayList<RidePoint> points = new ArrayList<>();
            // Only entries that arrive as HashMap become RidePoints; any other entry is skipped,
            // so the list can be shorter than the stored array.
            for (Object datapoint : parseObject.getList("itinerary")) {
                if (datapoint instanceof HashMap) {
                    points.add(RidePoint.from((HashMap) datapoint));
                }
            }
            serviceRequest.setItinerary(points);
        }

        if (resolveServiceType) {
            ArrayList<String> listTypes;
            if (parseObject.get("type") != null) {
                listTypes = (ArrayList<String>) parseObject.get("type");
                // Only the first code in the type list is used; an empty list leaves type null.
                if (listTypes != null && listTypes.size() > 0) {
                    String type = listTypes.get(0);
                    // Look up the service type by its code
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("ServiceType");
                    query.whereEqualTo("code", type);
                    try {
                        // getFirst() blocks until the server answers; a ParseException is printed
                        // and leaves type null.
                        ParseObject poType = query.getFirst();
                        if (poType != null) {
                            serviceRequest.setType(ServiceType.from(poType));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (parseObject.get("clientPaymentOption") != null) {
            serviceRequest.setClientPaymentOption(UserPaymentOption.from(parseObject.getParseObject("clientPaymentOption")));
        }

        if (parseObject.get("serviceLocation") != null) {
            serviceRequest.setServiceLocation(ServiceLocation.from(parseObject.getParseObject("serviceLocation")));
        }

        if (parseObject.get("price") != null) {
            // intValue() truncates the stored number, so 12.7 becomes 12.
            serviceRequest.setPrice(parseObject.getNumber("price").intValue());
        }
        if (parseObject.get("adjustedPrice") != null) {
            serviceRequest.setAdjustedPrice(parseObject.getNumber("adjustedPrice").intValue());
        }
        if (parseObject.get("status") != null) {
            // When status is absent it stays null, and isActive then reports true.
            serviceRequest.setStatus(parseObject.getString("status"));
        }
        if (parseObject.get("servicePricing") != null) {
            serviceRequest.setServicePricing(ServicePricing.from(parseObject.getParseObject("servicePricing")));
        }

        if (parseObject.get("bookingType") != null) {
            serviceRequest.setBookingType(parseObject.getString("bookingType"));
        }

        return serviceRequest;
    }

    /**
     * Always resolves the service type, so it makes the blocking lookup whenever the row has a
     * type list.
     */
    public static ServiceRequest from(ParseObject parseObject) {
        return from(parseObject, true);
    }


    public void setServiceLocation(ServiceLocation serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    public ServiceLocation getServiceLocation() {
        return serviceLocation;
    }

    /**
     * Logs each non-null field under the Client tag between two separator lines; null fields are
     * left out.
     */
    public void prettyPrint() {
        Log.i("Client", "--------------------------");
        if (client != null) {
            Log.i("Client", "Client: " + client.getId());
        }
        if (provider != null) {
            Log.i("Client", "Provider: " + provider.getId());
        }
        if (fromLocation != null) {
            Log.i("Client", "fromLocation: " + fromLocation.getCoordinates());
        }
        if (toLocation != null) {
            Log.i("Client", "toLocation: " + toLocation.getCoordinates());
        }
        if (pickupDateTime != null) {
            Log.i("Client", "pickupDateTime: " + pickupDateTime);
        }
        if (type != null) {
            Log.i("Client", "type: " + type);
        }
        if (promocode != null) {
            Log.i("Client", "promocode: " + promocode);
        }
        if (price != null) {
            Log.i("Client", "price: " + price);
        }
        if (adjustedPrice != null) {
            Log.i("Client", "adjustedPrice: " + adjustedPrice);
        }
        if (status != null) {
            Log.i("Client", "status: " + status);
        }
        Log.i("Client", "--------------------------");
    }

    /**
     * True for every status except CLOSED, PAYMENT_ERROR and PAYMENT_COMPLETE, including a null
     * status; the match is case-sensitive, unlike isCancelled.
     */
    public boolean isActive() {
        Log.i("Client", "isActive?" + status);
        return !"CLOSED".equals(status) && !"PAYMENT_ERROR".equals(status) && !"PAYMENT_COMPLETE".equals(status);
    }

    public boolean isPrebook() {
        return isPrebook;
    }

    public void setPrebook(boolean prebook) {
        isPrebook = prebook;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceRequest that = (ServiceRequest) o;

        // Two requests are equal when their serviceRequestIds match, or when both are null;
        // hashCode uses the same field, so hashed collections stay consistent with equals.
        return serviceRequestId != null ? serviceRequestId.equals(that.serviceRequestId) : that.serviceRequestId == null;

    }

    @Override
    public int hashCode() {
        return serviceRequestId != null ? serviceRequestId.hashCode() : 0;
    }

    public boolean isClosed() {
        return "CLOSED".equals(status);
    }

    public boolean isOpen() {
        return "OPEN".equals(status);
    }

    public String getBookingType() {
        return bookingType;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    /**
     * Replaces rather than appends: it builds a fresh list of each object's status string in input
     * order, and a null argument leaves it empty.
     */
    public void setHistory(List<ParseObject> history) {
        this.history = new LinkedList<>();
        if (history != null) {
            for (ParseObject obj : history) {
                this.history.add(obj.getString("status"));
            }
        }
    }
}
