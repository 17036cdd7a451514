/*
 * Stand-in for Google Play services' Places AutocompleteFilter: holds the place type filter. The
 * Geocoder-based stand-in does not apply it.
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    private final int mTypeFilter;

    private AutocompleteFilter(int typeFilter) {
        mTypeFilter = typeFilter;
    }

    public static final class Builder {
        private int mTypeFilter;

        public Builder setTypeFilter(int typeFilter) {
            mTypeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(mTypeFilter);
        }
    }
}
