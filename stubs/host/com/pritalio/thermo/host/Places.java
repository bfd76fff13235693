// Stand-in data for the weather web services and the device's geocoder: the small table of
// places in stubs/places.csv, looked up by coordinates (the nearest) or by name.
package com.pritalio.thermo.host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    public static final class Place {
        public final String city;
        public final String country;
        public final String countryCode;
        public final double latitude;
        public final double longitude;
        public final int todayCelsius;
        public final int yesterdayCelsius;
        public final int windMph;

        Place(String[] f) {
            city = f[0];
            country = f[1];
            countryCode = f[2];
            latitude = Double.parseDouble(f[3]);
            longitude = Double.parseDouble(f[4]);
            todayCelsius = Integer.parseInt(f[5]);
            yesterdayCelsius = Integer.parseInt(f[6]);
            windMph = Integer.parseInt(f[7]);
        }
    }

    private static List<Place> places;

    private static synchronized List<Place> all() {
        if (places == null) {
            places = new ArrayList<Place>();
            try {
                for (String line : Files.readAllLines(Paths.get("stubs/places.csv"), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        places.add(new Place(line.split(",")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : all()) {
            double dLat = place.latitude - latitude;
            double dLon = (place.longitude - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    /**
     * The place named "city, country", "city" or "country" (the first in it), case aside; null
     * when there is none.
     */
    public static Place named(String name) {
        String[] parts = name.split(",");
        String first = parts[0].trim();
        String country = parts.length > 1 ? parts[1].trim() : null;
        for (Place place : all()) {
            if (country == null ? place.city.equalsIgnoreCase(first) || place.country.equalsIgnoreCase(first)
                    : place.city.equalsIgnoreCase(first) && place.country.equalsIgnoreCase(country)) {
                return place;
            }
        }
        return null;
    }

    /** The place at "lat,lon" when both parse as numbers, else the place by name. */
    public static Place find(String query) {
        String[] parts = query.split(",");
        if (parts.length == 2) {
            try {
                return nearest(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            } catch (NumberFormatException notCoordinates) {
                // a name
            }
        }
        return named(query);
    }
}
