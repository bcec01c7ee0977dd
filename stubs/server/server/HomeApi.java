/* Stand-in backend: the home screen's ads and recommended test. */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class HomeApi {

    static void register(Api api) {
        final Store store = api.store;
        // The home carousel: every ad, in the order of its sequence.
        api.route("api/System/GetAdList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> ads = new ArrayList<Store.Row>(store.table("ads"));
                Collections.sort(ads, new Comparator<Store.Row>() {
                    public int compare(Store.Row a, Store.Row b) {
                        return Double.compare(a.number("sequence"), b.number("sequence"));
                    }
                });
                return Api.ok(ads);
            }
        });
        // The home test card: the psych test marked recommended, or none.
        api.route("api/Test/GetRecommendTest", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row test = store.first("tests", "recommended", true);
                if (test == null) {
                    return Api.ok(null);
                }
                return Api.ok(Store.row("id", test.str("id"), "name", test.str("name"),
                        "summary", test.str("summary"), "imageUrl", test.str("imageUrl")));
            }
        });
    }
}
