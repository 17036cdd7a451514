/*
 * Describes a promotion between two locations for a list of service types, with an optional image
 * URL and its pricing. The static from method builds it from a Parse record and hands the nested
 * records to Location.from and ServicePricing.from. Each nested value is therefore null when that
 * helper rejects a null or unfetched record.
 */
package be.draletor.model.api;

import com.parse.ParseObject;

import java.util.List;

public class LocalPromotion {
    private String description;
    private Location fromLocation;
    private Location toLocation;
    private List<String> serviceTypes;
    private String image;
    private ServicePricing pricing;

    public LocalPromotion(String description, Location fromLocation, Location toLocation, List<String> serviceTypes, String image, ServicePricing pricing) {
        this.description = description;
        this.fromLocation = fromLocation;
        this.toLocation = toLocation;
        this.serviceTypes = serviceTypes;
        this.image = image;
        this.pricing = pricing;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ServicePricing getPricing() {
        return pricing;
    }

    public void setPricing(ServicePricing pricing) {
        this.pricing = pricing;
    }

    /**
     * Unlike the other model factories, this one checks only for a null record and not
     * isDataAvailable. Nested pointers are passed on as they are, and Location.from and
     * ServicePricing.from return null for a nested record that is absent or not yet fetched.
     */
    public static LocalPromotion from(ParseObject parseObject) {
        LocalPromotion localPromotion = null;

        if (parseObject != null) {
            String description = parseObject.getString("description");
            Location from = Location.from(parseObject.getParseObject("fromLocation"));
            Location to= Location.from(parseObject.getParseObject("toLocation"));
            // getList returns the stored list, or null when the key is absent, so serviceTypes may
            // be null.
            List<String> serviceTypes = parseObject.getList("serviceTypes");
            // The image is its own record, which holds a file under the same "image" key. Only the
            // file's URL is kept, and the field stays null when the promotion has no image record.
            ParseObject parseImageObject = parseObject.getParseObject("image");
            String image = null;
            if (parseImageObject != null) {
                image = parseImageObject.getParseFile("image").getUrl();
            }
            ServicePricing pricing = ServicePricing.from(parseObject.getParseObject("pricing"));

            localPromotion = new LocalPromotion(description, from, to, serviceTypes, image, pricing);
        }

        return localPromotion;
    }

    public List<String> getServiceTypes() {
        return serviceTypes;
    }

    public void setServiceTypes(List<String> serviceTypes) {
        this.serviceTypes = serviceTypes;
    }
}
