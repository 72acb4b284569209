package stubserver;

import com.baidu.location.LocationSetting;

import stubserver.Store.Rec;

/**
 * The reverse geocoder that the place picker calls directly (its /geocoder/v2/ path, on the base
 * URL setting): it answers, in the outside service's JSONP form renderReverse&&renderReverse({...}),
 * the city and district of the place setting (seektrain.location, the same one the Baidu
 * stand-ins report), at the location asked about ("lat,lng").
 */
class MapApi {
    static void register(StubServer server) {
        server.route("/geocoder/v2/", r -> {
            // Uses the place setting, ignoring location, unlike Baidu, which geocodes it.
            LocationSetting place = LocationSetting.read();
            String[] latLng = r.param("location").split(",");
            Rec location = new Rec().with("lat", Double.parseDouble(latLng[0])).with("lng", Double.parseDouble(latLng[1]));
            Rec result = new Rec().with("location", location)
                    .with("formatted_address", place.city + place.district + place.address)
                    .with("addressComponent", new Rec().with("city", place.city).with("district", place.district)
                            .with("street", place.address));
            String json = StubServer.GSON.toJson(new Rec().with("status", 0).with("result", result));
            return new StubServer.Raw(r.param("callback") + "&&" + r.param("callback") + "(" + json + ")");
        });
    }
}
