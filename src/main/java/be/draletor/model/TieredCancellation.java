/*
 * Holds client and server lists of cancellation tiers, with each tier's fields kept as strings.
 */
package be.draletor.model;

import java.util.List;

public class TieredCancellation {
    public List<Item> client;
    public List<Item> server;

    public class Item {
        public String type;
        public String minutes;
        public String feeModifier;
    }
}
